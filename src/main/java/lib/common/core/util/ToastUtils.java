/*
 * Shows toasts from any thread by handing the work to PermissionUtils.runOnUiThread. That runs it
 * at once on the main thread and posts it there from any other thread.
 */
package lib.common.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user; shown on the main thread whatever thread asks.
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final String msg, final int duration) {
        PermissionUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static void showResource(Context context, int resId, int duration) {
        // The string is resolved on the calling thread before it is passed on.
        show(context, context.getString(resId), duration);
    }
}
