package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Cancel button of the party list dialog; it only cancels the dialog.
 */
class CancelOnlyListener implements DialogInterface.OnClickListener {
    final listutility owner;

    CancelOnlyListener(listutility listutility) {
        this.owner = listutility;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
