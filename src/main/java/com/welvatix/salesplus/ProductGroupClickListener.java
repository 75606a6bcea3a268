/*
 * Handles a tap in the order screen's group list. In product-list mode "2" it copies that mode
 * into the screen's searchMode; other modes leave searchMode as it is. It then filters the
 * products by the tapped group's name, unless the name is empty.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import com.welvatix.salesplus.util.GroupItem;

class ProductGroupClickListener implements AdapterView.OnItemClickListener {
    final orderinv orderScreen;

    ProductGroupClickListener(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (AppConfig.productListMode.equals("1")) {
            // Mode "1" deliberately changes nothing here.
            ;
        } else if (AppConfig.productListMode.equals("2")) {
            this.orderScreen.searchMode = AppConfig.productListMode;
        }

        // The item is read from groupList's adapter rather than the adapterView argument.
        String name = ((GroupItem) this.orderScreen.groupList.getAdapter().getItem(position)).getName();
        if (!name.isEmpty()) {
            this.orderScreen.filterProducts(name);
        }
    }
}
