package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class AreaLongClickListener implements AdapterView.OnItemLongClickListener {
    final arealist area;
    AreaLongClickListener(arealist area) { this.area = area; }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String,String> selected = (HashMap<String,String>) area.listView.getAdapter().getItem(position);
        area.selectedAreaCode = selected.get("AreaCode");
        CharSequence[] options = {"Modify Area", "Delete Area"};
        AlertDialog.Builder alert = new AlertDialog.Builder(area);
        alert.setTitle("Area Options");
        alert.setItems(options, new AreaOptionListener(this, options));
        alert.show();
        return true;
    }
}
