/*
 * Dialog button handler that only cancels the dialog; the order screen stays open and the stored
 * screen is not touched.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    ExitCancelListener(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
