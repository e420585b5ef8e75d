/*
 * Builds a small VIP offer dialog in code, with no layout resource. A message, a buy button and a
 * decline text are stacked in a padded vertical LinearLayout. Buying passes the owning activity to
 * BillingStandIn.buy and then closes the dialog; declining only closes it.
 */
package lib.common.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import billing.BillingStandIn;

/**
 * The VIP offer: buying goes to the billing stand-in, then the dialog closes.
 */
public class ActivityDialog extends Dialog {
    private final Activity activity;

    public ActivityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 20 dp converted to pixels with this screen's density, for example 40 px at density 2.
        // The close text gets half of it as top padding, 20 px in that case.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(activity);
        text.setText("开通VIP会员，不限次数使用卫星雷达、卫星地图等全部功能");
        text.setTextColor(Color.parseColor("#515151"));
        content.addView(text);

        Button buy = new Button(activity);
        buy.setText("立即开通");
        buy.setOnClickListener(v -> {
            BillingStandIn.buy(activity);
            dismiss();
        });
        content.addView(buy);

        TextView close = new TextView(activity);
        close.setText("暂不开通");
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, padding / 2, 0, 0);
        close.setOnClickListener(v -> dismiss());
        content.addView(close);
        setContentView(content);
    }
}
