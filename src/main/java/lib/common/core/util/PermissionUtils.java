/*
 * Asks for runtime permissions without the caller overriding any result method. request first
 * checks the permissions and calls onGranted at once when all are held. Otherwise it adds a
 * RequestFragment with no view to the given FragmentManager; that fragment launches the system
 * request, removes itself, and then reports onGranted or onDenied. runOnUiThread is also used by
 * other helpers that must reach the main thread from any thread.
 */
package lib.common.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

/**
 * Runtime permissions. When every permission is held already the callback's onGranted runs at
 * once; otherwise a headless fragment asks the system and calls back with the user's answer.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 1001;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static class DefaultPermissionCallback implements PermissionCallback {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
        }
    }

    public static void requestPermission(FragmentActivity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        request(activity, activity.getSupportFragmentManager(), requestCode, permissions, callback);
    }

    public static void requestPermission(Fragment fragment, int requestCode, String[] permissions, PermissionCallback callback) {
        // A fragment caller uses its child FragmentManager, so the request fragment belongs to
        // that fragment. requireContext throws if the fragment is not attached.
        request(fragment.requireContext(), fragment.getChildFragmentManager(), requestCode, permissions, callback);
    }

    private static void request(Context context, FragmentManager fm, int requestCode, String[] permissions, PermissionCallback callback) {
        // An empty array passes hasPermissions, so nothing is asked and onGranted runs.
        if (hasPermissions(context, permissions)) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        // The callback is kept only in this field, not in the arguments, so a recreated fragment
        // has none, and onCreate relies on that.
        fragment.callback = callback;
        // The fragment is tagged by request code, so 1001 gives "PermissionUtils1001". Committing
        // with state loss allowed lets a request made after the activity saved its state still add
        // the fragment.
        fm.beginTransaction().add(fragment, "PermissionUtils" + requestCode).commitAllowingStateLoss();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Asks for the permissions once, passes the answer on and removes itself.
     */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;
        /**
         * Registered in a field initializer because registerForActivityResult must be called
         * before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored fragment, or one without a callback, has nobody to answer, so it removes
            // itself without asking.
            if (savedInstanceState == null && callback != null) {
                launcher.launch(requireArguments().getStringArray("permissions"));
            } else {
                remove();
            }
        }

        private void onResult(Map<String, Boolean> result) {
            // Counts as granted only if every permission came back true. {coarse: true, fine:
            // false} counts as denied, and so does an empty map, as when the request is cancelled.
            boolean granted = !result.isEmpty() && !result.containsValue(false);
            remove();
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
