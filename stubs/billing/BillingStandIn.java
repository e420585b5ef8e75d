// Stand-in for the app store's billing service. No purchase can be made here, so buy answers
// unpaid; only a test's own call to setPaidForTest(true) makes it succeed.
package billing;

import android.app.Activity;

import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.net.constants.FeatureEnum;
import com.norratix.jigngs202.net.event.PayEvent;
import com.norratix.jigngs202.net.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

public final class BillingStandIn {
    private static volatile boolean paidForTest;

    private BillingStandIn() {
    }

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void buy(Activity activity) {
        boolean paid = paidForTest;
        if (paid) {
            CacheUtils.addFeature(FeatureEnum.MAP_VR);
        }
        EventBus.getDefault().post(new PayEvent(paid));
        EventBus.getDefault().post(new PayResultEvent(paid));
    }
}
