/*
 * Dialog button handler for importdata that closes the dialog with cancel without starting any
 * upload.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener {
    final importdata importScreen;

    ImportCancelListener(importdata screen) {
        this.importScreen = screen;
    }
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }
}
