/*
 * Asks for a reason in a text field; confirming passes the trimmed text to the callback, and
 * cancelling or an empty callback does nothing.
 */
package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norratix.jigngs202.entity.IDialogCallBack;

/**
 * Asks why the account is to be deleted; confirming calls the callback with the trimmed text.
 */
public class DialogCancel extends DialogFragment {
    /**
     * A plain field, not part of the arguments, so a fragment the system recreates has no callback
     * and confirming then does nothing.
     */
    private IDialogCallBack callBack;

    public static DialogCancel newInstance() {
        return new DialogCancel();
    }

    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText reason = new EditText(requireActivity());
        reason.setHint("请输入注销原因");
        return new AlertDialog.Builder(requireActivity())
                .setTitle("注销账号")
                .setView(reason)
                .setPositiveButton("确定", (d, which) -> {
                    if (callBack != null) {
                        // The field is read when the button is pressed, so the text is taken at
                        // that moment and a callback set after the dialog was created is still
                        // used.
                        callBack.ok(reason.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
