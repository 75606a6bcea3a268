/*
 * Deletes the chosen city from CityMaster with a bound parameter, then rebuilds the city list and
 * closes the dialog, so the removed row disappears at once.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class CityDeleteConfirmListener implements DialogInterface.OnClickListener
{

    final citylist cityList;
    final String cityCode;

    CityDeleteConfirmListener(citylist cityList, String cityCode)
    {
        this.cityList = cityList;
        this.cityCode = cityCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        cityList.dbHelper.getWritableDatabase().execSQL("DELETE FROM CityMaster WHERE CityCode = ?", new Object[]{cityCode});
        cityList.setupListView();
        dialog.dismiss();
    }
}
