// Stand-in for the circle dialog library's dialog: a plain progress dialog, a spinner and a text.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shows an untitled platform Dialog with an indeterminate spinner above the argument text, unlike
 * the library's dialog, which is drawn in its own rounded, styled layout.
 */
public class BaseCircleDialog extends DialogFragment {
    public static final String ARG_OUTSIDE = "outside";
    public static final String ARG_TEXT = "text";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Context context = requireContext();
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        box.addView(bar);
        TextView text = new TextView(context);
        text.setText(args.getString(ARG_TEXT, ""));
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE, true));
        return dialog;
    }
}
