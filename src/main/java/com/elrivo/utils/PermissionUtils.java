/*
 * Answers runtime-permission questions for whole arrays of permissions. hasPermission passes only
 * when every permission is granted. shouldShowRationale passes when any one of them needs
 * explaining. isGranted reads the result array handed back after a request. CALL_PERMISSION is the
 * one-element array for placing phone calls.
 */
package com.elrivo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static final String[] CALL_PERMISSION = {Manifest.permission.CALL_PHONE};

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermission(Activity activity, String[] permissions) {
        // An empty array never enters the loop, so it counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the user should be told why any of the permissions is needed.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a permission request's results grant everything asked for.
     */
    public static boolean isGranted(int[] grantResults) {
        // An empty result array, which Android delivers when the request was interrupted, counts
        // as refused; an empty array in hasPermission counts as granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
