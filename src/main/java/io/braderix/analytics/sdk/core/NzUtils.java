/*
 * Returns a fresh random UUID in its 36-character hyphenated string form.
 */
package io.braderix.analytics.sdk.core;

import java.util.UUID;

public class NzUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
