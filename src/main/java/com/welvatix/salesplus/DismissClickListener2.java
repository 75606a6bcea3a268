package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * NO button of the state delete question; it only dismisses the dialog.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {
    final statelist owner;

    DismissClickListener2(statelist statelist) {
        this.owner = statelist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
