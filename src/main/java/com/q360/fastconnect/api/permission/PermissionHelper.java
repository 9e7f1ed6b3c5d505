/*
 * Asks for runtime permissions and reports the outcome. Each permission is checked against the
 * activity, and onGranted runs at once when none is missing. Otherwise a one-time launcher is
 * registered in the activity's result registry under a fresh key and launched with only the
 * missing permissions. Its callback unregisters it and then reports granted or denied. The
 * Fragment overload runs the same flow through the fragment's host activity.
 */
package com.q360.fastconnect.api.permission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions and reports the outcome: granted when all of them are, otherwise
 * denied, with whether the user chose not to be asked again.
 */
public class PermissionHelper {
    /**
     * A static counter, so every registration key is unique across all helper instances and two
     * requests in flight never share a key.
     */
    private static final AtomicInteger nextRequest = new AtomicInteger();

    public void requestPermissions(Fragment fragment, PermissionCallback callback, String... permissions) {
        requestPermissions(fragment.requireActivity(), callback, permissions);
    }

    public void requestPermissions(final FragmentActivity activity, final PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The list holds the launcher so the callback, which is built before register returns, can
        // reach it to unregister; a final local cannot refer to itself in its own initializer.
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        // The registry's keyed register has no lifecycle tie, so it must be unregistered by hand,
        // as the callback does.
        launcher.add(activity.getActivityResultRegistry().register("fc_permissions_" + nextRequest.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Each key is used once; without unregistering, the registry keeps this
                        // callback, and with it the activity and the caller's callback.
                        launcher.get(0).unregister();
                        boolean neverAskAgain = false;
                        // An empty result, as from a cancelled request, counts as denied: granted
                        // starts false, the loop does nothing, and onDenied(false) follows.
                        boolean granted = !result.isEmpty();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (!Boolean.TRUE.equals(entry.getValue())) {
                                granted = false;
                                // Once a permission is refused, a rationale check returning false
                                // means it was refused for good. Example: one refused with
                                // rationale true and one with false gives onDenied(true).
                                neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey());
                            }
                        }
                        if (granted) {
                            callback.onGranted();
                        } else {
                            callback.onDenied(neverAskAgain);
                        }
                    }
                }));
        // Only the missing permissions go out, so the result map never lists the ones already
        // granted.
        launcher.get(0).launch(missing.toArray(new String[0]));
    }

    public interface PermissionCallback {
        void onGranted();

        /**
         * neverAskAgain: at least one was refused for good, so only the system settings can grant
         * it now.
         */
        void onDenied(boolean neverAskAgain);
    }
}
