package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK handler of the mobile number dialog: a non-empty number gets the owner's receipt as an SMS.
 */
class SmsMobileNoListener implements DialogInterface.OnClickListener {
    final addbankdet owner;
    final EditText input;

    SmsMobileNoListener(addbankdet owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored on the owner even when empty.
        owner.mobileNo = input.getText().toString();
        if (!owner.mobileNo.isEmpty()) {
            // "CB" matches the tag banklist passes to printSlip for its vouchers.
            AppConfig.receiptPrinter.sendSms(owner.mobileNo, "CB", owner.voucherNo);
        }
        // The owner closes whether or not anything was saved.
        owner.finish();
    }
}
