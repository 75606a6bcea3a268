package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Applies a new rate to the selected order line and updates its total.
 */
class PriceDialogListener implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    final EditText priceInput;

    PriceDialogListener(orderinv orderScreen, EditText price) {
        this.orderScreen = orderScreen;
        this.priceInput = price;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // An empty rate only shows the toast and changes nothing. The dialog button closes the
        // dialog either way.
        if (priceInput.getText().toString().isEmpty()) {
            Toast.makeText(orderScreen, "Please Enter Valid Rate.", Toast.LENGTH_SHORT).show();
        } else {
            // Subtracts the old line total; adjustTotal then adds rate times qty back.
            orderScreen.total = orderScreen.total - Double.valueOf(orderScreen.selectedItem.get("total"));
            orderScreen.selectedItem.put("rate", priceInput.getText().toString());
            // Only emptiness is checked, so both rate and qty must parse as doubles. Rate 12.5
            // with qty 4 gives 50.0, stored as "50.0".
            orderScreen.lineTotal = Double.valueOf(priceInput.getText().toString()) * Double.valueOf(orderScreen.selectedItem.get("qty"));
            orderScreen.selectedItem.put("total", String.valueOf(orderScreen.lineTotal));
            orderScreen.adjustTotal(orderScreen.selectedItem, false);
            orderScreen.itemsAdapter.notifyDataSetChanged();
        }
    }
}
