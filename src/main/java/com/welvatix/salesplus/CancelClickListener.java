package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Cancel button of the call dialog; it only cancels the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final CallDialogClickListener owner;

    CancelClickListener(CallDialogClickListener callDialogClickListener) {
        this.owner = callDialogClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
