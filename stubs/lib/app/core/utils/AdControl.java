// Stand-in for the banner ad service: the banner container stays empty.
package lib.app.core.utils;

import android.app.Activity;
import android.view.ViewGroup;

public class AdControl {
    public void showAd(ViewGroup container, Activity activity) {
    }
}
