/*
 * Runs when the delete confirmation is accepted. It flags the stored row and uploads it at once
 * when the export method is AUTO. It then refreshes the bank list and closes the dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final banklist bankList;
    final String recordId;

    DeleteConfirmListener(banklist bankList, String recordId) {
        this.bankList = bankList;
        this.recordId = recordId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // Marks the row as deleted; it is removed on the next sync.
        this.bankList.dbHelper.executeSql("update transactiontable set cAction = 'D',lProcess = 'False' where id ='" + this.recordId + "'");
        // The check ignores case, so "auto" or "Auto" also upload now.
        if (AppConfig.exportMethod.toUpperCase().equals("AUTO")) {
            importdata.appContext = this.bankList;
            new importdata().uploadReceipts(this.recordId);
        }
        this.bankList.refreshList();
        dialogInterface.dismiss();
    }
}
