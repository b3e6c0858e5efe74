package com.telnevio.community.event;

/**
 * Shows (a web page at its root) or hides the main screen's bottom bar.
 */
public class BottomBarEvent {
    private final boolean show;

    public BottomBarEvent(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }
}
