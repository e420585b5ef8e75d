/*
 * Uses the system display metrics rather than an activity's, and rounds the result: 16 dp at
 * density 2.75 gives 44 px.
 */
package lib.ui.core.common.utils;

import android.content.res.Resources;

/**
 * Converts sizes from dp to pixels of this screen.
 */
public class DensityUtils {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
