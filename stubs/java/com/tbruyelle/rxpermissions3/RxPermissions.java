// Stand-in for RxPermissions for RxJava3 (com.github.tbruyelle:rxpermissions:0.12, not on Maven Central).
// Answers from the platform's permission state (Context.checkSelfPermission, which Robolectric's shadow
// application controls through grantPermissions/denyPermissions): a request emits once, when subscribed,
// whether the permissions are granted, and completes.
package com.tbruyelle.rxpermissions3;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        // Never shows the system permission dialog, unlike RxPermissions, which asks the user for
        // any permission not yet granted; this only reads the current state.
        return Observable.defer(() -> Observable.just(allGranted(permissions)));
    }

    /** Emits one Permission that combines all: granted when every one is granted. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(() -> {
            boolean rationale = false;
            for (String p : permissions) {
                rationale |= !isGranted(p) && activity.shouldShowRequestPermissionRationale(p);
            }
            return Observable.just(new Permission(String.join(", ", permissions), allGranted(permissions), rationale));
        });
    }

    private boolean allGranted(String... permissions) {
        for (String p : permissions) {
            if (!isGranted(p)) {
                if (logging) Log.d(TAG, "not granted: " + p);
                return false;
            }
        }
        return true;
    }
}
