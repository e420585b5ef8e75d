/*
 * Reads three boolean switches through CacheUtils.getConfigBoolean, each with the value used when
 * its key is absent. The tests change these switches by writing the same keys into the
 * "app_config" preferences.
 */
package lib.config.core.util;

import com.norratix.jigngs202.net.CacheUtils;

/**
 * The app's config switches, read from the config SharedPreferences with their shipped defaults.
 */
public class AppConfigUtils {
    /**
     * Whether the paid features are charged for; on by default.
     */
    public static boolean isChargeEnabled() {
        return CacheUtils.getConfigBoolean("charge_enabled", true);
    }

    /**
     * Whether the first use of a paid feature is free; on by default.
     */
    public static boolean isFirstFree() {
        return CacheUtils.getConfigBoolean("first_free", true);
    }

    /**
     * Whether the maps show their review number; off by default.
     */
    public static boolean isShowMapNo() {
        return CacheUtils.getConfigBoolean("show_map_no", false);
    }
}
