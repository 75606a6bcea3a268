/*
 * Dialog button handler that refreshes the bank list screen and then dismisses the dialog it
 * belongs to.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class BankDeleteCancelListener implements DialogInterface.OnClickListener {

	final banklist bankList;

	BankDeleteCancelListener(banklist bankList) {
		this.bankList = bankList;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		bankList.refreshList();
		dialogInterface.dismiss();
	}
}
