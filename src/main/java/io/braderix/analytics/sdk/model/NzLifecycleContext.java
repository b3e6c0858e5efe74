/*
 * Tracks the time of the last launch plus "YES"/"NO" flags for the first launch ever and the first
 * launch of the current day. recordLaunch computes the flags from the stored time and then
 * replaces it with the current time. fromJson and toJson carry this state under the keys
 * lastLaunchTime, isFirstLaunch and isFirstLaunchToday.
 */
package io.braderix.analytics.sdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class NzLifecycleContext {

    public Long lastLaunchTime;
    public String firstLaunch;
    public String firstLaunchToday;

    public static NzLifecycleContext fromJson(JSONObject json) {
        NzLifecycleContext lifecycleContext = new NzLifecycleContext();
        // optLong gives 0 when the key is absent, so a context built here never has a null time.
        lifecycleContext.lastLaunchTime = json.optLong("lastLaunchTime");
        lifecycleContext.firstLaunch = json.optString("isFirstLaunch");
        lifecycleContext.firstLaunchToday = json.optString("isFirstLaunchToday");

        return lifecycleContext;
    }

    public String getFirstLaunch() {
        return firstLaunch;
    }

    public String getFirstLaunchToday() {
        return firstLaunchToday;
    }

    public Long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public final boolean isSameDay(Long lastTime) {
        // Days are compared as yyyyMMdd strings in the Asia/Shanghai zone (UTC+8), so 15:00 and
        // 17:00 UTC on one UTC day give different strings, because 16:00 UTC is local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        sdf.setTimeZone(tz);
        String now = sdf.format(new Date());
        String last = sdf.format(new Date(lastTime));

        return now.equals(last);
    }

    public void recordLaunch() {
        // first launch
        if (null == this.lastLaunchTime) {
            firstLaunch = "YES";
            firstLaunchToday = "YES";
        } else {
            firstLaunch = "NO";
            if (isSameDay(this.lastLaunchTime)) {
                firstLaunchToday = "NO";
            } else {
                firstLaunchToday = "YES";
            }
        }

        // This must come after the flag checks, which read the previous time.
        this.lastLaunchTime = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("lastLaunchTime", lastLaunchTime);
            json.put("isFirstLaunch", firstLaunch);
            json.put("isFirstLaunchToday", firstLaunchToday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
