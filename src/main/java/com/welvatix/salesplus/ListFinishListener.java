/*
 * Dialog button handler that finishes the list activity and then dismisses the dialog, so both the
 * screen and the prompt close.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class ListFinishListener implements DialogInterface.OnClickListener {
    final list listScreen;

    ListFinishListener(list listScreen) {
        this.listScreen = listScreen;
    }
    public void onClick(DialogInterface dialog, int whichButton)
    {
        listScreen.finish();
        dialog.dismiss();
    }
}
