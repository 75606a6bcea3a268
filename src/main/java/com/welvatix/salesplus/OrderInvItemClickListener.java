package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Opens the product dialog for the tapped search suggestion and then clears the search box.
 */
class OrderInvItemClickListener implements AdapterView.OnItemClickListener {
    final orderinv orderInv;

    OrderInvItemClickListener(orderinv orderInv) {
        this.orderInv = orderInv;


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The suggestion row is a map, and its "prdid" entry is kept in pickedProductCode for the
        // dialog.
        this.orderInv.pickedProductCode = (String) ((HashMap) this.orderInv.productSearch.getAdapter().getItem(position)).get("prdid");
        // A row with an empty product id leaves the search text as it is and opens no dialog.
        if (!this.orderInv.pickedProductCode.isEmpty()) {
            this.orderInv.showProductDialog(this.orderInv.pickedProductCode, this.orderInv.context);
            this.orderInv.productSearch.setText("");
        }
    }
}
