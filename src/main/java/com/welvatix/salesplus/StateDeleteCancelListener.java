package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * NO button of the state delete question; it only dismisses the dialog.
 */
class StateDeleteCancelListener implements DialogInterface.OnClickListener {
    final statelist owner;

    StateDeleteCancelListener(statelist statelist) {
        this.owner = statelist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss() runs no cancel listener, only a dismiss listener. The state is left untouched.
        dialog.dismiss();
    }
}
