package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Cancel button handler for dialogs on the utility screen; it only closes the dialog.
 */
class UtilityScreenCancelListener implements DialogInterface.OnClickListener {
	final UtilityScreen screen;

	UtilityScreenCancelListener(com.welvatix.salesplus. UtilityScreen uScreen) {
		screen = uScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int sumthin) {
		dialog.cancel();
	}
}
