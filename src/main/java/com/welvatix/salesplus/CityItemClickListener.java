/*
 * Opens the addcity screen for a tapped row of the city list, passing the row's city code as an
 * intent extra and also storing it on the citylist activity.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    final citylist cityList;

    CityItemClickListener(citylist cityList) {
        this.cityList = cityList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is taken to be a map carrying a "CityCode" entry; a row without one
        // yields null.
        HashMap hashMap = (HashMap) parent.getAdapter().getItem(position);
        // Also stored on the list activity as its selected city code.
        cityList.selectedCityCode = ((String) hashMap.get("CityCode"));
        Intent intent = new Intent(cityList.context, addcity.class);
        intent.putExtra("CityCode", cityList.selectedCityCode);
        // Merging an empty bundle adds no extras.
        intent.putExtras(new Bundle());
        cityList.startActivity(intent);
    }
}
