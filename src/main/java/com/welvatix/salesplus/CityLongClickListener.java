/*
 * Handles long presses on the city list. The pressed row's adapter item is a HashMap, and its
 * CityCode entry is saved on citylist before the options dialog opens, because
 * CityOptionClickListener reads the code back from there rather than receiving it. Returning true
 * consumes the press, so no ordinary item click follows it.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * On long-press, stores the city's code in cityList.selectedCityCode and shows the modify and delete
 * options.
 */
class CityLongClickListener implements AdapterView.OnItemLongClickListener
{

    final citylist cityList;

    CityLongClickListener(citylist cityList)
    {
        this.cityList = cityList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
    {
        HashMap cityListItem = (HashMap)cityList.listView.getAdapter().getItem(position);
        cityList.selectedCityCode = (String)cityListItem.get("CityCode");
        CharSequence options[] = {
                "Modify City", "Delete City"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(cityList);
        builder.setTitle("City Option");
        builder.setItems(options, new CityOptionClickListener(this, options));
        builder.show();
        return true;
    }
}
