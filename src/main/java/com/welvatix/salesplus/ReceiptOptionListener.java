/*
 * Turns a choice from the bank row dialog into one of three actions: confirming deletion, starting
 * a print task or showing a receipt image.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Handles the option chosen in the dialog for one bank list row, working on the row id already
 * stored in selectedId.
 */
class ReceiptOptionListener implements DialogInterface.OnClickListener {
    final BankItemClickListener parent;

    ReceiptOptionListener(BankItemClickListener parent) {
        this.parent = parent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // The choice is matched by label text, so these strings must equal those set in
        // BankItemClickListener; which indexes the items array that listener stored.
        if (this.parent.bankList.items[which].equals("Delete Receipt") || this.parent.bankList.items[which].equals("Delete Payment")) {
            this.parent.bankList.confirmDelete(this.parent.bankList.selectedId);
        }
        if (this.parent.bankList.items[which].equals("Print Receipt") || this.parent.bankList.items[which].equals("Print Payment")) {
            // PrintTask is an inner class of banklist, hence the qualified new.
            this.parent.bankList.new PrintTask().execute(new Void[0]);
        }
        if (this.parent.bankList.items[which].equals("Create Receipt Image") || this.parent.bankList.items[which].equals("Create Payment Image")) {
            AppConfig.receiptPrinter.showReceiptImage(this.parent.bankList.selectedId);
        }
    }
}
