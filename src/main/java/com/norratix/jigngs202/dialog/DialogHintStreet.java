/*
 * Information-only dialog: the null cancel text gives it a single button that closes it.
 */
package com.norratix.jigngs202.dialog;

/**
 * Tells the user that there is no street view at this place.
 */
public class DialogHintStreet extends PublicDialog {
    public static DialogHintStreet newInstance() {
        return new DialogHintStreet();
    }

    @Override
    protected String[] texts() {
        return new String[]{"提示", "该地点暂无街景", "知道了", null};
    }
}
