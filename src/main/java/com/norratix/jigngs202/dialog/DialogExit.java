package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norratix.jigngs202.entity.IDialogCallBack;

/**
 * Asks whether to leave the app; confirming calls the callback with "".
 */
public class DialogExit extends DialogFragment {
    private IDialogCallBack callBack;

    public static DialogExit newInstance() {
        return new DialogExit();
    }

    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("提示")
                .setMessage("确定退出应用吗？")
                .setPositiveButton("退出", (d, which) -> {
                    if (callBack != null) {
                        callBack.ok("");
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
