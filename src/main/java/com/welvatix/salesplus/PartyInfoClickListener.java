package com.welvatix.salesplus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Info icon of a party row: opens the party's orders and receipts in vieworder, as "View Order"
 * does in the party menu of the same list.
 */
class PartyInfoClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;

    final int position;

    final ViewGroup parent;

    PartyInfoClickListener(AccountListAdapter adapter, int position, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        this.adapter.currentItem = this.adapter.getItem(this.position);
        Intent intent = new Intent(this.parent.getContext(), vieworder.class);
        intent.putExtra("party_code", this.adapter.currentItem.getGstNo());
        intent.putExtra("party_name", this.adapter.currentItem.getFax());
        this.parent.getContext().startActivity(intent);
    }
}
