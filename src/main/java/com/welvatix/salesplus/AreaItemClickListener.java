/*
 * On a tap in the area list, takes the tapped row's map, stores its AreaCode on the arealist
 * screen, and opens addarea with that code as the "AreaCode" extra.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final arealist areaScreen;
    AreaItemClickListener(arealist areaScreen) { this.areaScreen = areaScreen; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be String maps; if the "AreaCode" key is missing, null is
        // stored and sent.
        HashMap<String,String> selected = (HashMap<String,String>) parent.getAdapter().getItem(position);
        areaScreen.selectedAreaCode = selected.get("AreaCode");
        Intent intent = new Intent(areaScreen.context, addarea.class);
        intent.putExtra("AreaCode", areaScreen.selectedAreaCode);
        intent.putExtras(new Bundle());
        areaScreen.startActivity(intent);
    }
}
