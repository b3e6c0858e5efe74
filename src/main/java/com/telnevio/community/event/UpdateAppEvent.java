package com.telnevio.community.event;

import java.io.File;

/**
 * A new app package has been downloaded and checked: install it.
 */
public class UpdateAppEvent {
    private final File file;

    public UpdateAppEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
