/*
 * Dialog button handler that deletes one area's AreaMaster row by its code, reloads the arealist
 * screen's list and closes the dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class AreaDeleteListener implements DialogInterface.OnClickListener {
    final arealist areaScreen;
    final String areaCode;
    AreaDeleteListener(arealist areaScreen, String areaCode) {
        this.areaScreen = areaScreen; this.areaCode = areaCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        areaScreen.dbHelper.getWritableDatabase().execSQL("DELETE FROM AreaMaster WHERE AreaCode = ?", new Object[]{areaCode});
        // The reload comes after the delete so the removed area no longer appears.
        areaScreen.refreshList();
        dialog.dismiss();
    }
}
