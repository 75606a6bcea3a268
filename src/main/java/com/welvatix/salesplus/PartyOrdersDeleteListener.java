/*
 * On confirmation, marks every order of one party as deleted and unprocessed in order_master, then
 * refreshes neworder's list either through its search dialog or a full reload, depending on
 * AppConfig.flagD.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

import java.io.IOException;

class PartyOrdersDeleteListener implements DialogInterface.OnClickListener {

    final neworder newOrder;
    final String partyCode;

    PartyOrdersDeleteListener(neworder newOrder, String partyCode) {
        this.newOrder = newOrder;
        this.partyCode = partyCode;
    }

    /**
     * String.valueOf turns a null partyCode into the word null, so the update then matches only a
     * party coded that way.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // quotes are doubled so the code cannot break out of the SQL literal
        newOrder.db.executeSql("update order_master set cAction = 'D', lProcess = 'False' WHERE party_code = '" + String.valueOf(partyCode).replace("'", "''") + "'");
        // Rows are flagged with cAction 'D' rather than removed; a refresh failure is only printed
        // and the dialog is still dismissed.
        try {
            if (AppConfig.flagD)
                newOrder.showSearchDialog();
            else
                newOrder.reloadList("");
            newOrder.adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
