/*
 * Saves a voucher number entered for the type picked in ListVouNo. It rejects an empty entry with
 * a toast. It refuses the number when order_master already holds an order of that type and prefix
 * with a higher number. Otherwise it writes the number and prefix into T92. The list reloads only
 * after a write, since both refusals return first.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

class VouNoSaveListener implements DialogInterface.OnClickListener {
    final ListVouNo listVouNo;

    VouNoSaveListener(ListVouNo listVouNo) {
        this.listVouNo = listVouNo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.listVouNo.vouNoInput.getText().toString().isEmpty()) {
            Toast.makeText(this.listVouNo, this.listVouNo.getString(R.string.label_entervalidvouno), Toast.LENGTH_SHORT).show();
            return;
        }
        Cursor rawQuery;
        String sql;
        // Text that is not a plain integer, such as "12a", makes parseInt throw
        // NumberFormatException, which is not caught here.
        int vouno = Integer.parseInt(this.listVouNo.vouNoInput.getText().toString());
        String prefix = this.listVouNo.prefixInput.getText().toString();
        // "OS" vouchers hold the prefix before the digits, so the comparison skips as many
        // characters as the prefix has.
        if (this.listVouNo.nameText.equals("OS")) {
            // Example: with prefixText "INV", SUBSTR(vouno,4) of "INV0012" is "0012", and ABS
            // turns it into 12, so that order counts when 12 exceeds the entered number.
            sql = "Select * from order_master where id LIKE '" + this.listVouNo.nameText + "%' and vouno LIKE '" + this.listVouNo.prefixText + "%' and ABS(SUBSTR(vouno," + (this.listVouNo.prefixText.length() + 1) + ")) > " + vouno;
        } else {
            // For other types, vouno itself is compared as a number.
            sql = "Select * from order_master where id LIKE '" + this.listVouNo.nameText + "%' and vouno LIKE '" + this.listVouNo.prefixText + "%' and ABS(vouno) > " + vouno;
        }
        if (!sql.isEmpty()) {
            rawQuery = this.listVouNo.database.queryRaw(sql);
            rawQuery.moveToFirst();
            rawQuery.moveToFirst();
            // A matching row means a higher number is already in use, so saving stops with a toast
            // and nothing is written.
            if (rawQuery.getCount() > 0) {
                Toast.makeText(this.listVouNo, this.listVouNo.getString(R.string.label_existingvouno), Toast.LENGTH_SHORT).show();
                rawQuery.moveToNext();
                return;
            }
            // Only the T92 row whose FIELD01 and FIELD04 match the picked name and type is
            // updated, and quotes in the new prefix are doubled.
            this.listVouNo.database.executeSql("Update T92 set FIELD03 = '" + vouno + "',FIELD02='" + prefix.replace("'", "''") + "'  where FIELD01='" + this.listVouNo.nameText + "' AND FIELD04='" + this.listVouNo.vtypeText + "'");
        }
        // Reloading the list makes the saved number appear in its row.
        this.listVouNo.loadVouNos();
        this.listVouNo.adapter.notifyDataSetChanged();
    }
}
