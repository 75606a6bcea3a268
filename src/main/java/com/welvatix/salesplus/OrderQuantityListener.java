/*
 * Applies a quantity typed into a dialog to orderinv's selected order line. It removes the line's
 * old total from the running total and recomputes the line as rate times quantity. Both values are
 * written back into the row map, and then adjustTotal and the adapter refresh the order.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class OrderQuantityListener implements DialogInterface.OnClickListener {
    final orderinv orderScreen;

    final EditText quantityInput;

    OrderQuantityListener(orderinv orderScreen, EditText qty) {
        this.orderScreen = orderScreen;
        this.quantityInput = qty;
    }
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // An entry that is not a number (empty, or a lone decimal point) is rejected.
        if (!quantityInput.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
            Toast.makeText(orderScreen, "Please Enter Valid Quantity.", Toast.LENGTH_SHORT).show();
        } else {
            // The old line total must be subtracted before "total" is overwritten below. For
            // example, with rate 12.5 and a new qty of 4, the line becomes 50.0.
            orderScreen.total = orderScreen.total - Double.valueOf(orderScreen.selectedItem.get("total"));
            orderScreen.newQtyText = quantityInput.getText().toString();
            orderScreen.lineTotal = Double.valueOf(orderScreen.selectedItem.get("rate")) * Double.valueOf(orderScreen.newQtyText);
            orderScreen.selectedItem.put("qty", orderScreen.newQtyText);
            orderScreen.selectedItem.put("total", String.valueOf(orderScreen.lineTotal));
            // adjustTotal receives the updated row so it can fold the new line total back into the
            // order.
            orderScreen.adjustTotal(orderScreen.selectedItem, false);
            orderScreen.itemsAdapter.notifyDataSetChanged();
        }
    }
}
