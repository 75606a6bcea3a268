/*
 * Filters the new-order screen to a tapped group: it stores the group name in pendingName, shows
 * it as the action bar title and reloads the list for that group.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;
import java.util.HashMap;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final neworder order;

    GroupItemClickListener(neworder neworder) {
        this.order = neworder;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap hashMap = (HashMap) this.order.groupListView.getAdapter().getItem(position);
        this.order.pendingName = (String) hashMap.get("grpname");
        // A group whose name is the text "null" is ignored, and the screen keeps its current list
        // and title.
        if (this.order.pendingName.equals("null")) {
            return;
        }
        try {
            this.order.getSupportActionBar().setTitle(this.order.pendingName);
            this.order.reloadList(this.order.pendingName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
