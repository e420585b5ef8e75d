package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Reminds the user to accept the user agreement and privacy policy first.
 */
public class DialogHttp extends DialogFragment {

    public static DialogHttp newInstance() {
        return new DialogHttp();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("提示")
                .setMessage("请先阅读并同意《用户协议》和《隐私政策》")
                .setPositiveButton("知道了", null)
                .create();
    }
}
