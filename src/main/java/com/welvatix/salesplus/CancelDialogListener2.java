package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else; the screen reference is unused.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    CancelDialogListener2(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
