/*
 * Builds a message envelope holding the given id, domain, action and data, plus a "ts" field set
 * to the current time in milliseconds; a null argument leaves its key out.
 */
package io.braderix.analytics.sdk.model;

import org.json.JSONObject;

public class NzMessage {

    public static JSONObject build(String messageId, String domain, String action, JSONObject data) {
        JSONObject json = new JSONObject();

        try {
            json.put("message_id", messageId);
            json.put("domain", domain);
            json.put("action", action);
            json.put("ts", System.currentTimeMillis());
            json.put("data", data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
