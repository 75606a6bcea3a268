/*
 * Runs the orderinv action whose label matches the tapped menu entry. It reaches the screen
 * through the long-click listener that built the menu.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class OrderItemMenuListener implements android.content.DialogInterface.OnClickListener {
	final OrderItemLongClickListener longClickListener;
	final CharSequence items[];

	OrderItemMenuListener(OrderItemLongClickListener listener, CharSequence charsequence[]) {
		longClickListener = listener;
		items = charsequence;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// items[item] is the label at the tapped index, so matching by text works for either menu
		// variant.
		if(items[item].equals("Change Quantity")) {
            longClickListener.order.showChangeQtyDialog();
        }
        else 
        if(items[item].equals("Change Free Quantity")) {
        	longClickListener.order.showChangeFreeQtyDialog();
        }
        else 
        if(items[item].equals("Delete Item")) {
        	// The line is not removed. adjustTotal runs while qty still holds its old value, then
        	// qty is set to 0 and the list is redrawn.
        	longClickListener.order.adjustTotal(longClickListener.order.selectedItem, true);
        	longClickListener.order.selectedItem.put("qty", "0");
            longClickListener.order.itemsAdapter.notifyDataSetChanged();
        }
        else 
        if(items[item].equals("Change Price")) {
        	longClickListener.order.showChangePriceDialog();
        }        
        // This check stands outside the else-if chain, but the labels are distinct, so at most one
        // branch runs.
        if(items[item].equals("Change Detail"))
        	longClickListener.order.showEditItemDialog();
	}
}
