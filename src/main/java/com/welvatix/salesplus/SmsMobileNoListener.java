package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm handler for the input dialog: saves non-empty text as a CB record under the owner's
 * voucher number.
 */
class SmsMobileNoListener implements DialogInterface.OnClickListener {
    final addbankdet owner;
    final EditText input;

    SmsMobileNoListener(addbankdet addbankdet, EditText editText) {
        this.owner = addbankdet;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.printerAddress = input.getText().toString();
        if (!owner.printerAddress.isEmpty()) {
            AppConfig.receiptPrinter.sendSms(owner.printerAddress, "CB", owner.voucherNo);
        }
        // The owner closes whether or not anything was saved.
        owner.finish();
    }
}
