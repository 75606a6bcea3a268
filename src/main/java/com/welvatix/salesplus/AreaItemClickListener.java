package com.welvatix.salesplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final arealist area;
    AreaItemClickListener(arealist area) { this.area = area; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String,String> selected = (HashMap<String,String>) parent.getAdapter().getItem(position);
        area.selectedAreaCode = selected.get("AreaCode");
        Intent intent = new Intent(area.context, addarea.class);
        intent.putExtra("AreaCode", area.selectedAreaCode);
        intent.putExtras(new Bundle());
        area.startActivity(intent);
    }
}
