/*
 * Shows the company name and three head-office numbers. Each number comes from AppConfig when it
 * contains a digit, and otherwise from the default preferences. onCreate fills phone1 to phone3
 * and gives each icon a listener holding that number: the first icon opens the dialer, and the
 * other two start a call directly. The icon listeners ignore the placeholder "No number found".
 * The public click2, clickl3 and clickll methods take a View, read the fields at click time and
 * call with no such check. Failures to start a call are logged, not thrown.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CalltoHead extends AppCompatActivity {

    TextView companyLabel;
    ImageView hqPhoneIcon1;
    ImageView hqPhoneIcon2;
    ImageView hqPhoneIcon3;
    TextView hqPhoneText1;
    TextView hqPhoneText2;
    TextView hqPhoneText3;

    private Toolbar toolbar;

    /**
     * Starts a direct call (ACTION_CALL) to the number captured at construction. It is bound to
     * the third icon.
     */
    class CallNumberClickListener implements View.OnClickListener {
        private final String number;

        CallNumberClickListener(String number) {
            this.number = number;
        }

        @Override
        public void onClick(View view) {
            // The comparison ignores case, so "no number found" is skipped as well. Any other
            // text, even text with no digit, goes into the tel: URI.
            if (!this.number.equalsIgnoreCase("No number found")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the call is started from the
                    // application context rather than the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + this.number));
                    // Without the CALL_PHONE permission this throws a SecurityException, which the
                    // catch below logs.
                    CalltoHead.this.getApplicationContext().startActivity(intent);
                } catch (Exception exception) {
                    Log.e("Error while calling", exception.getMessage());
                }
            }
        }
    }

    /**
     * Behaves the same as CallNumberClickListener, but is bound to the second icon.
     */
    class SecondCallNumberClickListener implements View.OnClickListener {
        private final String number;

        SecondCallNumberClickListener(String number) {
            this.number = number;
        }

        @Override
        public void onClick(View view) {
            if (!this.number.equalsIgnoreCase("No number found")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + this.number));
                    CalltoHead.this.getApplicationContext().startActivity(intent);
                } catch (Exception exception) {
                    Log.e("Error while calling", exception.getMessage());
                }
            }
        }
    }

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL) instead of calling, so the user
     * still has to press call. It is bound to the first icon.
     */
    class DialNumberClickListener implements View.OnClickListener {
        private final String number;

        DialNumberClickListener(String number) {
            this.number = number;
        }

        @Override
        public void onClick(View view) {
            if (!this.number.equalsIgnoreCase("No number found")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + this.number));
                    CalltoHead.this.getApplicationContext().startActivity(intent);
                } catch (Exception exception) {
                    Log.e("Error while calling", exception.getMessage());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_callto_head);
        // The toolbar is optional in the layout, and the up button is enabled only when one is
        // found.
        this.toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.companyLabel = findViewById(R.id.lblcmpname);

        this.hqPhoneIcon1 = findViewById(R.id.llHqPh1);
        this.hqPhoneIcon2 = findViewById(R.id.llHqPh2);
        this.hqPhoneIcon3 = findViewById(R.id.llHqPh3);

        this.hqPhoneText1 = findViewById(R.id.tvHqPh1);
        this.hqPhoneText2 = findViewById(R.id.tvHqPh2);
        this.hqPhoneText3 = findViewById(R.id.tvHqPh3);
        // The numbers are read once here, so later changes to AppConfig are not picked up until
        // the activity is recreated. A slot with no company number takes HQ Setting's number,
        // "No number found" when that has none.
        SharedPreferences hqNumbers = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Example: if AppConfig.headOfficePhone1 is "N/A", it has no digit, so the HqNo1
        // preference is used, or "No number found" when that key is absent.
        this.phone1 = AppConfig.headOfficePhone1.matches(".*\\d.*") ? AppConfig.headOfficePhone1 : hqNumbers.getString("HqNo1", "No number found");
        this.phone2 = AppConfig.headOfficePhone2.matches(".*\\d.*") ? AppConfig.headOfficePhone2 : hqNumbers.getString("HqNo2", "No number found");
        this.phone3 = AppConfig.headOfficePhone3.matches(".*\\d.*") ? AppConfig.headOfficePhone3 : hqNumbers.getString("HqNo3", "No number found");
        if (!this.phone1.matches(".*\\d.*") && !this.phone2.matches(".*\\d.*")) {
            this.phone3.matches(".*\\d.*");
        }
        this.companyLabel.setText(AppConfig.companyName);
        // The listeners below capture these same strings, so an icon whose slot shows "No number
        // found" does nothing when tapped.
        this.hqPhoneText1.setText(this.phone1);
        this.hqPhoneText2.setText(this.phone2);
        this.hqPhoneText3.setText(this.phone3);

        // Each listener copies its value now, so later changes to phone1 to phone3 reach only the
        // public click methods.
        this.hqPhoneIcon1.setOnClickListener(new DialNumberClickListener(this.phone1));
        this.hqPhoneIcon2.setOnClickListener(new SecondCallNumberClickListener(this.phone2));
        this.hqPhoneIcon3.setOnClickListener(new CallNumberClickListener(this.phone3));


    }

    /**
     * Set in onCreate and read at click time by click2, clickl3 and clickll.
     */
    String phone1;
    String phone2;
    String phone3;

    /**
     * Calls the second number without the placeholder check used by the icon listeners.
     */
    public void click2(View view) {
        try {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + this.phone2));
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {

            Log.e("error while calling", e.getMessage());

        }

    }

    /**
     * Calls phone3 as it stands at click time, with no placeholder check, the same as click2.
     */
    public void clickl3(View view) {

        try {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + this.phone3));
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {

            Log.e("error while calling", e.getMessage());

        }

    }

    /**
     * Calls phone1 directly, whereas the first icon's listener only opens the dialer for that
     * number.
     */
    public void clickll(View view) {

        try {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + this.phone1));
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {

            Log.e("error while calling", e.getMessage());

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_callto_head, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The settings item is consumed and does nothing; other items fall through to the
        // superclass.
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
