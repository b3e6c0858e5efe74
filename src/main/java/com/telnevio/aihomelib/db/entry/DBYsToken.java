/*
 * Plain holder of one apartment's access-token row. Its columns are boxed, so each may be null.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * The EZVIZ access token of one apartment (token, expireTime, time) and, in deviceSerial, the
 * JSON map of that apartment's device serials. The id is assigned on the first insert.
 */
public class DBYsToken {
    /**
     * When a token with a null id is saved, saveToDB matches it on apartmentId, copies the stored
     * id into it and replaces that row. Each apartment therefore keeps one token row.
     */
    private Long id;
    private String apartmentId;
    private String token;
    /**
     * Boxed Long. Null means not set, and saveToDB then keeps the stored value.
     */
    private Long expireTime;
    private Long time;
    private String deviceSerial;

    /**
     * Pass null for id when saving a fresh token; the lookup by apartmentId supplies it.
     */
    public DBYsToken(Long id, String apartmentId, String token, Long expireTime, Long time, String deviceSerial) {
        this.id = id;
        this.apartmentId = apartmentId;
        this.token = token;
        this.expireTime = expireTime;
        this.time = time;
        this.deviceSerial = deviceSerial;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
