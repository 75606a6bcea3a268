/*
 * Handles a tap on a row's call icon. It first stores the Party at the fixed position as the
 * adapter's currentItem, then starts an ACTION_CALL intent with a tel: URI built from the text
 * shown in phoneView.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CallClickListener implements View.OnClickListener {
    final PhoneNumberAdapter adapter;
    final int position;
    final TextView phoneView;
    final ViewGroup parent;

    CallClickListener(PhoneNumberAdapter adapter, int position, TextView phoneView, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.phoneView = phoneView;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // currentItem is set before dialing, so it stays updated even when starting the call
        // fails.
        this.adapter.currentItem = (Party) this.adapter.items.get(this.position);

        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + this.phoneView.getText().toString()));
            // ACTION_CALL needs the CALL_PHONE permission; a refusal or any other exception is
            // caught and only logged.
            this.parent.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("error while calling", e.getMessage());
        }
    }
}
