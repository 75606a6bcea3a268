package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Cancel button for an order dialog; it only closes the dialog.
 */
class OrderCancelListener3 implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    OrderCancelListener3(orderinv orderScreen) {
        this.orderScreen = orderScreen;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
