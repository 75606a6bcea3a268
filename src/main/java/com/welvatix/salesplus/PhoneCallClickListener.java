/*
 * Places a phone call to the number shown in one row's text view when that section is tapped.
 * Before dialing, it sets the adapter's currentItem to the party at this row.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PhoneCallClickListener implements View.OnClickListener {
    final PhoneNumberAdapter adapter;
    final int position;
    final TextView phoneView;
    final ViewGroup viewGroup;

    PhoneCallClickListener(PhoneNumberAdapter adapter, int position, TextView phoneView, ViewGroup viewGroup) {
        this.adapter = adapter;
        this.position = position;
        this.phoneView = phoneView;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View v) {
        // getView overwrites currentItem for every row it draws, so it is reset here to the tapped
        // row.
        adapter.currentItem = (Party) adapter.items.get(position);
        try {
            // ACTION_CALL dials at once and needs the call-phone permission; if it is denied, or
            // any other failure occurs, the error is only logged.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneView.getText().toString()));
            viewGroup.getContext().startActivity(callIntent);
        } catch (Exception e) {
            Log.e("error while calling", e.getMessage());
        }
    }
}
