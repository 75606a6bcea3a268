/*
 * Settings hub activity whose button handlers each open a further settings screen. Import/export
 * and the company, printer and voucher setups are blocked with a toast while AppConfig.companyId
 * is "0". The data settings, password change, BtSettings, ListVouNo and lcReg screens open with no
 * such check. The register button's label follows AppConfig.autoSync.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.LicenseManager;

public class SettingScreen extends AppCompatActivity {
    Button registerButton;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen_new);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar view, no support action bar is installed, so the up arrow
        // is set only after setSupportActionBar succeeds.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        registerButton =(Button)findViewById(R.id.register);
        // The label depends on AppConfig.autoSync; both branches open the same registration screen
        // through regclick.
        if(AppConfig.autoSync)
        {
            registerButton.setText("Purchase License");
        }
        else
        {
            registerButton.setText("License Information");
        }
    }
    /**
     * Opens data_setting with no company check, unlike impexp and allsetting.
     */
    public void datasetting(View view)
    {
        Intent intent = new Intent (this, data_setting.class);
        startActivity(intent);
    }
    public void impexp(View view)
    {
        // A companyId of "0" means no company is selected, as the toast says, and ftpsetting is
        // not opened.
        if(!AppConfig.companyId.equals("0")) {
            Intent intent = new Intent(this, ftpsetting.class);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(this, "Please Select Company", Toast.LENGTH_LONG).show();
        }
    }
    public void changepwd(View view)
    {
        Intent intent = new Intent (this,change_password.class);
        startActivity(intent);
    }
    public void allsetting(View view)
    {
        Intent intent ;
        if(!AppConfig.companyId.equals("0")) {
            // The clicked view's id picks the screen. Any other id falls through the switch and
            // opens nothing.
            switch (view.getId()) {
                case R.id.companysetup:
                    intent = new Intent(this, AllSetting.class);
                    startActivity(intent);
                    break;
                case R.id.printersetup:
                    intent = new Intent(this, print_setup.class);
                    startActivity(intent);
                    break;
                case R.id.vouchersetup:
                    intent = new Intent(this, voucher_setup.class);
                    startActivity(intent);
                    break;

            }
        }
        else
        {
            Toast.makeText(this, "Please Select Company", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * BtSettings opens regardless of the selected company.
     */
    public void btSetting(View view)
    {
        Intent intent = new Intent (this, BtSettings.class);
        startActivity(intent);
    }
    /**
     * ListVouNo opens regardless of the selected company.
     */
    public void vounoclick(View view)
    {
        Intent intent = new Intent (this,ListVouNo.class);
        startActivity(intent);
    }
    /**
     * Opens lcReg whichever label onCreate gave the register button.
     */
    public void regclick(View view)
    {
        Intent intent =new Intent(this,lcReg.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard_layout, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * The three language entries open a manual link from AppConfig in whatever app handles
     * ACTION_VIEW; the rating entry goes through LicenseManager.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_english:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.salesPdfUrl));
                startActivity(intent);
                break;
            case R.id.action_gujarati:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.salesGPdfUrl));
                startActivity(intent);
                break;
            case R.id.action_hindi:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.salesHPdfUrl));
                startActivity(intent);
                break;
            case R.id.action_rateus:
                // openMarket takes no argument, so it is handed this activity through the static
                // appContext field first.
                LicenseManager.appContext = this;
                LicenseManager.openMarket();
                break;
        }
        // Every choice, including ids the switch does not list such as the up arrow, is also
        // passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
