/*
 * Dialog button handler for acclist that closes the dialog with dismiss and leaves the account
 * data unchanged.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class AccountDismissListener implements DialogInterface.OnClickListener{
    final acclist accountScreen;

    AccountDismissListener(acclist accountScreen) {
        this.accountScreen = accountScreen;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
