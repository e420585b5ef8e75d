// Stand-in for the circle dialog library's builder, under the short names RegisterDH19Activity
// calls: a_2.b_2 builds a progress dialog (i cancelable, h cancel on touch outside, m progress
// text) and r shows it. q (width fraction) and l (progress style) are taken and change nothing:
// the dialog is always a plain spinner with its text.
package b.h.a;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.BaseCircleDialog;

public class a_2 {

    public static class b_2 {
        private final Bundle args = new Bundle();
        private boolean cancelable = true;

        public b_2 q(float widthFraction) {
            return this;
        }

        public b_2 i(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public b_2 h(boolean cancelOnTouchOutside) {
            args.putBoolean(BaseCircleDialog.ARG_OUTSIDE, cancelOnTouchOutside);
            return this;
        }

        public b_2 m(String progressText) {
            args.putString(BaseCircleDialog.ARG_TEXT, progressText);
            return this;
        }

        public b_2 l(int progressStyle) {
            return this;
        }

        public BaseCircleDialog r(FragmentManager manager) {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            dialog.show(manager, "BaseCircleDialog");
            return dialog;
        }
    }
}
