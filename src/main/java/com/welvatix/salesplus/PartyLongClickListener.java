package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// Long-click listener on a party row to open action options for a particular customer
class PartyLongClickListener implements AdapterView.OnItemLongClickListener{
    final neworder activity;
    PartyLongClickListener(neworder activity){this.activity=activity;}
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id){
        ListAdapter listAdapter = activity.partyListView.getAdapter();
        Party party = (Party) listAdapter.getItem(pos);
        // The code is stored on the activity first because the delete options read selectedCode
        // rather than the party.
        activity.selectedCode = party.getGstNo();
        // Only these three options are offered, so the Delete Party and Edit Party Details
        // branches in PartyOptionsListener are never chosen from here.
        CharSequence[] options = new CharSequence[]{"View Order","Delete Order","Cash/Bank Entry"};
        AlertDialog.Builder actionBuilder = new AlertDialog.Builder(activity);
        actionBuilder.setTitle("Select your option");
        actionBuilder.setItems(options, new PartyOptionsListener(this, options, party));
        actionBuilder.show();
        // Returning true consumes the long click, so the normal item click does not fire as well.
        return true;
    }
}
