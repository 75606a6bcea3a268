/*
 * Dialog button handler for orderinv that closes the dialog with cancel, which also runs any
 * cancel listener set on it.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class FreeQuantityCancelListener implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    FreeQuantityCancelListener(orderinv orderScreen) {
        this.orderScreen = orderScreen;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
