/*
 * Handles the confirm button of a party delete dialog. If the party appears in productwise_order,
 * a toast is shown and nothing is deleted. Otherwise its AccountMaster row is deleted and the
 * neworder screen's list is refreshed.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import java.io.IOException;

class PartyDeleteConfirmListener implements DialogInterface.OnClickListener {

	final neworder newOrderActivity;
	final String partyCode;

	PartyDeleteConfirmListener(neworder newOrderActivity,
			String partyCode) {
		this.newOrderActivity = newOrderActivity;
		this.partyCode = partyCode;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	    // escape quotes for use inside SQL string literals
	    String code = partyCode == null ? null : partyCode.replace("'", "''");
	    Cursor cursor=newOrderActivity.db.querySql("select party_code from productwise_order where party_code = '"+code+"'");
	    cursor.moveToFirst();

	    // Any matching order row blocks the delete. A null party code is concatenated as the text
	    // null, so it matches only that literal.
	    if(cursor.getCount() > 0){
	        Toast.makeText(newOrderActivity,"order for this party so you can't delete", Toast.LENGTH_SHORT).show();
        }else {
            newOrderActivity.db.executeSql("DELETE FROM AccountMaster WHERE FIELD01 = '" + code + "'");
            try {
                // AppConfig.flagD chooses between reopening the search dialog and reloading the
                // list with an empty filter.
                if (AppConfig.flagD) {
                    newOrderActivity.showSearchDialog();
                } else {
                    newOrderActivity.reloadList("");
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
            dialogInterface.dismiss();
        }
	}
}
