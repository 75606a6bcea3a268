package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * OK button of the location dialog; it only dismisses the dialog.
 */
class LocationDialogOkListener implements DialogInterface.OnClickListener {
    final listmaster owner;

    LocationDialogOkListener(listmaster listmaster) {
        this.owner = listmaster;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
