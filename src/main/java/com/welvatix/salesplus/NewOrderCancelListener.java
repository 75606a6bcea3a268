/*
 * When the dialog is cancelled, reloads the new-order list with an empty group name and restores
 * the screen's default title; any exception is printed and swallowed.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

import java.io.IOException;

class NewOrderCancelListener implements DialogInterface.OnCancelListener {
    final neworder screen;

    NewOrderCancelListener(neworder neworder) {
        this.screen = neworder;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        try {
            this.screen.reloadList("");
            this.screen.getSupportActionBar().setTitle(this.screen.getString(R.string.title_activity_neworder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
