/*
 * Shows an alert from four strings returned by texts(): title, message, confirm text and cancel
 * text. Subclasses override texts to fix their wording. The base class maps the type argument to a
 * message instead.
 */
package com.norratix.jigngs202.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norratix.jigngs202.entity.IDialogCallBack;

/**
 * A confirm dialog whose text follows its type: 5 add to favourites, 7 log in first, 12 log out,
 * 16 close the music. Confirming calls the callback with "".
 */
public class PublicDialog extends DialogFragment {
    private IDialogCallBack callBack;

    /**
     * The type is kept in the arguments, so a recreated dialog still shows the same message.
     */
    public static PublicDialog newInstance(int type) {
        PublicDialog dialog = new PublicDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallBack(IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Any type other than 5, 7, 12 or 16 gets a generic question, e.g. 3 shows the default
     * message.
     */
    private static String message(int type) {
        switch (type) {
            case 5:
                return "确定收藏该地点吗？";
            case 7:
                return "请先登录后再开通会员，是否前往登录？";
            case 12:
                return "确定退出登录吗？";
            case 16:
                return "确定关闭音乐播放吗？";
            default:
                return "确定继续吗？";
        }
    }

    /**
     * Title, message, confirm text and cancel text (null: none) of the dialog.
     */
    protected String[] texts() {
        // requireArguments throws without arguments, so the base class must be built through
        // newInstance(int).
        return new String[]{"提示", message(requireArguments().getInt("type")), "确定", "取消"};
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // texts() is called once per dialog creation; the array must have four entries in the
        // documented order.
        String[] texts = texts();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(texts[0])
                .setMessage(texts[1])
                .setPositiveButton(texts[2], (d, which) -> {
                    if (callBack != null) {
                        callBack.ok("");
                    }
                })
                .setNegativeButton(texts[3], null)
                .create();
    }
}
