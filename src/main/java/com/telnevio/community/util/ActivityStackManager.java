package com.telnevio.community.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were created (BaseActivity adds each in onCreate
 * and removes it in onDestroy), so the last one is the top. Flows that end together (adding a
 * camera, setting up a gateway, certifying a property, an outgoing intercom call) are closed by
 * their activities' class names.
 */
public class ActivityStackManager {
    private static ActivityStackManager instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    /**
     * The most recently created activity that is still open, or null.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Whether this activity, of this local class name, is the top one.
     */
    public synchronized boolean isActivityOnTop(Activity activity, String localClassName) {
        Activity top = getTopActivity();
        return top != null && top == activity && top.getLocalClassName().equals(localClassName);
    }

    public synchronized boolean isMainActivityExists() {
        for (Activity activity : activities) {
            if (activity.getClass().getSimpleName().equals("MainActivity")) return true;
        }
        return false;
    }

    /**
     * Brings the app's task, with the top activity, back to the front.
     */
    public void bringTopActivityToFront() {
        Activity top = getTopActivity();
        if (top != null) {
            Intent intent = new Intent(top, top.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            top.startActivity(intent);
        }
    }

    public void finishAllActivities() {
        finishByName();
    }

    /** Finishes the open activities of the given class. */
    public void finishActivityByClass(Class<?> cls) {
        finishByName(cls.getSimpleName());
    }

    /** The outgoing intercom and camera calls. */
    public void finishCallOutActivities() {
        finishByName("CallOutSipActivity", "CallOutIPCActivity");
    }

    /** The add-camera and reset-camera steps. */
    public void finishCameraActivities() {
        finishByName("AddCameraStep", "ResetCameraStep");
    }

    /** The property certification screens. */
    public void finishCertificateActivities() {
        finishByName("AuthenticationChooseActivity", "CertificateActivity", "ChooseHouseActivity");
    }

    /** The gateway Wi-Fi steps. */
    public void finishGatewayActivities() {
        finishByName("GatewayStep");
    }

    /**
     * Finishes the activities whose simple class name starts with one of the prefixes; no prefix
     * finishes all.
     */
    private void finishByName(String... prefixes) {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            String name = activity.getClass().getSimpleName();
            boolean match = prefixes.length == 0;
            for (String prefix : prefixes) {
                if (name.startsWith(prefix)) {
                    match = true;
                    break;
                }
            }
            if (match && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
