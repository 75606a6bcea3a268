/*
 * Dialog button handler that dismisses the dialog and then finishes the order screen, closing it.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class DismissExitListener implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    DismissExitListener(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.orderScreen.finish();
    }
}
