/*
 * Handles the OK button of orderinv's free-quantity dialog by writing the typed text into the
 * selected order line under freeqty and redrawing the item list.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

class FreeQuantityDialogListener implements android.content.DialogInterface.OnClickListener {
    final orderinv order;
    final EditText input;

    FreeQuantityDialogListener(orderinv orderScreen, EditText edittext) {
        order = orderScreen;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Empty input only shows a toast and leaves the line unchanged; any other text is stored
        // exactly as typed.
        if (input.getText().toString().isEmpty()) {
            Toast.makeText(order, "Please Enter Valid Free Quantity.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // selectedItem is the adapter's own map for the long-pressed line, so the put changes
            // the displayed data directly.
            HashMap<String, String> hmap = order.selectedItem;
            hmap.put("freeqty", input.getText().toString());
            order.itemsAdapter.notifyDataSetChanged();
            return;
        }
    }
}
