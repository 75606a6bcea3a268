/*
 * Dismisses the neworder dialog whose button was clicked; no order data is read or changed.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class NewOrderDismissListener implements DialogInterface.OnClickListener {

    final neworder newOrder;

    NewOrderDismissListener(neworder newOrder) {
        this.newOrder = newOrder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
