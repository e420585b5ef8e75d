package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user that there is no street view at this place.
 */
public class DialogHintStreet extends DialogFragment {

    public static DialogHintStreet newInstance() {
        return new DialogHintStreet();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("提示")
                .setMessage("该地点暂无街景")
                .setPositiveButton("知道了", null)
                .create();
    }
}
