/*
 * Dialog button handler that calls surrenderLicense on lcReg. AlertDialog then closes itself after
 * the button click, as it does by default.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class SurrenderLicenseListener implements DialogInterface.OnClickListener {
    final lcReg registerScreen;

    SurrenderLicenseListener(lcReg registerScreen) {
        this.registerScreen = registerScreen;
    }
    public void onClick(DialogInterface dialog, int whichButton)
    {
        registerScreen.surrenderLicense();
    }
}
