package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * NO button of the order delete question; it only dismisses the dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final ListOrder owner;

    DismissClickListener(ListOrder listOrder) {
        this.owner = listOrder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
