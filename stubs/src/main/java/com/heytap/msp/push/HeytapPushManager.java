// Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager: only the call the app makes,
// requestNotificationPermission(), which on a device without that vendor's push service asks for
// nothing and returns.
package com.heytap.msp.push;

public class HeytapPushManager {

    public static void requestNotificationPermission() {
    }
}
