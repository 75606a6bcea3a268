/*
 * Button handler that starts barcode scanning through orderinv's scanBarcode.
 */
package com.welvatix.salesplus;

import android.view.View;

class ScanClickListener implements android.view.View.OnClickListener {
	final orderinv order;

	ScanClickListener(orderinv orderScreen) {
		order = orderScreen;
	}

	@Override
	public void onClick(View v) {
		order.scanBarcode();
	}
}
