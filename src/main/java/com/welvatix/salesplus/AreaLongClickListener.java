/*
 * On a long press in the area list, stores the row's AreaCode on the arealist screen and shows a
 * Modify/Delete dialog. AreaOptionListener acts on the choice using that stored code.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class AreaLongClickListener implements AdapterView.OnItemLongClickListener {
    final arealist areaScreen;
    AreaLongClickListener(arealist areaScreen) { this.areaScreen = areaScreen; }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String,String> selected = (HashMap<String,String>) areaScreen.listView.getAdapter().getItem(position);
        areaScreen.selectedAreaCode = selected.get("AreaCode");
        CharSequence[] options = {"Modify Area", "Delete Area"};
        AlertDialog.Builder alert = new AlertDialog.Builder(areaScreen);
        alert.setTitle("Area Options");
        alert.setItems(options, new AreaOptionListener(this, options));
        alert.show();
        // Returning true marks the long press as consumed, so it is not also delivered as an
        // ordinary item click.
        return true;
    }
}
