// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions 0.10.x, not served). The real
// library asks the user through a headless fragment; this one shows no system dialog and answers
// with the permissions' current state: granted as the activity holds them (always before API 23),
// and the rationale flag as the activity reports it.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One answer for all: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (!isGranted(permission)) return false;
            }
            return true;
        });
    }

    /** One answer per permission, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> answers = new ArrayList<>();
            for (String permission : permissions) {
                boolean granted = isGranted(permission);
                boolean rationale = !granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activity.shouldShowRequestPermissionRationale(permission);
                answers.add(new Permission(permission, granted, rationale));
            }
            return Observable.fromIterable(answers);
        });
    }
}
