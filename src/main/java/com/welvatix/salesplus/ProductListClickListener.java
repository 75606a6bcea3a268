/*
 * Handles a tap in the group list by storing the tapped item's code as pickedProductCode. When
 * that code is not empty, it opens the product dialog for it.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import com.welvatix.salesplus.util.GroupItem;

class ProductListClickListener implements AdapterView.OnItemClickListener {
    final orderinv orderScreen;

    ProductListClickListener(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes groupList's adapter, not the adapterView passed in.
        GroupItem item = (GroupItem) this.orderScreen.groupList.getAdapter().getItem(position);
        this.orderScreen.pickedProductCode = item.getCode();
        // An empty code opens nothing, but pickedProductCode is still overwritten.
        if (!this.orderScreen.pickedProductCode.isEmpty()) {
            this.orderScreen.showProductDialog(this.orderScreen.pickedProductCode, this.orderScreen.context);
        }
    }
}
