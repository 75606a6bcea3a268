/*
 * On a long press of an order line, stores that line as orderinv's selectedItem and its prdid as
 * productCode, then shows an action menu. OrderItemMenuListener receives the labels and matches
 * the chosen label's text rather than its position. Because of that, the optional free-quantity
 * entry does not shift the other actions.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class OrderItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final orderinv order;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View clickedItemView, int index, long id) {
        CharSequence[] items;
        order.selectedItem = (HashMap<String, String>)order.itemsListView.getAdapter().getItem(index);
        order.productCode = order.selectedItem.get("prdid");
        // "Change Free Quantity" is offered only when AppConfig.freeQtyEnabled is true.
        if (AppConfig.freeQtyEnabled) {
            items = new CharSequence[]{
                    "Change Quantity", "Change Free Quantity", "Delete Item", "Change Price", "Change Detail"
            };
        } else {
            items = new CharSequence[]{
                    "Change Quantity", "Delete Item", "Change Price", "Change Detail"
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(order);
        // The menu title is the line's product name.
        builder.setTitle(order.selectedItem.get("product_name"));
        builder.setItems(items, new OrderItemMenuListener(this, items));
        builder.show();
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        return true;
    }

    OrderItemLongClickListener(orderinv orderScreen) {
        order = orderScreen;
    }
}
