/*
 * Dialog button handler that deletes one AccountMaster row whose FIELD01 equals the given code. It
 * then reloads the acclist accounts and reapplies that screen's stored search text before closing
 * the dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.database.DatabaseUtils;

class AccountDeleteListener implements DialogInterface.OnClickListener {
    final acclist accountScreen;

    final String accountCode;

    AccountDeleteListener(acclist accountScreen, String accountCode) {
        this.accountScreen = accountScreen;
        this.accountCode = accountCode;
    }
    public void onClick(DialogInterface dialog, int whichButton) {
        accountScreen.dbHelper.executeSql("DELETE FROM AccountMaster WHERE FIELD01 = " + DatabaseUtils.sqlEscapeString(accountCode));
        accountScreen.loadAccounts();
        // Reapplying searchText keeps the reloaded list narrowed to the query the user had typed.
        accountScreen.adapter.getFilter().filter(accountScreen.searchText);
        dialog.dismiss();
    }
}
