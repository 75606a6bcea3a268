/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class OrderNoOpClickListener implements android.content.DialogInterface.OnClickListener {
	final orderinv order;

	OrderNoOpClickListener(orderinv orderScreen) {
		order = orderScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	}		
}
