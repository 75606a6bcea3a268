package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * OK button of the "Change Detail" dialog: stores quantity, free quantity, rate and discounts on
 * the selected order line and updates its total.
 */
class EditItemOkListener implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    EditItemOkListener(orderinv orderScreen) {
        this.orderScreen = orderScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String qty = orderScreen.qtyInput.getText().toString();
        String rate = orderScreen.rateInput.getText().toString();
        if (qty.isEmpty()) {
            Toast.makeText(orderScreen, "Please Enter Valid Quantity.", Toast.LENGTH_SHORT).show();
        } else if (rate.isEmpty()) {
            Toast.makeText(orderScreen, "Enter Rate", Toast.LENGTH_SHORT).show();
        } else {
            // Subtracts the old line total; adjustTotal then adds rate times qty back.
            orderScreen.total = orderScreen.total - Double.valueOf(orderScreen.selectedItem.get("total"));
            orderScreen.selectedItem.put("qty", qty);
            orderScreen.selectedItem.put("rate", rate);
            // Empty free quantity and discounts are stored as "0.0", as when the line was added.
            if (AppConfig.freeQtyEnabled) {
                orderScreen.selectedItem.put("freeqty", orZero(orderScreen.freeQtyInput.getText().toString()));
            }
            if (AppConfig.fixedDiscount) {
                orderScreen.selectedItem.put("Fdiscount", orZero(orderinv.fixDiscountInput.getText().toString()));
            }
            if (AppConfig.percentDiscount) {
                orderScreen.selectedItem.put("Pdiscount", orZero(orderinv.percentDiscountInput.getText().toString()));
            }
            orderScreen.lineTotal = Double.valueOf(rate) * Double.valueOf(qty);
            orderScreen.selectedItem.put("total", String.valueOf(orderScreen.lineTotal));
            orderScreen.adjustTotal(orderScreen.selectedItem, false);
            orderScreen.itemsAdapter.notifyDataSetChanged();
        }
    }

    private static String orZero(String value) {
        return value.isEmpty() ? "0.0" : value;
    }
}
