/*
 * Dialog button handler on the login screen that looks up a password by the hint typed into
 * hintInput and reports the outcome in a short toast.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class PasswordHintListener implements DialogInterface.OnClickListener {
    final login login;
    final EditText hintInput;
    PasswordHintListener(login login, EditText hintInput) {
        this.login = login; this.hintInput = hintInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A blank hint is rejected before any lookup. Otherwise, an empty result from
        // getPasswordForHint means no match, and any other result is shown in the toast.
        if (hintInput.getText().toString().isEmpty()) {
            Toast.makeText(login, "Enter Valid Password Hint.", Toast.LENGTH_SHORT).show();
        } else {
            String hint = hintInput.getText().toString();
            String result = login.getPasswordForHint(hint);
            Toast toastMsg = result.isEmpty()
                    ? Toast.makeText(login, "Invalid Password Hint, Please Try again...", Toast.LENGTH_SHORT)
                    : Toast.makeText(login, "Your Current Password is - " + result, Toast.LENGTH_SHORT);
            toastMsg.show();
        }
    }
}
