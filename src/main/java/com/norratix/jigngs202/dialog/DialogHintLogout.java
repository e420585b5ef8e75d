/*
 * Second confirmation before account deletion; texts are fixed, so no type argument is read or
 * needed.
 */
package com.norratix.jigngs202.dialog;

/**
 * Confirms the deletion of the account; confirming calls the callback with "".
 */
public class DialogHintLogout extends PublicDialog {
    public static DialogHintLogout newInstance() {
        return new DialogHintLogout();
    }

    @Override
    protected String[] texts() {
        return new String[]{"注销账号", "注销后账号及其数据将被删除且无法恢复，确定注销吗？", "确定注销", "取消"};
    }
}
