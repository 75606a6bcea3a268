package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog, leaving the vieworder owner and its lists
 * as they were.
 */
class ViewOrderDismissListener implements DialogInterface.OnClickListener {
    final vieworder owner;

    ViewOrderDismissListener(vieworder vieworder) {
        this.owner = vieworder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
