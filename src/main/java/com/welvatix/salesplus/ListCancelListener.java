/*
 * Dialog button handler for the list screen that cancels the dialog and keeps the screen open.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class ListCancelListener implements DialogInterface.OnClickListener {
    final list listScreen;

    ListCancelListener(list listScreen) {
        this.listScreen = listScreen;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
