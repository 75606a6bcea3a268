package com.welvatix.salesplus;

import android.content.DialogInterface;

class BankListDialogClickListener implements DialogInterface.OnClickListener {

	final banklist bankList;

	BankListDialogClickListener(banklist bankList) {
		this.bankList = bankList;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		bankList.refreshList();
		dialogInterface.dismiss();
	}
}
