package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Cancel button of the utility screen's partywise delete dialog; it only closes the dialog.
 */
class PartywiseDeleteCancelListener implements DialogInterface.OnClickListener {
	final UtilityScreen screen;

	PartywiseDeleteCancelListener(UtilityScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// This uses cancel rather than dismiss, so any OnCancelListener on the dialog also runs.
		dialog.cancel();
	}
}
