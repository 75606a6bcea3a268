package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * Dialog button handler that, on any button, gives the owner's account list a
 * ListItemClickListener and tells the account adapter to redraw.
 */
class ListUtilityClickListener implements DialogInterface.OnClickListener {
    final listutility owner;
    ListUtilityClickListener(listutility listutility) {
        this.owner = listutility;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.accountList
                .setOnItemClickListener(new ListItemClickListener(this));
        owner.accountAdapter.notifyDataSetChanged();
    }
}
