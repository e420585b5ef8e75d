/*
 * Overrides only the texts, so the type argument is never read and newInstance can leave the
 * arguments empty.
 */
package com.norratix.jigngs202.dialog;

/**
 * Asks whether to leave the app; confirming calls the callback with "".
 */
public class DialogExit extends PublicDialog {
    public static DialogExit newInstance() {
        return new DialogExit();
    }

    @Override
    protected String[] texts() {
        return new String[]{"提示", "确定退出应用吗？", "退出", "取消"};
    }
}
