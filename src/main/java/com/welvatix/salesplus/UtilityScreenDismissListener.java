package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Closes the dialog; nothing else happens on the utility screen.
 */
class UtilityScreenDismissListener implements DialogInterface.OnClickListener {
	final UtilityScreen screen;

	UtilityScreenDismissListener(com.welvatix.salesplus. UtilityScreen uScreen) {
		screen = uScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
