/*
 * Broadcast receiver for sendsms that turns the broadcast's result code into a readable status and
 * shows it in a long toast, using the application context.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class SmsSendResultReceiver extends BroadcastReceiver {
    final sendsms smsScreen;

    SmsSendResultReceiver(sendsms smsScreen) {
        this.smsScreen = smsScreen;
    }
    public void onReceive(Context context, Intent intent) {
        String message;
        // getResultCode returns the code set by whoever completed the broadcast, such as
        // SmsManager firing a sent PendingIntent. RESULT_OK means the message left the device.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                message = "Transmission successful";
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                message = "Transmission failed";
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                message = "Radio off";
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                message = "No PDU defined";
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                message = "No service";
                break;
            default:
                // Codes not listed here, such as other SmsManager errors, give an empty message,
                // and a blank toast is still shown.
                message = "";
                break;
        }
        Toast.makeText(smsScreen.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
