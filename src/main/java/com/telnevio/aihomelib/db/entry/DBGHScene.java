/*
 * Plain holder of a scene id and the JSON text that toGHScene decodes into one GHScene.
 */
package com.telnevio.aihomelib.db.entry;

/** One scene's JSON, keyed by the scene id. */
public class DBGHScene {
    private Long id;
    private String json;

    /**
     * id is a boxed Long, so it may be null.
     */
    public DBGHScene(Long id, String json) {
        this.id = id;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
