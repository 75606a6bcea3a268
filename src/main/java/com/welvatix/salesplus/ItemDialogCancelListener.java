/*
 * Closes its dialog by calling cancel, which also runs any cancel listener set on that dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class ItemDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final orderinv order;

	ItemDialogCancelListener(orderinv orderScreen) {
		order = orderScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		 dialog.cancel();
	}
}
