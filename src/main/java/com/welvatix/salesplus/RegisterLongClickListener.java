package com.welvatix.salesplus;

import android.view.View;
import android.widget.Toast;

/**
 * Long-press handler for lcReg that shows AppConfig.companyAddress in a long toast.
 */
class RegisterLongClickListener implements View.OnLongClickListener {
    final lcReg registerScreen;

    RegisterLongClickListener(lcReg registerScreen) {
        this.registerScreen = registerScreen;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(registerScreen, AppConfig.companyAddress, Toast.LENGTH_LONG).show();
        // Returning false leaves the press unconsumed, so a normal click can still follow.
        return false;
    }
}
