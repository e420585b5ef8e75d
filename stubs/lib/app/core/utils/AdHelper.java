// Stand-in for the interstitial ad service: no ad is shown here, so the callback runs at once.
package lib.app.core.utils;

import android.app.Activity;

public class AdHelper {
    public static void show(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
