/*
 * Turns activity lifecycle callbacks into analytics calls on AnalyticsCore, each gated by a flag
 * in NzSdkConfiguration. The launch counters are kept as JSON under one storage key, so the
 * first-launch flags carry over between process runs. launchRecorded and startedActivities live in
 * memory only and start afresh with each tracker.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.braderix.analytics.sdk.model.NzLifecycleContext;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;

import org.json.JSONObject;

/**
 * Records the app launch (once per process, at the first activity created) with its
 * first-launch flags kept in storage, a page view for every resumed activity, and flushes the
 * queue when the last started activity stops (app goes to the background).
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static final String EVENT_APP_LAUNCH = "$app_launch";
    public static final String EVENT_PAGE_VIEW = "$page_view";
    private static final String STORAGE_KEY_LIFECYCLE = "io.braderix.analytics.sdk.v2.lifecycle";

    private final AnalyticsCore analytics;
    private final NzSdkConfiguration config;
    private final AnalyticsStorage storage;

    private boolean launchRecorded;
    private int startedActivities;

    public LifecycleTracker(AnalyticsCore analytics, NzSdkConfiguration config, AnalyticsStorage storage) {
        this.analytics = analytics;
        this.config = config;
        this.storage = storage;
    }

    /**
     * Saves the updated context before sending the event, so the flags reported are the ones just
     * stored. Each call counts one more launch, so calling it outside onActivityCreated would
     * count that launch twice.
     */
    public final void recordLaunch() {
        NzLifecycleContext lifecycle = loadLifecycle();
        lifecycle.recordLaunch();
        storage.putString(STORAGE_KEY_LIFECYCLE, lifecycle.toJson().toString());

        analytics.onEvent(new AnalyticsEvent(EVENT_APP_LAUNCH)
            .put("isFirstLaunch", lifecycle.getFirstLaunch())
            .put("isFirstLaunchToday", lifecycle.getFirstLaunchToday()));
    }

    /**
     * A missing value or JSON that fails to parse both give a fresh context, so a corrupt entry
     * restarts the counters instead of stopping the launch event.
     */
    private NzLifecycleContext loadLifecycle() {
        String json = storage.getString(STORAGE_KEY_LIFECYCLE);
        if (json != null) {
            try {
                return NzLifecycleContext.fromJson(new JSONObject(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new NzLifecycleContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set before the config check, so only the first created activity is ever considered, even
        // when launch tracking is off at that moment.
        if (!launchRecorded) {
            launchRecorded = true;
            // A null setting counts as disabled, the same as false.
            if (Boolean.TRUE.equals(config.isLaunchTrackingEnabled())) {
                recordLaunch();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (Boolean.TRUE.equals(config.isPageTrackingEnabled())) {
            // The page is the activity's class name; a title is added only when the activity has
            // one.
            AnalyticsEvent event = new AnalyticsEvent(EVENT_PAGE_VIEW).put("page", activity.getClass().getName());
            CharSequence title = activity.getTitle();
            if (title != null) {
                event.put("title", title.toString());
            }
            analytics.onEvent(event);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps the count from going negative when a stop arrives whose start was
        // not counted. Example: two started, one stops → 1, no flush; the other stops → 0, flush.
        if (startedActivities > 0 && --startedActivities == 0) {
            analytics.flush();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
