/*
 * One-button notice with fixed texts, shown when the agreement has not been accepted.
 */
package com.norratix.jigngs202.dialog;

/**
 * Reminds the user to accept the user agreement and privacy policy first.
 */
public class DialogHttp extends PublicDialog {
    public static DialogHttp newInstance() {
        return new DialogHttp();
    }

    @Override
    protected String[] texts() {
        return new String[]{"提示", "请先阅读并同意《用户协议》和《隐私政策》", "知道了", null};
    }
}
