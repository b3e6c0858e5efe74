package com.telnevio.aihomelib;

/**
 * The library's build flags.
 */
public final class BuildConfig {
    /**
     * A local build: requests aimed at Constants.apiBaseUrl are refused and the gateway's own lists
     * are used instead. Off: the app talks to the SaaS.
     */
    public static final boolean Local = false;
}
