package com.telnevio.aihomelib.db.entry;

/**
 * The progress of a resumable download: the bytes written so far (position) and the length the
 * server gave (total), for a URL and temp file. The id is assigned on the first insert.
 */
public class DBDownloadCache {
    private Long id;
    private String url;
    private String filePath;
    private long position;
    private long total;

    public DBDownloadCache() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
