/*
 * Builds an alert with two buttons that report confirm or cancel to an optional listener. Title,
 * message and confirm text are fixed in the constructor; cancel text and listener can be changed
 * before show.
 */
package base.ui.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirm dialog with a title, a message, a confirm and a cancel button.
 */
public class ConfirmDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String confirmText;
        /**
         * Used unless setCancelText replaces it before show.
         */
        private String cancelText = "取消";
        private Listener listener;

        public Builder(Context context, String title, String message, String confirmText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.confirmText = confirmText;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * cancelable decides whether back or an outside tap closes the dialog; closing that way
         * calls neither onConfirm nor onCancel, and without a listener both buttons only close it.
         */
        public void show(boolean cancelable) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(confirmText, (d, which) -> {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton(cancelText, (d, which) -> {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    })
                    .show();
        }
    }
}
