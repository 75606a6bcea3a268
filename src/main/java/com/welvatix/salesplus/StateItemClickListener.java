/*
 * Tap handler for statelist. It reads the tapped row's StateCode from its map, stores it as the
 * screen's selected code and opens addstate with that code.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class StateItemClickListener implements AdapterView.OnItemClickListener {
    final statelist stateScreen;

    StateItemClickListener(statelist stateScreen) {
        this.stateScreen = stateScreen;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are HashMaps keyed by column name; a row without a StateCode key passes null on to
        // addstate.
        HashMap<String, String> selectedItem = (HashMap<String, String>) parent.getAdapter().getItem(position);
        stateScreen.selectedStateCode = selectedItem.get("StateCode");
        Intent intent = new Intent(stateScreen.context, addstate.class);
        intent.putExtra("StateCode", stateScreen.selectedStateCode);
        intent.putExtras(new Bundle());
        stateScreen.startActivity(intent);
    }
}
