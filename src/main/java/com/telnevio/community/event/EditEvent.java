package com.telnevio.community.event;

/**
 * A camera's new name and room, from its name and room screens to its edit screen (sticky).
 */
public class EditEvent {
    private final String name;
    private final String zoneId;
    private final String zoneName;

    public EditEvent(String name, String zoneId, String zoneName) {
        this.name = name;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getName() {
        return name;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
