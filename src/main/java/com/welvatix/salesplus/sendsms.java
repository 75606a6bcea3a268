/*
 * Activity that sends one SMS to a mobile number passed in by the caller. onCreate fills the
 * number field from the mobile extra and keeps the partycode extra. The send menu item calls
 * sendSms, which sends the edited text with broadcast intents for the sent and delivered results.
 * Two receivers listen for those broadcasts from the first send until onDestroy unregisters them.
 */
package com.welvatix.salesplus;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class sendsms extends AppCompatActivity {

    EditText smsText;
    Bundle extras;
    TextView mobileView;
    String partyCode;
    PlusDatabaseHelper dbHelper;
    /**
     * Matches the case 1 handled in onRequestPermissionsResult.
     */
    public final int requestCode = 1;
    private Toolbar toolbar;
    List<HashMap< String, String >> contacts = new ArrayList< HashMap< String, String> >();
    SmsSendResultReceiver sentReceiver;
    SmsDeliveryReceiver deliveredReceiver;

    public void sendSms() {

        String phoneNumber = mobileView.getText().toString();
        String messageText = smsText.getText().toString();

        try {
            // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so repeated sends
            // reuse one pending broadcast per action instead of creating new ones.
            Intent sentAction = new Intent("sent");
            PendingIntent sentIntent = PendingIntent.getBroadcast(getApplicationContext(),
                    0, sentAction, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent deliveredAction = new Intent("delivered");
            PendingIntent deliveredIntent = PendingIntent.getBroadcast(getApplicationContext(),
                    0, deliveredAction, PendingIntent.FLAG_UPDATE_CURRENT);
            // The receivers are registered at the first send only and unregistered in onDestroy.
            if (sentReceiver == null) {
                SmsSendResultReceiver sent = new SmsSendResultReceiver(this);
                SmsDeliveryReceiver delivered = new SmsDeliveryReceiver(this);
                registerReceiver(sent, new IntentFilter("sent"));
                registerReceiver(delivered, new IntentFilter("delivered"));
                // Both fields are set together, so checking only sentReceiver in onDestroy also
                // covers deliveredReceiver.
                sentReceiver = sent;
                deliveredReceiver = delivered;
            }

            SmsManager smsManager = SmsManager.getDefault();
            // The whole text goes out as one message. The result arrives later through the sent
            // and delivered broadcasts, not as a return value.
            smsManager.sendTextMessage(phoneNumber, null, messageText, sentIntent,deliveredIntent);
        } catch (Exception e) {
            // Any failure, for example a missing SMS permission, is shown as a toast with the
            // exception message.
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsms);

        toolbar = findViewById(R.id.toolbar);

        if( toolbar != null ) {
            setSupportActionBar( toolbar );
            // Up navigation is enabled only when the layout has a toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }

        mobileView = findViewById(R.id.txsms);
        smsText = findViewById(R.id.smstxt);
        dbHelper = new PlusDatabaseHelper(this);

        this.extras = getIntent().getExtras();
        // Without extras, the number field stays empty and partyCode stays null.
        if (this.extras != null)
        {
            this.partyCode = this.extras.getString("partycode");
            mobileView.setText(this.extras.getString("mobile"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if a send registered the receivers, because unregistering a receiver
        // that was never registered throws.
        if (sentReceiver != null) {
            unregisterReceiver(sentReceiver);
            unregisterReceiver(deliveredReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sendsms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_send) {
            // After sending, the item still falls through to the superclass handler.
            sendSms();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only a granted first result shows a toast. A denial, an empty result, or any other
            // request code does nothing.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"granrted",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
