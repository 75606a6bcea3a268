/*
 * On a tap in the neworder screen's party list, opens orderinv for a new order with id "0". The
 * Party's getGstNo value is sent as partycode and its getFax value as partyname.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PartyItemClickListener implements AdapterView.OnItemClickListener {
    final neworder orderScreen;
    PartyItemClickListener(neworder orderScreen) { this.orderScreen = orderScreen; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter must return Party objects for this cast to succeed.
        Party selected = (Party) orderScreen.partyListView.getAdapter().getItem(position);
        Intent intent = new Intent(orderScreen, orderinv.class);
        intent.putExtra("id", "0");
        intent.putExtra("partycode", selected.getGstNo());
        intent.putExtra("partyname", selected.getFax());
        orderScreen.startActivity(intent);
    }
}
