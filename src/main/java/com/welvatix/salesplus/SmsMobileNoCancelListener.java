package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Cancel handler of the mobile number dialog: closes it without sending an SMS or finishing the
 * owner.
 */
class SmsMobileNoCancelListener implements DialogInterface.OnClickListener {
    final addbankdet owner;

    SmsMobileNoCancelListener(addbankdet owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
