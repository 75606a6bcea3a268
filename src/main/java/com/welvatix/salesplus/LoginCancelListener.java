/*
 * Dialog button handler on the login screen that only cancels the dialog it belongs to.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
    final login login;
    LoginCancelListener(login login) { this.login = login; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
