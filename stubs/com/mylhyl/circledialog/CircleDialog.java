// Stand-in for the circle dialog library's builder as RegisterDH19Activity calls it: it builds a
// progress dialog (cancelable, cancel on touch outside, progress text) and show puts it up.
// setWidth (width fraction) and setProgressStyle are taken and change nothing: the dialog is
// always a plain spinner with its text.
package com.mylhyl.circledialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class CircleDialog {

    public static class Builder {
        private final Bundle args = new Bundle();
        private boolean cancelable = true;

        public Builder setWidth(float widthFraction) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            args.putBoolean(BaseCircleDialog.ARG_OUTSIDE, cancelOnTouchOutside);
            return this;
        }

        public Builder setProgressText(String progressText) {
            args.putString(BaseCircleDialog.ARG_TEXT, progressText);
            return this;
        }

        public Builder setProgressStyle(int progressStyle) {
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            dialog.show(manager, "BaseCircleDialog");
            return dialog;
        }
    }
}
