package com.telnevio.community;

/**
 * The app module's build flags.
 */
public final class BuildConfig {
    /** A debug build. */
    public static final boolean DEBUG = false;

    /** Hides the login screens' server picker (IPDialog). */
    public static final boolean DISABLE_IP_SWITCH = false;
}
