/*
 * Called once when the user confirms a dialog.
 */
package com.norratix.jigngs202.entity;

/**
 * Called when the user confirms a dialog; data is the dialog's text, if it has any.
 */
public interface IDialogCallBack {
    void ok(String data);
}
