package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Button handler that only dismisses the dialog, leaving the order untouched.
 */
class DismissClickListener3 implements DialogInterface.OnClickListener {
    final vieworder owner;

    DismissClickListener3(vieworder vieworder) {
        this.owner = vieworder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
