/*
 * Handles a neworder dialog button by dismissing the dialog and doing nothing else.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class NewOrderCloseListener implements DialogInterface.OnClickListener {

    final neworder newOrder;

    NewOrderCloseListener(neworder newOrder) {
        this.newOrder = newOrder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
