/*
 * Reads strings from the preferences file named by SharePreferenceUtils.FILE_NAME, with an empty
 * string for a missing key.
 */
package lib.storage.prefs;

import android.content.Context;

import com.norratix.jigngs202.net.util.SharePreferenceUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text kept in the app's SharedPreferences, and number formatting for display.
 */
public class SpUtils {
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(SharePreferenceUtils.FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * value rounded half up to the given number of decimals.
     */
    public static double round(double value, int scale) {
        // Going through Double.toString keeps the digits as printed. At scale 2, 2.675 rounds to
        // 2.68, whereas new BigDecimal(2.675) would hold a slightly smaller binary value and give
        // 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
