package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click listener that ListUtilityClickListener puts on the account list, holding that
 * listener as its owner; an item click changes nothing in the list.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListUtilityClickListener owner;

    ListItemClickListener(ListUtilityClickListener listUtilityClickListener) {
        this.owner = listUtilityClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
