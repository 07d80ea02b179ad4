package com.welvoto.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class PermissionUtil {

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty array counts as not granted, so a result with no entries never passes.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // A single entry that is not granted fails the whole check, however many others were
            // granted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the Activity has access to all given permissions.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean hasPermissions(Activity activity, @NonNull String... permissions) {
        // With no permissions passed, the loop never runs and the method returns true.
        for (String permission : permissions) {
            int permissionState = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the Activity should provide an additional rationale for the
     * permissions request.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean shouldShowPermissionRationale(Activity activity, @NonNull String... permissions) {
        // Returns true as soon as any one permission needs a rationale. With no permissions
        // passed, it returns false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
