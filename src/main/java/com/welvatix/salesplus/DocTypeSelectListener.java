package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the cheque and bank fields for a Bank voucher and hides them for Cash.
 */
class DocTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final addbankdet owner;

    DocTypeSelectListener(addbankdet owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The voucher number takes the type's first letter, so "B" marks the bank vouchers.
        boolean bank = parent.getItemAtPosition(position).toString().trim().startsWith("B");
        owner.bankLayout.setVisibility(bank ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
