package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * OK button of the utility screen's IMEI dialog; it only closes the dialog.
 */
class ImeiDialogOkListener implements DialogInterface.OnClickListener {
	final UtilityScreen screen;

	ImeiDialogOkListener(UtilityScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
