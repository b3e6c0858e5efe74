package com.telnevio.community.event;

/**
 * The home city changed: reload the recommended estates for it (sticky).
 */
public class RefreshRecApartmentEvent {
    private final String cityName;

    public RefreshRecApartmentEvent(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
