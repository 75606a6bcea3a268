/*
 * Runs the license registration screen: it collects party, city, country and mobile number, sends
 * a registration or surrender request to a SOAP service off the main thread, and acts on the
 * reply. The request kind lives in requestType and the inputs in static fields, both set by
 * submitForm or surrenderLicense before LicenseTask starts. LicenseTask's worker step stores the
 * service reply in serverResponse, and its main-thread step maps that reply to a message. A reply
 * that is not a known code is saved as a license record on external storage. When a saved license
 * exists, onCreate shows its details read-only and offers surrender instead of registration.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.LicenseFileException;
import com.welvatix.salesplus.util.LicenseFileWriter;
import com.welvatix.salesplus.util.LicenseManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class lcReg extends AppCompatActivity {

    EditText partyField;
    EditText cityField;
    EditText countryField;
    EditText mobileField;
    Button actionButton;
    TextView expiryView, deviceIdView, deviceIdLabelView, versionView;
    private Toolbar toolbar;
    RelativeLayout infoLayout;
    ProgressDialog progressDialog;
    /**
     * One service instance is shared by every LicenseTask started from this screen.
     */
    SoapService licenseService = new SoapService();
    /**
     * A non-empty value makes onCreate show the registered layout; it is parsed as a '#'-separated
     * record.
     */
    public static String savedLicense = "";
    public static String partyName = "";
    public static String cityName = "";
    public static String countryName = "";
    public static String mobileNo = "";
    /**
     * "M" for manual and "O" for online; it is sent with a registration request and written into
     * the saved record.
     */
    public static String regMode = "";
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
     * it starts empty, which onPostExecute reports as not found.
     */
    String serverResponse = "";
    /**
     * Chooses the call made in doInBackground: "REG" or "SUR". It must be set before LicenseTask
     * runs, because any other value makes no call and leaves serverResponse unchanged.
     */
    String requestType = "";

    private void writeLicenseFile(String licenseContent) {
        File licFile, fdir;
        // Below API 30 the folder sits at the storage root; from API 30 it sits under the public
        // Documents folder. The SUR branch of onPostExecute builds the same path, so both must
        // change together.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            fdir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SalesPlus");
        } else {
            fdir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/SalesPlus");
        }
        if (!(fdir.exists())) {
            // mkdir creates only the last folder level, and its boolean result is not checked.
            fdir.mkdir();
        }
        licFile = new File(fdir, "spdms.lic");
        if (licFile.exists() == false) {
            try {
                licFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Errors from creating or writing the file are only printed, so the caller is never
            // told the write failed.
            LicenseFileWriter.write(AppConfig.companyAddress, licenseContent, licFile);
        } catch (LicenseFileException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    private void submitForm() {
        // When validation fails, nothing more happens here; validateInputs has already shown the
        // toast and moved focus.
        if (!validateInputs()) {
        } else {
            partyName = partyField.getText().toString();
            cityName = cityField.getText().toString();
            countryName = countryField.getText().toString();
            mobileNo = mobileField.getText().toString();
            // Copying the fields into the static values comes first, because doInBackground reads
            // those statics rather than the views.
            new LicenseTask().execute();
        }
    }


    /**
     * Sends no validation: the fields are read as they stand, which in registered mode are the
     * values onCreate filled in.
     */
    final void surrenderLicense() {
        requestType = "SUR";
        partyName = partyField.getText().toString();
        cityName = cityField.getText().toString();
        countryName = countryField.getText().toString();
        mobileNo = mobileField.getText().toString();
        new LicenseTask().execute();
    }

    // Validating entered inputs
    private boolean validateInputs() {
        // The fields are checked in screen order, and only the first empty one is reported. For
        // example, if both city and mobile are empty, only the city toast shows and the city field
        // gets focus.
        EditText focusField = null;
        boolean result = false;
        if (partyField.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Name", Toast.LENGTH_SHORT).show();
            focusField = partyField;
        } else if (cityField.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter City Name", Toast.LENGTH_SHORT).show();
            focusField = cityField;
        } else if (countryField.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Country Name", Toast.LENGTH_SHORT).show();
            focusField = countryField;
        } else if (mobileField.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Phone No.", Toast.LENGTH_SHORT).show();
            focusField = mobileField;
        } else {
            result = true;
        }
        // focusField is set on every branch that leaves result false, so it is non-null here.
        if (!result) {
            focusField.requestFocus();
        }
        return result;
    }

    public void showAlert(Activity activity, String message, String header) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed by tapping outside, so one of its two buttons must be
        // used: "Close" goes to RegisterCancelListener and "Ok" goes to SurrenderLicenseListener.
        builder.setTitle(header).setMessage(message).setCancelable(false).setNegativeButton("Close", new RegisterCancelListener(this)).setIcon(R.drawable.error);
        builder.setPositiveButton("Ok", new SurrenderLicenseListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void manualclick(View v) {
        // When autoSync is true, the button registers in manual mode; otherwise it asks the user
        // to confirm surrendering the current license.
        if (AppConfig.autoSync) {
            requestType = "REG";
            regMode = "M";
            submitForm();
        } else {
            showAlert(this, "Your License will be Surrendered...\nDo you want to Continue ?", "Sales Plus");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_reg);
        progressDialog = new ProgressDialog(this);
        partyField = (EditText) findViewById(R.id.txtparty);
        cityField = (EditText) findViewById(R.id.txtcity);
        countryField = (EditText) findViewById(R.id.txtcountry);
        mobileField = (EditText) findViewById(R.id.txtmobile);
        actionButton = (Button) findViewById(R.id.setting);
        expiryView = (TextView) findViewById(R.id.txtexpiry);
        deviceIdView = (TextView) findViewById(R.id.lbldevidno);
        deviceIdLabelView = (TextView) findViewById(R.id.lbldevid);
        versionView = (TextView) findViewById(R.id.lblversionname);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        infoLayout = (RelativeLayout) findViewById(R.id.linfolayout);
        infoLayout.setOnLongClickListener(new RegisterLongClickListener(this));
        // These locals shadow the static fields of the same names, so filling the form from
        // savedLicense leaves the statics unchanged.
        String partyName = "", cityName = "", countryName = "", mobileNo = "", deviceId = "";
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(pinfo.versionName);
        if (!savedLicense.isEmpty()) {
            // '#'-separated license record: [1] device id, [3..6] party, city, country, mobile
            List<String> list = Arrays.asList(savedLicense.split("\\s*#\\s*"));
            // A record with fewer than seven parts leaves every value empty, and the fields are
            // still locked and the button still changed to surrender.
            if (list.size() >= 7) {
                partyName = list.get(3);
                cityName = list.get(4);
                countryName = list.get(5);
                mobileNo = list.get(6);
                deviceId = list.get(1);
            }
            partyField.setText(partyName);
            cityField.setText(cityName);
            countryField.setText(countryName);
            mobileField.setText(mobileNo);
            deviceIdView.setText(deviceId);
            actionButton.setText("Surrender License");
            actionButton.setEnabled(true);
            partyField.setEnabled(false);
            cityField.setEnabled(false);
            countryField.setEnabled(false);
            mobileField.setEnabled(false);
            // The expiry label shows the user role when one is set and "Demo" otherwise.
            if (!AppConfig.userRole.isEmpty()) expiryView.setText(AppConfig.userRole);
            else expiryView.setText("Demo");
            // In registered mode the fields are read-only, so the keyboard is hidden; the
            // unregistered branch shows it for typing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            partyField.setEnabled(true);
            cityField.setEnabled(true);
            countryField.setEnabled(true);
            mobileField.setEnabled(true);
            actionButton.setText("Already Paid");
            actionButton.setEnabled(true);
            expiryView.setText("Demo");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent viewintent;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_english:
                viewintent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(AppConfig.salesPdfUrl));
                startActivity(viewintent);
                break;
            case R.id.action_gujarati:
                viewintent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(AppConfig.salesGPdfUrl));
                startActivity(viewintent);
                break;
            case R.id.action_hindi:
                viewintent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(AppConfig.salesHPdfUrl));
                startActivity(viewintent);
                break;
            case R.id.action_rateus:
                // The context is assigned before openMarket is called, and that order must be
                // kept.
                LicenseManager.appContext = this;
                LicenseManager.openMarket();
                break;
        }
        // Each handled item also passes to the superclass, which handles the home-as-up item
        // enabled in onCreate.
        return super.onOptionsItemSelected(item);
    }

    public void onlineclick(View v) {
        requestType = "REG";
        // Same path as manualclick's registration branch, but with mode "O" and no autoSync check.
        regMode = "O";
        submitForm();
    }


    private class LicenseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            try {
                progressDialog.setMessage("Getting License Information...");
                progressDialog.setTitle("Sales Plus");
                progressDialog.setCancelable(false);
                progressDialog.show();

            } catch (Exception ex) {
                Toast.makeText(lcReg.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Registration sends the form values, the company address and the mode; surrender
            // sends only the company address and the mobile number.
            switch (requestType) {
                case "REG":
                    serverResponse = licenseService.insertTranData(partyName, cityName, countryName, AppConfig.companyAddress, regMode, "", "MOBDMS", mobileNo);
                    break;
                case "SUR":
                    serverResponse = licenseService.surrenderLicense(AppConfig.companyAddress, "MOBDMS", mobileNo);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // An empty reply gets a message, and then the screen still closes below.
                if (serverResponse.isEmpty()) Toast.makeText(lcReg.this, "Unable To Find Your License Details.", Toast.LENGTH_SHORT).show();
                else {
                    // Replies are matched without regard to case; each known code only shows a
                    // toast, except "SUR", and anything unrecognised is treated as license data.
                    switch (serverResponse.toUpperCase()) {
                        case "BLLIST":
                            Toast.makeText(lcReg.this, "You are not Authorized To Register This Product", Toast.LENGTH_SHORT).show();
                            break;
                        case "LEXP":
                            Toast.makeText(lcReg.this, "License is Expired. Please Purchase New License.", Toast.LENGTH_SHORT).show();
                            break;
                        case "NOSUR":
                            Toast.makeText(lcReg.this, "Please Contact Support To Surrender License.", Toast.LENGTH_SHORT).show();
                            break;
                        case "ERROR":
                            Toast.makeText(lcReg.this, "Problem Doing Registration, Please Contact Support.", Toast.LENGTH_SHORT).show();
                            break;
                        case "MNNA":
                            Toast.makeText(lcReg.this, "Mobile No. Not Authorized", Toast.LENGTH_SHORT).show();
                            break;
                        case "PIS":
                            Toast.makeText(lcReg.this, "Payment is Online", Toast.LENGTH_SHORT).show();
                            break;
                        case "SUR":
                            try {
                                File fdir, licFile;
                                if (android.os.Build.VERSION.SDK_INT < 30) {
                                    fdir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SalesPlus");
                                } else {
                                    fdir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/SalesPlus");
                                }
                                licFile = new File(fdir, "spdms.lic");
                                // Deleting the saved license file and then setting autoSync to
                                // true means a later manualclick goes straight to manual
                                // registration instead of asking to surrender.
                                if (licFile.exists()) {
                                    licFile.delete();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            AppConfig.autoSync = true;
                            Toast.makeText(lcReg.this, "Your License is Surrendered.", Toast.LENGTH_SHORT).show();
                            break;
                        case "":
                            break;
                        default:
                            // Builds the record as reply, "01", party, city, country, mobile, mode
                            // and today's date in dd-MM-yyyy. For example, reply K with party A,
                            // city B, country C, mobile 9 and mode O gives "K#01#A#B#C#9#O#"
                            // followed by the date.
                            String licenseContent = serverResponse + "#01#" + partyName + "#" + cityName + "#" + countryName + "#" + mobileNo + "#" + regMode
                                    + "#" + new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                            writeLicenseFile(licenseContent);
                            LicenseManager lg = new LicenseManager();
                            // The license is checked again right after the file is written, so the
                            // new record is read back at once.
                            lg.verifyLicenseOnStart();
                            break;
                    }
                }
                // On every path through the reply handling the progress dialog is closed and the
                // activity finishes, so the user is returned to the previous screen even after an
                // error message.
                progressDialog.cancel();
                progressDialog.dismiss();
                finish();
            } catch (Exception ex) {
                Toast.makeText(lcReg.this, ex.getMessage(), Toast.LENGTH_LONG);
            }
        }

    }

}
