package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Negative-button handler that only cancels the dialog.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {
    final addbankdet owner;

    CancelClickListener2(addbankdet addbankdet) {
        this.owner = addbankdet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
