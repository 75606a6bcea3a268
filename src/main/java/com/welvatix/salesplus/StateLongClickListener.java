/*
 * Long-press handler for statelist that stores the pressed row's StateCode and shows a
 * Modify/Delete dialog, which StateOptionListener handles.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class StateLongClickListener implements AdapterView.OnItemLongClickListener {
    final statelist stateScreen;

    StateLongClickListener(statelist stateScreen) {
        this.stateScreen = stateScreen;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through statelist's own listView adapter instead of the parent
        // argument, so position must index that same list.
        HashMap<String, String> selectedItem = (HashMap<String, String>) stateScreen.listView.getAdapter().getItem(position);
        stateScreen.selectedStateCode = selectedItem.get("StateCode");
        final CharSequence[] options={"Modify State", "Delete State"};
        AlertDialog.Builder builder = new AlertDialog.Builder(stateScreen);
        builder.setTitle("State Options");
        builder.setItems(options, new StateOptionListener(this, options));
        builder.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
