/*
 * Copies the tapped voucher-number row into ListVouNo's edit fields and then opens its change
 * dialog.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

class VouNoItemClickListener implements AdapterView.OnItemClickListener {
    final ListView listView;

    final ListVouNo listVouNo;

    VouNoItemClickListener(ListVouNo listVouNo, ListView listView) {
        this.listVouNo = listVouNo;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each row is a map. Its "vtype", "vprefix", "btype" and "vno" entries become nameText,
        // prefixText, vtypeText and vouNoText, and VouNoSaveListener reads the first three when
        // saving.
        HashMap hashMap = (HashMap) this.listView.getAdapter().getItem(position);
        this.listVouNo.nameText = (String) hashMap.get("vtype");
        this.listVouNo.prefixText = (String) hashMap.get("vprefix");
        this.listVouNo.vtypeText = (String) hashMap.get("btype");
        this.listVouNo.vouNoText = (String) hashMap.get("vno");
        this.listVouNo.showChangeVouNoDialog();
    }
}
