package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Yes-handler of a delete prompt for one record. It marks the record with cAction 'D' and lProcess
 * 'False' in its table, and uploads it at once when AppConfig.exportMethod is AUTO in any letter
 * case. It then reloads the owner's totals and item list.
 */
class DeleteRecordClickListener implements DialogInterface.OnClickListener {
    final vieworder owner;
    final String recordId;

    DeleteRecordClickListener(vieworder owner, String recordId) {
        this.owner = owner;
        this.recordId = recordId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (recordId.contains("OS")) {
            owner.dbHelper.executeSql("update order_master set cAction = 'D',lProcess = 'False' where id = '" + recordId + "'");
            if (AppConfig.exportMethod.toUpperCase().equals("AUTO")) {
                new importdata().uploadOrders(recordId);
            }
        }
        // Receipt ids start with BR or CR; this test is separate from the OS test above, so an id
        // meeting both updates both tables.
        if (recordId.startsWith("BR") || recordId.startsWith("CR")) {
            owner.dbHelper.executeSql("update transactiontable set cAction = 'D',lProcess = 'False' where id ='" + recordId + "'");
            if (AppConfig.exportMethod.toUpperCase().equals("AUTO")) {
                new importdata().uploadReceipts(recordId);
            }
        }

        owner.loadPartyTotals();
        owner.loadOrderItems();
        dialog.dismiss();
    }
}
