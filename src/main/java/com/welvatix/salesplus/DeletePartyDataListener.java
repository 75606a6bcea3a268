/*
 * Handles the OK button of a UtilityScreen dialog. For each party in the account list that is
 * marked active, it deletes that party's rows for screen.deleteType and then refreshes the list.
 * ORDER clears order_master and productwise_order, RECEIPT clears transactiontable, and any other
 * type deletes nothing.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.database.DatabaseUtils;

class DeletePartyDataListener implements DialogInterface.OnClickListener {
	final UtilityScreen screen;

	DeletePartyDataListener(UtilityScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		
		// With an empty deleteType no rows are deleted, but the adapter below is still notified.
		if(!screen.deleteType.isEmpty()) {
			for(int rows = 0; rows < screen.accountList.getAdapter().getCount(); rows++){
				Party partyObj = (Party)screen.accountList.getAdapter().getItem(rows);
				if(partyObj.isActive()) {

					switch (screen.deleteType) {
						case "ORDER":
							// Rows are matched on party_code against the party's contact-person
							// value, which is quoted with sqlEscapeString before it goes into the
							// SQL text.
							screen.database.executeSql("delete from order_master where party_code = "+ DatabaseUtils.sqlEscapeString(partyObj.getContactPerson()));
							screen.database.executeSql("delete from productwise_order where party_code = "+ DatabaseUtils.sqlEscapeString(partyObj.getContactPerson()));
							break;
						case "RECEIPT":
							screen.database.executeSql("delete from transactiontable where party_code = "+ DatabaseUtils.sqlEscapeString(partyObj.getContactPerson()));
							break;
					}
				}
			}
		}
		screen.accountAdapter.notifyDataSetChanged();
	}
}
