/*
 * Holds one mutable app page string, given at construction.
 */
package com.telnevio.community.event;

public class FunEvent {
    private String appPage;

    public FunEvent(String appPage) {
        this.appPage = appPage;
    }

    public String getAppPage() {
        return appPage;
    }

    public void setAppPage(String appPage) {
        this.appPage = appPage;
    }
}
