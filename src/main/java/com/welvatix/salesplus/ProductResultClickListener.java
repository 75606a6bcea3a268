/*
 * Handles a tap on a product search result by storing the ItemEntry's code as pickedProductCode.
 * For a non-empty code it opens the product dialog and then clears the search text.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import com.welvatix.salesplus.util.ItemEntry;

class ProductResultClickListener implements AdapterView.OnItemClickListener {
    final orderinv orderScreen;

    ProductResultClickListener(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ItemEntry item = (ItemEntry) this.orderScreen.productResultList.getAdapter().getItem(position);
        this.orderScreen.pickedProductCode = item.getCode();
        // With an empty code no dialog opens and the search text is kept, but pickedProductCode is
        // still overwritten.
        if (!this.orderScreen.pickedProductCode.isEmpty()) {
            this.orderScreen.showProductDialog(this.orderScreen.pickedProductCode, this.orderScreen.context);
            this.orderScreen.productSearch.setText("");
        }
    }
}
