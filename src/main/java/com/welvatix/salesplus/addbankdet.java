/*
 * Turns intent extras into one of three save paths. In mode 0 with an empty voucher number, a new
 * number is drawn and the row is inserted. In mode 0 with a number from the extra vounum, the old
 * rows are deleted and the voucher is inserted again. In mode 1 the stored row is loaded into the
 * form and later updated in place. Party names come from AccountMaster for the current company,
 * and only an exact list match sets the party code. The save menu item runs saveVoucher, which
 * writes the row, may pass it to the uploader or exporter, and then starts PrintJobTask; that task
 * closes the screen for every receipt action except 4.
 */
package com.welvatix.salesplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Activity for entering or editing a cash or bank receipt voucher. It stores the voucher in
 * transactiontable and then runs print, PDF or SMS output, choosing by AppConfig.receiptAction. It
 * also listens for location updates so the device address can be saved with a new voucher.
 */
public class addbankdet extends androidx.appcompat.app.AppCompatActivity implements  LocationListener {

    private Toolbar toolbar;
    /**
     * Storage form yyyy-MM-dd. It stays empty until a date is picked or mode 1 loads the stored
     * date, and a mode 0 save fills it with today's date when it is still empty.
     */
    String voucherDateText="";
    /**
     * Storage form of the cheque date. It is empty for a new voucher until a date is picked, and
     * in mode 1 it holds whatever the stored row had, which can be empty for a cash receipt.
     */
    String chequeDateText = "";
    Calendar calendar;
    /**
     * Last picked date, with a zero-based month as Calendar and DatePicker use it. Both pickers
     * share these fields, and onCreateDialog reads them only when it first builds each picker.
     */
    int year, month, day;
    TextView companyNameLabel;
    Spinner voucherSpinner;
    String[] voucherTypes;
    /**
     * Trimmed spinner text at save time. Its first character starts a new voucher number and it is
     * written as payment_type.
     */
    String voucherType;
    PlusDatabaseHelper database;
    Bundle extras;
    Button voucherDateButton;
    EditText amountInput, particularInput, chequeNoInput, bankNameInput;
    Button chequeDateButton;
    TextView chequeNoLabel, chequeDateLabel;
    /**
     * Its visibility decides whether the cheque number, cheque date and bank name are required at
     * save and whether a cheque date is defaulted.
     */
    LinearLayout bankLayout;
    AutoCompleteTextView partyNameInput;
    importdata importer;
    /**
     * True makes saveVoucher draw a fresh voucher number. It becomes false when mode 0 extras
     * carry a non-empty vounum, and it is always false in mode 1, so the existing number is kept.
     */
    boolean newRecord = true;
    ArrayList<HashMap<String, String>> partyItems = new ArrayList<HashMap<String, String>>();
    /**
     * Each map has the keys partynm and partycode. loadParties rebuilds the list, and both party
     * listeners search it by exact name.
     */
    List<HashMap<String, String>> partyList = new ArrayList<HashMap<String, String>>();
    /**
     * These are set only from extras, from the stored row, or when the field text equals a list
     * name exactly. Later typing does not clear them.
     */
    String partyName, partyCode;
    /**
     * Form values captured at save time. voucherNo is also what PrintJobTask prints, renders or
     * sends.
     */
    String voucherNo, particular, amount, chequeNo, chequeDate, bankName;
    boolean gpsEnabled, networkEnabled, locationFound;
    /**
     * Address lines joined by newlines. onLocationChanged fills it, and only the insert writes it,
     * to the loc column.
     */
    String address = "";
    ProgressDialog progressDialog;
    Location location;
    double latitude, longitude;
    /**
     * Passed to requestLocationUpdates: at most one update every 20000 ms and after at least 1
     * metre of movement.
     */
    long minTime = 20000, minDistance = 1;
    LocationManager locationManager;
    /**
     * Parsed from the extra id and left at 0 without extras. A value of 0 takes the insert path;
     * any other value takes the update path.
     */
    int mode;
    final Random random = new Random();
    /**
     * Copied from AppConfig.exportMethod. The insert compares it with AUTO ignoring case, while
     * the update needs the exact text Auto.
     */
    String importMode;
    /**
     * While this is empty, receipt action 4 asks for a number through showMobileDialog instead of
     * sending directly.
     */
    String mobileNo = "";
    /**
     * Keeps the pick in the shared date fields and passes a one-based month. For example, picking
     * 5 January 2024 gives selectedMonth 0, which is passed as 1 and shows 05-01-2024 while
     * storing 2024-01-05.
     */
    private DatePickerDialog.OnDateSetListener chequeDateListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Show selected date
            setChequeDate(year, month+1, day);
        }
    };

    /**
     * Same as the cheque listener, but it fills the voucher date. Because the date fields are
     * shared, a cheque picker built later opens on this date.
     */
    private DatePickerDialog.OnDateSetListener voucherDateListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            setVoucherDate(year, month+1, day);
        }
    };


    /**
     * Keeps two forms of one date. The button shows dd-MM-yyyy and voucherDateText holds
     * yyyy-MM-dd for the insert and the update. For example, 3 March 2024 shows as 03-03-2024 and
     * is stored as 2024-03-03.
     */
    final void setVoucherDate(int year, int month, int day) {
        // Show selected date
        voucherDateButton.setText(new StringBuilder().append(String.format("%02d",day)).append("-").append(String.format("%02d",month)).append("-")
                .append(year));

        // %02d pads the day and month to two digits; the year is written as is.
        voucherDateText = year+"-"+ String.format("%02d",month) +"-"+ String.format("%02d",day);
    }

    /**
     * Same dual format as setVoucherDate. chequeDateText is what the insert and the update
     * write.
     */
    final void setChequeDate(int year, int month, int day) {
        // Show selected date
        chequeDateButton.setText(new StringBuilder().append(String.format("%02d",day)).append("-").append(String.format("%02d",month)).append("-")
                .append(year));
        chequeDateText = year+"-"+ String.format("%02d",month) +"-"+ String.format("%02d",day);
    }

    /**
     * AsyncTask runs onPreExecute first, then doInBackground on a worker thread, where printer
     * checks may block. onPostExecute then runs back on the UI thread to produce the output and
     * close the screen.
     */
    private class PrintJobTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Printer work is only attempted for a thermal printer when the output mode is 1.
                if (AppConfig.thermalPrinter == true && AppConfig.receiptAction.intValue() == 1)
                {

                    // A Wi-Fi printer (printerType "1") is checked first, as orderinv's print task
                    // does. Otherwise, with no Bluetooth address, or while printerReady is already
                    // true, no readiness check is made. If printerReady is true, the connection is
                    // initialised instead.
                    if (AppConfig.printerType.equals("1")) {
                        // The result goes into the static AppConfig.printerReady, which
                        // onPostExecute reads to decide between printing a slip and showing the
                        // not-connected toast.
                        AppConfig.printerReady = AppConfig.receiptPrinter.isPrinterReady();
                    }
                    else if (AppConfig.bluetoothAddress.isEmpty() || AppConfig.printerReady ) {
                        if (AppConfig.printerReady ) {
                            AppConfig.receiptPrinter.initializeIfConnected();
                        }

                    }
                    else {
                        AppConfig.printerReady  = AppConfig.receiptPrinter.isPrinterReady();
                    }
                }
            } catch (final Exception ex) {
                // Runs on the background thread, so the failure is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(addbankdet.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            try {

                // Output by receiptAction: 1 prints a slip on a thermal printer or otherwise
                // builds a PDF, 2 builds a PDF for viewing, 3 shows an image and 4 sends an SMS.
                // Any other value produces no output, but the screen still closes.
                if (AppConfig.receiptAction.intValue() == 1) {
                    if (AppConfig.thermalPrinter == true) {
                        // A slip is printed only when the printer reported ready and a voucher
                        // number exists.
                        if (AppConfig.printerReady  && voucherNo.isEmpty() == false)
                        {
                            AppConfig.receiptPrinter.printSlip(voucherNo, "CB");
                        }
                        else {
                            Toast.makeText(addbankdet.this, "Printer Not Connected...Please Check Connection.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppConfig.receiptPrinter.createReceiptPdf(voucherNo, "P"); //As "Print"
                    }
                }
                else if (AppConfig.receiptAction.intValue() == 2) {
                    AppConfig.receiptPrinter.createReceiptPdf(voucherNo, "V"); //As "View"
                } else if (AppConfig.receiptAction.intValue() == 3) {
                    AppConfig.receiptPrinter.showReceiptImage(voucherNo);
                }
                else if (AppConfig.receiptAction.intValue()==4) {
                    // A known number is used at once; otherwise the user is asked, and the
                    // activity stays open for that dialog.
                    if(!mobileNo .isEmpty()){
                        AppConfig.receiptPrinter.sendSms(mobileNo, "CB",voucherNo);
                    }
                    else
                    {
                        showMobileDialog();
                    }
                }
                // The dialog is closed before finish. For action 4 no result is set here and the
                // activity stays open.
                progressDialog.dismiss();
                if(AppConfig.receiptAction.intValue()!=4) {
                    Intent returnIntent = new Intent();
                    // lsaved set to true tells the caller a voucher was written.
                    returnIntent.putExtra("lsaved", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

            } catch (Exception ex) {
                Toast.makeText(addbankdet.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Not cancellable, so the form cannot be used while the printer check runs.
                progressDialog.setMessage("Connecting to Printer");
                progressDialog.setTitle("Smart Plus");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception ex) {
                Toast.makeText(addbankdet.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the form and validates it. It then inserts (mode 0) or updates (other modes) the
     * voucher row, may upload it, and starts PrintJobTask. A failed validation returns before
     * PrintJobTask, so nothing is printed. Any exception is shown as a toast.
     */
    private void saveVoucher() {

        try {
            // Every field is read first, so the checks below compare the trimmed values, not the
            // live views.
            voucherType = voucherSpinner.getSelectedItem().toString().trim();
            particular = particularInput.getText().toString().trim();
            amount = amountInput.getText().toString().trim();
            chequeNo = chequeNoInput.getText().toString().trim();
            // This is the button's shown text in dd-MM-yyyy form and is used only by the checks.
            // chequeDateText is the value that gets stored.
            chequeDate = chequeDateButton.getText().toString().trim();
            bankName = bankNameInput.getText().toString().trim();
            // Today in storage form, the fallback for any empty date string.
            String defaultDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String sqlString = "";


            if (newRecord) {
                // The number is the type's first letter, then R, then ten random digits. A type
                // starting with C gives something like CR4829103756. A new number is drawn on
                // every save attempt, even one that later fails a check.
                voucherNo = voucherType.substring(0, 1) + "R" + randomVoucherNo(10);
            }

            // No row is written without a party picked from the list.
            if (partyName == null || partyName.isEmpty()) {
                Toast.makeText(this, "please select party", Toast.LENGTH_SHORT).show();
                return;
            }

            // Mode 0 inserts, replacing old rows when newRecord is false. Every other mode updates
            // the row whose id is voucherNo.
            if (mode == 0) {

                // An untouched date picker leaves voucherDateText empty, so today's date is used
                // in yyyy-MM-dd form; so is it for the cheque date of a bank receipt, as its
                // button shows.
                if (voucherDateText.isEmpty()) {
                    voucherDateText = defaultDateStr;
                }
                if (chequeDateText.isEmpty() && bankLayout.getVisibility() == View.VISIBLE) {
                    chequeDateText = defaultDateStr;
                }

                // The first missing value shows a toast and returns. The order is amount first,
                // then, for a visible bank section only, cheque number, cheque date and bank name.
                if (amount.isEmpty()) {
                    Toast.makeText(this, "please enter amount", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (bankLayout.getVisibility() == View.VISIBLE) {
                        if (chequeNo.isEmpty()) {
                            Toast.makeText(this, "please enter cheque no.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else {
                            if (chequeDate.isEmpty()) {
                                Toast.makeText(this, "please enter cheque date.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            else
                            {
                                if (bankName.isEmpty()) {
                                    Toast.makeText(this, "please enter bank name", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }


                if (amount.isEmpty() == false && partyName.isEmpty() == false && chequeDate.isEmpty() == false)
                {
                    // A replace deletes the old rows only once the checks above have passed; an
                    // edit (mode 1) updates its row below instead.
                    if (newRecord == false) {
                        sqlString = "Delete From transactiontable where id ='" + sqlText(voucherNo) + "'";
                        database.executeSql(sqlString);
                        sqlString = "Delete From productwise_order where _id = '" + sqlText(voucherNo) + "'";
                        database.executeSql(sqlString);
                    }

                    // Flattens the address into one line. For example, "12 Main St,\nTown\n"
                    // becomes "12 Main St  Town ".
                    if (address != null) {
                        address = address.replace("\n", " ");
                        address = address.replace(",", " ");
                    }

                    // Values follow the column list in order. Text passes through sqlText, so
                    // O'Neil becomes O''Neil inside the literal. A cash receipt with no picked
                    // cheque date keeps chequeDateText empty and stores an empty cheque_date.
                    sqlString = "insert into transactiontable (id,party_code ,party_name,cmpid,cmpname,date ,payment_type, particular ,amount ,cheque_no ,cheque_date ,bank_name,lProcess,loc,cAction) values('" + sqlText(voucherNo) + "','" + sqlText(partyCode) + "','" + sqlText(partyName) +"','" + AppConfig.companyId + "','" + sqlText(AppConfig.companyName) + "','" + voucherDateText + "','" + voucherType + "','" + sqlText(particular) + "','" + sqlText(amount) + "','" + sqlText(chequeNo) + "','" + chequeDateText + "','" + sqlText(bankName) + "','False','" + sqlText(address) + "','A')";

                    database.executeSql(sqlString);

                    // The static appContext is pointed at this activity again just before the
                    // upload, which is given only the voucher number.
                    if ( importMode.toUpperCase().equals("AUTO")) {
                        importdata.appContext = this;
                        importer.uploadReceipts(voucherNo);

                    }

                }
            }
            else {

                // As for a new receipt, a cash receipt turned into a bank one keeps the cheque
                // date its button shows.
                if (chequeDateText.isEmpty() && bankLayout.getVisibility() == View.VISIBLE) {
                    chequeDateText = defaultDateStr;
                }

                // These are the same checks in the same order as the insert path.
                if (amount.isEmpty() == true) 
                {
                    Toast.makeText(this, "please enter amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                else 
                {
                    if (bankLayout.getVisibility() == View.VISIBLE) 
                    {
                        if (chequeNo.isEmpty() == true) 
                        {
                            Toast.makeText(this, "please enter cheque no.", Toast.LENGTH_SHORT).show();
                            return;
                        } else 
                        {
                            if (chequeDate.isEmpty() == true) {
                                Toast.makeText(this, "please enter cheque date.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            else
                            {
                                if (bankName.isEmpty() == true) {
                                    Toast.makeText(this, "please enter bank name", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                
                
                if (amount.isEmpty() == false && partyName.isEmpty() == false && chequeDate.isEmpty() == false) 
                {             

                    // Like the insert, this writes the yyyy-MM-dd fields: the stored values, or
                    // the picked dates.
                    sqlString = "UPDATE transactiontable SET party_code = '"+ sqlText(partyCode) +"',party_name = '"+ sqlText(partyName) +"',date = '"+ voucherDateText +"',payment_type = '"+ voucherType +"',particular = '"+ sqlText(particular) +"',amount = '"+ sqlText(amount) +"',cheque_no = '"+ sqlText(chequeNo) +"',cheque_date = '"+ chequeDateText+"',bank_name = '"+ sqlText(bankName) +"' where id = '" + sqlText(voucherNo) + "'";
                    database.executeSql(sqlString);

                    if  (importMode.equals("Auto")) {
                        // Built with the same values the UPDATE just wrote, including the
                        // storage-form dates.
                        new DataExporter("receipt", voucherNo, partyCode, partyName, voucherDateText, voucherType, particular, amount, chequeNo, chequeDateText, bankName, this);
                    }

                }
            }

            // This is reached only when no check returned early. The task then uses voucherNo for
            // its output.
            new PrintJobTask().execute();

        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    private void loadParties() {
        // Only accounts of the current company are listed. FIELD02 becomes the shown name and
        // FIELD01 the code.
        String sqlString = "Select * from AccountMaster where cmpid = '" + AppConfig.companyId + "'";
        Cursor c = database.querySql(sqlString);
        // With no rows, moveToFirst leaves the cursor after the last row, so the loop adds nothing
        // and the list stays empty.
        c.moveToFirst();
        partyList.clear();
        while (!c.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("partynm", c.getString(c.getColumnIndex("FIELD02")));
            map.put("partycode", c.getString(c.getColumnIndex("FIELD01")));
            partyList.add(map);
            c.moveToNext();
        }

        String[] from = {"partynm", "partycode"};
        int[] to = {R.id.catname};

        PartyListAdapter adapter = new PartyListAdapter(this, partyList);
        partyNameInput.setAdapter(adapter);
        // Suggestions appear after one typed character.
        partyNameInput.setThreshold(1);
        partyNameInput.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matching is by exact shown text and the first match wins, so two accounts with
                // the same name always give the first one's code.
                for (HashMap<String, String> item : partyList) {
                    if (item.get("partynm").equals(partyNameInput.getText().toString())) {
                        partyName = item.get("partynm");
                        partyCode = item.get("partycode");
                        break;
                    }
                }
            }
        });
        partyNameInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                for (HashMap<String, String> item : partyList) {
                    if (item.get("partynm").equals(v.getText().toString())) {
                        partyName = item.get("partynm");
                        partyCode = item.get("partycode");
                        break;
                    }
                }
                // Returning false lets the editor action's default handling go ahead after the
                // party is set.
                return false;
            }
        });
    }

    /**
     * Not cancellable, and it takes digits only. OK passes the field to SmsMobileNoListener and
     * Cancel goes to SmsMobileNoCancelListener, each given this activity.
     */
    private void showMobileDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Enter Mobile No.");
        alertDialogBuilder.setCancelable(false);
        final EditText mobileNoEditText = new EditText(this);
        mobileNoEditText.setText("");
        mobileNoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialogBuilder.setView(mobileNoEditText);
        alertDialogBuilder.setPositiveButton("OK",
                new SmsMobileNoListener(this, mobileNoEditText));
        alertDialogBuilder.setNegativeButton("Cancel",
                new SmsMobileNoCancelListener(this));


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The first digit comes from nextInt(9) plus '1', so it is 1 to 9; every later digit is 0 to
     * 9. A length of 10 always gives ten digits with no leading zero. The length must be at least
     * 1 because digits[0] is always written.
     */
    public String randomVoucherNo(int length) {

        char[] digits = new char[length];
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return new String(digits);
    }

    // doubles single quotes so a value can stand inside a SQL string literal
    private static String sqlText(String value) {
        // A null comes back as null, and string concatenation then writes the text null between
        // the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void getchqdate(View v) {
        // Id 998 makes onCreateDialog build the cheque date picker.
        showDialog(998);

    }

    public void getdate(View v) {

        // Id 999 makes onCreateDialog build the voucher date picker.
        showDialog(999);

    }

    /**
     * Registers for network updates first and for GPS only when the network gave no last known
     * fix. It returns that fix or null, and any error is printed with the previous location
     * returned. A last known fix sets only latitude and longitude; the address is filled only when
     * onLocationChanged receives a fix.
     */
    public Location fetchLocation() {

        try {
            locationManager = (LocationManager) getSystemService(Activity.LOCATION_SERVICE);

            if (androidx.core.content.ContextCompat.checkSelfPermission(addbankdet.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(addbankdet.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                // Clears this listener's earlier registrations before new ones are made.
                locationManager.removeUpdates(this);
            }

            gpsEnabled = locationManager.isProviderEnabled("gps");
            networkEnabled = locationManager.isProviderEnabled("network");
            if (gpsEnabled || networkEnabled) {
                // Set when either provider is on, even if neither has a fix yet.
                locationFound = true;
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                if (gpsEnabled && location == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
                    Log.d("GPS", "GPS Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return location;
    }

    /**
     * onCreate calls this before the edit path uses setSelection, which needs the adapter already
     * attached.
     */
    public void setupVoucherTypes() {
        // Spinner Drop down elements
        voucherTypes = getResources().getStringArray(R.array.voucher_list);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, voucherTypes);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        voucherSpinner.setAdapter(dataAdapter);

        // react to voucher type selection
        voucherSpinner.setOnItemSelectedListener(new DocTypeSelectListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankdet);

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        database = new PlusDatabaseHelper(this);
        companyNameLabel = (TextView) findViewById(R.id.lblcmpname);
        companyNameLabel.setText(AppConfig.companyName);
        voucherDateButton = (Button) findViewById(R.id.btndate);
        amountInput = (EditText) findViewById(R.id.txtamount);
        particularInput = (EditText) findViewById(R.id.txtparti);
        bankNameInput = (EditText) findViewById(R.id.txtbanknm);
        bankLayout = (LinearLayout) findViewById(R.id.llbank);
        // Visibility is what the save checks read, not gravity.
        bankLayout.setGravity(View.GONE);
        voucherSpinner = (Spinner) findViewById(R.id.txtvoucher);
        chequeNoLabel = (TextView) findViewById(R.id.lblchqno);
        chequeDateLabel = (TextView) findViewById(R.id.lblchqdate);

        setupVoucherTypes();

        chequeDateButton = (Button) findViewById(R.id.btnchqdate);
        chequeNoInput = (EditText) findViewById(R.id.txtchqno);
        partyNameInput = (AutoCompleteTextView) findViewById(R.id.txtpartynm);

        // The pickers start on today's date until a date is picked.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The buttons show today in dd-MM-yyyy form while voucherDateText stays empty; a mode 0
        // save then stores today in yyyy-MM-dd form.
        String defaultDateStr = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        voucherDateButton.setText(defaultDateStr);
        chequeDateButton.setText(defaultDateStr);
        importMode = AppConfig.exportMethod;

        extras = getIntent().getExtras();
        loadParties();

        if (extras != null) {
            // The caller must pass id as a numeric string; a missing or non-numeric value throws
            // NumberFormatException here.
            mode = Integer.valueOf(extras.getString("id"));
            if (mode == 0) {
                partyCode = extras.getString("party_code");
                partyName = extras.getString("party_name");
                voucherNo = extras.getString("vounum");
                // A non-empty vounum turns the save into a replace under the same number. The
                // extra must be present, because isEmpty is called on it.
                if (voucherNo.isEmpty() == false) {
                    newRecord = false;
                }
                partyNameInput.setText(partyName);
                // String.valueOf of a double is never empty, so the field is always filled: a
                // missing amount extra reads as 0.0, and 1250 shows as 1250.0.
                String dbl = String.valueOf(extras.getDouble("amount"));
                if (dbl.isEmpty() == false) {
                    amount = String.valueOf(extras.getDouble("amount"));
                    amountInput.setText(amount);
                }

            }
            // Edit mode: the row is looked up by GenVouNum. If no row is found, the form keeps its
            // defaults and the save updates nothing.
            if (mode == 1) {
                newRecord = false;
                voucherNo = getIntent().getExtras().getString("GenVouNum");
                String tablequery = "select * from transactiontable where id = '" + sqlText(voucherNo) + "' ";
                Cursor bankCursor = database.querySql(tablequery);
                bankCursor.moveToFirst();
                if (bankCursor.getCount() > 0) {
                    partyCode = bankCursor.getString(bankCursor.getColumnIndexOrThrow("party_code"));
                    partyName = bankCursor.getString(bankCursor.getColumnIndexOrThrow("party_name"));
                    // The stored dates are kept for the update, which writes them unless a date
                    // is picked.
                    voucherDateText = bankCursor.getString(bankCursor.getColumnIndexOrThrow("date"));
                    chequeDateText = bankCursor.getString(bankCursor.getColumnIndexOrThrow("cheque_date"));
                    voucherType = bankCursor.getString(bankCursor.getColumnIndexOrThrow("payment_type"));
                    particular = bankCursor.getString(bankCursor.getColumnIndexOrThrow("particular"));
                    amount = bankCursor.getString(bankCursor.getColumnIndexOrThrow("amount"));
                    if (bankCursor.getString(bankCursor.getColumnIndexOrThrow("cheque_no")).isEmpty() == false) {
                        chequeNo = bankCursor.getString(bankCursor.getColumnIndexOrThrow("cheque_no"));
                    }
                    if (bankCursor.getString(bankCursor.getColumnIndexOrThrow("cheque_date")).isEmpty() == false) {
                        chequeDate = bankCursor.getString(bankCursor.getColumnIndexOrThrow("cheque_date"));
                    }
                    partyNameInput.setText(partyName);
                    if (bankCursor.getString(bankCursor.getColumnIndexOrThrow("bank_name")).isEmpty() == false) {
                        bankName = bankCursor.getString(bankCursor.getColumnIndexOrThrow("bank_name"));
                    }
                    amountInput.append(amount);
                    // The stored date is shown as is, in yyyy-MM-dd form, unlike the dd-MM-yyyy
                    // shown after a pick.
                    voucherDateButton.setText(voucherDateText);
                    // The spinner position comes from the number's first letter, the same letter
                    // randomVoucherNo's caller put there: C selects 0 and anything else selects 1.
                    String receiptsChar = voucherNo.substring(0, 1);
                    if (receiptsChar.equals("C")) {
                        voucherSpinner.setSelection(0);
                    } else {

                        voucherSpinner.setSelection(1);
                    }
                    particularInput.setText(particular);
                    // A cash receipt has no stored cheque date; the button keeps today's date, which
                    // the save requires.
                    if (chequeDate != null) chequeDateButton.setText(chequeDate);
                    chequeNoInput.setText(chequeNo);
                    bankNameInput.setText(bankName);
                }
            }
        }

        // PrintJobTask uses this dialog, so it must exist before any save.
        progressDialog = new ProgressDialog(this);
        // The static context is set before the importer is built.
        importdata.appContext = this;
        importer = new importdata();

        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                fetchLocation();
            }
        };

        // onCreate runs on the UI thread, so runOnUiThread runs the code at once, and location
        // callbacks arrive on this thread's looper.
        this.runOnUiThread(runnableCode);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog builds each id's picker once and then reuses it, so the shared date fields
        // matter only on the first opening.
        if (id == 999) {
            return new DatePickerDialog(this, voucherDateListener, year, month, day);
        } else if (id == 998) {
            return new DatePickerDialog(this, chequeDateListener, year, month, day);
        }
        return null;
    }

    /**
     * The shared orderinv menu supplies the action_recsave item that onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_orderinv, menu);
        return true;
    }

    /**
     * Reverse-geocodes the fix into at most one result and joins its lines. A failed lookup, a
     * null result or an empty result leaves the previous address unchanged. A result with no lines
     * gives a max index of -1 and an empty address.
     */
    @Override
    public void onLocationChanged(Location location) {

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        StringBuilder adr = new StringBuilder();
        try {
            List<Address> addresses = gcd.getFromLocation(lat, lng, 1);
            int maxIndex = addresses.get(0).getMaxAddressLineIndex();
            for (int i = 0; i <= maxIndex; i++) {
                adr.append(addresses.get(0).getAddressLine(i)).append("\n");
            }
            address = adr.toString();
        } catch (IOException ex) {

        } catch (NullPointerException | IndexOutOfBoundsException ex) {

        }

    }

    @Override
    protected void onDestroy() {
        // The updates asked for in fetchLocation end with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * LocationListener requires these callbacks; provider changes need no action here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_recsave) {
            // After the save, handling still goes on to the superclass.
            saveVoucher();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the same picker as getdate and also shows a short toast.
     */
    public void setDate(View v) {
        showDialog(999);
        Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Opens the same picker as getchqdate and also shows a short toast.
     */
    public void setdate2(View v) {
        showDialog(998);
        Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT)
                .show();
    }
}
