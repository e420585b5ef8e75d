/*
 * Location counts as granted only when both entries are held, because hasPermissions checks each
 * one.
 */
package lib.common.core.util;

import android.Manifest;

/**
 * Permission groups the screens ask for.
 */
public class PermissionConstants {
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
}
