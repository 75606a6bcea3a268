/*
 * Broadcast receiver for sendsms that shows a "Deliverd" toast on every broadcast it receives,
 * without reading the intent or the result code.
 */
package com.welvatix.salesplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class SmsDeliveryReceiver extends BroadcastReceiver {
    final sendsms smsScreen;

    SmsDeliveryReceiver(sendsms smsScreen) {
        this.smsScreen = smsScreen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For when the SMS has been delivered
        Toast.makeText(smsScreen.getApplicationContext(), "Deliverd",
                Toast.LENGTH_LONG).show();
    }
}
