/*
 * Plain holder that pairs a device address with the JSON that toPhysicalDevices decodes into one
 * GHPhysicalDevice.
 */
package com.telnevio.aihomelib.db.entry;

/** One physical device's JSON, keyed by its address. */
public class DBGHPhysicalDevice {
    private String address;
    private String json;

    /**
     * Both values are kept as given; json is decoded only when it is read back.
     */
    public DBGHPhysicalDevice(String address, String json) {
        this.address = address;
        this.json = json;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
