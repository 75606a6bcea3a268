/*
 * Opens the sendsms activity for the tapped account row and records that row as the adapter's
 * currentItem. The item's getGstNo value is passed as the "partycode" extra and its getWebsite
 * value as "mobile".
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

class SendSmsClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;

    final  int position;

    final ViewGroup parent;

    SendSmsClickListener(AccountListAdapter adapter, int position, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        this.adapter.currentItem = this.adapter.getItem(this.position);
        Intent intent = new Intent(this.parent.getContext(), sendsms.class);
        intent.putExtra("partycode", this.adapter.currentItem.getGstNo());
        intent.putExtra("mobile", this.adapter.currentItem.getWebsite());
        this.parent.getContext().startActivity(intent);
    }
}
