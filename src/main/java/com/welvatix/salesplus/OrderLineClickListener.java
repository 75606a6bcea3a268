/*
 * On a tap of an order line, stores its map as orderinv's selectedItem and its prdid as
 * productCode, then opens the edit dialog. This is the same dialog the Change Detail menu entry
 * opens.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class OrderLineClickListener implements android.widget.AdapterView.OnItemClickListener {
	final orderinv order;

	OrderLineClickListener(orderinv orderScreen) {
		order = orderScreen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedItemView, int index, long id) {
		order.selectedItem = (HashMap<String, String>)order.itemsListView.getAdapter().getItem(index);
		order.productCode = order.selectedItem.get("prdid");
		order.showEditItemDialog();
	}
}
