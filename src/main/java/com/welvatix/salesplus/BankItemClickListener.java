/*
 * Opens an options dialog for a tapped bank list row. It records the row's id on the banklist
 * activity and picks receipt or payment labels. It then hands the choice to a
 * ReceiptOptionListener, which reads those same labels back.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class BankItemClickListener implements AdapterView.OnItemClickListener {
    final banklist bankList;

    BankItemClickListener(banklist bankList) {
        this.bankList = bankList;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes visibleItems, the list the adapter currently shows.
        SummaryRow summaryRow = (SummaryRow) this.bankList.adapter.visibleItems.get(position);
        this.bankList.selectedId = summaryRow.getId();
        this.bankList.items = new CharSequence[]{"Delete Receipt", "Print Receipt", "Create Receipt Image"};
        // Rows of type "P" get payment labels; every other type keeps the receipt ones.
        if (summaryRow.getType().equals("P")) {
            this.bankList.items = new CharSequence[]{"Delete Payment", "Print Payment", "Create Payment Image"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.bankList);
        builder.setTitle("Select option");
        builder.setItems(this.bankList.items, new ReceiptOptionListener(this));
        builder.show();
    }
}
