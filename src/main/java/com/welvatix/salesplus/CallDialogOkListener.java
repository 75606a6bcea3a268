/*
 * Handles OK in the call dialog: it attaches an item listener to the ListView that
 * CallDialogClickListener stored on the adapter, then refreshes the adapter's phoneAdapter.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class CallDialogOkListener implements DialogInterface.OnClickListener {
    final CallDialogClickListener dialogListener;

    CallDialogOkListener(CallDialogClickListener callDialogClickListener) {
        this.dialogListener = callDialogClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialogListener.adapter.accountListView.setOnItemClickListener(new CallListItemClickListener(this));
        this.dialogListener.adapter.phoneAdapter.notifyDataSetChanged();
    }
}
