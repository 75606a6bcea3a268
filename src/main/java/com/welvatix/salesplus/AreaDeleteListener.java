package com.welvatix.salesplus;

import android.content.DialogInterface;

class AreaDeleteListener implements DialogInterface.OnClickListener {
    final arealist area;
    final String areaCode;
    AreaDeleteListener(arealist area, String areaCode) {
        this.area = area; this.areaCode = areaCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        area.dbHelper.getWritableDatabase().execSQL("DELETE FROM AreaMaster WHERE AreaCode = ?", new Object[]{areaCode});
        area.refreshList();
        dialog.dismiss();
    }
}
