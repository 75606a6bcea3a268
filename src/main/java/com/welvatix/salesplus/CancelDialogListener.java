/*
 * Cancels the dialog whose button was pressed, which also runs any OnCancelListener set on that
 * dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ListVouNo listVouNo;

    CancelDialogListener(ListVouNo listVouNo) {
        this.listVouNo = listVouNo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
