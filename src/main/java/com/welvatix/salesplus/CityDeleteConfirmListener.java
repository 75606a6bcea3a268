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
        // The code is joined into the SQL as it is, so a quote in it would end the literal early.
        cityList.dbHelper.executeSql((new StringBuilder("DELETE FROM CityMaster WHERE CityCode = '")).append(cityCode).append("'").toString());
        cityList.setupListView();
        dialog.dismiss();
    }
}
