package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norratix.jigngs202.entity.IDialogCallBack;

/**
 * Confirms the deletion of the account; confirming calls the callback with "".
 */
public class DialogHintLogout extends DialogFragment {
    private IDialogCallBack callBack;

    public static DialogHintLogout newInstance() {
        return new DialogHintLogout();
    }

    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("注销账号")
                .setMessage("注销后账号及其数据将被删除且无法恢复，确定注销吗？")
                .setPositiveButton("确定注销", (d, which) -> {
                    if (callBack != null) {
                        callBack.ok("");
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
