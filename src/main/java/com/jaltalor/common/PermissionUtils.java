/*
 * Reports whether an activity holds a runtime permission; a null activity counts as not granted.
 */
package com.jaltalor.common;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
