/*
 * Acts on the option picked in the city dialog by comparing its label text, so these strings must
 * match the array built in CityLongClickListener exactly. Delete goes through
 * citylist.confirmDelete. Modify opens addcity with the stored code as the CityCode extra; the
 * empty Bundle adds no further extras.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class CityOptionClickListener implements DialogInterface.OnClickListener
{

    final CityLongClickListener listener;
    final CharSequence[] options;

    CityOptionClickListener(CityLongClickListener longClickListener, CharSequence[] options)
    {
        listener = longClickListener;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(options[which].equals("Delete City"))
            listener.cityList.confirmDelete(listener.cityList.selectedCityCode);
        if(options[which].equals("Modify City"))
        {
            Intent intent = new Intent(listener.cityList.context, addcity.class);
            intent.putExtra("CityCode", listener.cityList.selectedCityCode);
            intent.putExtras(new Bundle());
            listener.cityList.startActivity(intent);
        }
    }
}
