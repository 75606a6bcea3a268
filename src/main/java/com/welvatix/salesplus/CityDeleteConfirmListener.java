package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Deletes one city after confirmation, then reloads the list.
 */
class CityDeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{

    final citylist cityList;
    final String cityCode;

    CityDeleteConfirmListener(citylist citylist1, String s)
    {
        cityList = citylist1;
        cityCode = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        cityList.dbHelper.getWritableDatabase().execSQL("DELETE FROM CityMaster WHERE CityCode = ?", new Object[]{cityCode});
        cityList.setupListView();
        dialog.dismiss();
    }
}
