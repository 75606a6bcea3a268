/*
 * Dialog button handler for importdata that cancels the dialog it belongs to and leaves the
 * screen's fields as they were.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class ImportDialogCancelListener implements DialogInterface.OnClickListener {
    final importdata importScreen;

    ImportDialogCancelListener(importdata screen) {
        this.importScreen = screen;

    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
