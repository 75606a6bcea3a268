/*
 * Confirm action of a state delete dialog: removes the StateMaster row with the code it was built
 * with, rebuilds the statelist view and closes the dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class StateDeleteListener implements DialogInterface.OnClickListener
{
    final statelist stateList;
    final String stateCode;

    StateDeleteListener(statelist stateList, String stateCode)
    {
        this.stateList = stateList;
        this.stateCode = stateCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // quotes are doubled so the code stays inside the SQL literal
        stateList.dbHelper.executeSql("DELETE FROM StateMaster WHERE StateCode = '"
                + String.valueOf(stateCode).replace("'", "''") + "'");
        // Reloading after the delete keeps the shown list in step with the table.
        stateList.setupList();
        dialog.dismiss();
    }
}
