/*
 * Plain holder for one row of the apartment cache; DBApartmentDao reads and writes it in the
 * column order of its Properties.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * One apartment's cached state, keyed by the apartment id: the apartment itself (json), the
 * gateway serial (extra) and the JSON arrays of its devices, scenes, zones and linkages.
 */
public class DBApartment {
    /**
     * Primary key. With a null id, saveToDB neither finds a stored row nor inserts one, because
     * the key is a String.
     */
    private String mApartmentId;
    private String json;
    private String extra;
    /**
     * JSON array text that toDeviceList turns into GHDevice objects; the often-used device list
     * uses the same decoder.
     */
    private String mDeviceList;
    private String mDeviceOftenList;
    /**
     * toSceneList decodes the scene array element by element, so a malformed value reads back as
     * an empty array.
     */
    private String mSceneList;
    private String mSceneOftenList;
    private String mZoneList;
    private String mLinkageList;

    /**
     * Only the key and json are set, and the list columns start null. When the entity is saved
     * through saveToDB, those nulls are filled from the stored row, so refreshing json does not
     * wipe the cached lists.
     */
    public DBApartment(String mApartmentId, String json) {
        this.mApartmentId = mApartmentId;
        this.json = json;
    }

    public String getMApartmentId() {
        return mApartmentId;
    }

    /**
     * Changing the id points the entity at a different row on the next save.
     */
    public void setMApartmentId(String mApartmentId) {
        this.mApartmentId = mApartmentId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMDeviceList() {
        return mDeviceList;
    }

    public void setMDeviceList(String mDeviceList) {
        this.mDeviceList = mDeviceList;
    }

    public String getMDeviceOftenList() {
        return mDeviceOftenList;
    }

    public void setMDeviceOftenList(String mDeviceOftenList) {
        this.mDeviceOftenList = mDeviceOftenList;
    }

    public String getMSceneList() {
        return mSceneList;
    }

    public void setMSceneList(String mSceneList) {
        this.mSceneList = mSceneList;
    }

    public String getMSceneOftenList() {
        return mSceneOftenList;
    }

    public void setMSceneOftenList(String mSceneOftenList) {
        this.mSceneOftenList = mSceneOftenList;
    }

    public String getMZoneList() {
        return mZoneList;
    }

    public void setMZoneList(String mZoneList) {
        this.mZoneList = mZoneList;
    }

    public String getMLinkageList() {
        return mLinkageList;
    }

    public void setMLinkageList(String mLinkageList) {
        this.mLinkageList = mLinkageList;
    }
}
