/*
 * Dialog button handler for lcReg that cancels the dialog and leaves that screen as it was.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnClickListener {
    final lcReg registerScreen;

    RegisterCancelListener(lcReg registerScreen) {
        this.registerScreen = registerScreen;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
