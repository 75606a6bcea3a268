/*
 * Screen for creating or editing one AccountMaster row through the database helper's SQL calls.
 * onCreate wires the text boxes and five spinners. When the launching intent carries extras, it
 * loads the stored row by its code into the boxes and into shared code, name and position fields
 * before the spinners are filled, so each load method can preselect the stored entry. Spinner
 * choices flow back through onItemSelected, which updates those same fields. The save menu item
 * runs saveAccount, which derives the balances from the credit/debit choice and either inserts a
 * new row or updates the existing one. The contact menu item opens the system contact picker, and
 * onActivityResult copies the picked contact's name, first phone number and first email into the
 * form.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as the single selection listener for all five spinners; onItemSelected tells
 * them apart by the prompt text each load method sets.
 */
public class addaccount extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{

    PlusDatabaseHelper dbHelper;

    /**
     * True until onCreate finds intent extras; the load methods use it to choose between matching
     * the stored codes and the new-account defaults.
     */
    public boolean isNewAccount = true;
    private Context context;
    public int randomChar;
    public Bundle extras;

    /**
     * Zero unless the intent extras carry "_id"; saveAccount inserts when it is zero and updates
     * otherwise.
     */
    public int accountId = 0;
    public String accountName;
    /**
     * Key of the row in FIELD01: a fresh "AM" code for a new account, or the "GenAcCode" extra
     * when editing; the insert, the company update and the edit update are all keyed by it.
     */
    public String accountCode;
    public String accountStatus = "";
    public String storedGroupCode;
    public String currentOutstanding;
    public String openingBalance;
    public String debitAmount;
    public String creditAmount;
    public String closingBalance;
    public String addressValue;
    public String stateNameFromDb;
    public String cityNameFromDb;
    public String areaNameFromDb;
    public String pincodeValue;
    public String mobileValue;
    public String websiteValue;
    public String emailValue;


    List<HashMap<String,String>> crdbList = new ArrayList<>();
    public Spinner crdbSpinner;
    SimpleAdapter crdbAdapter;
    /**
     * The code, name and position fields kept for each spinner are shared state: onCreate seeds
     * codes and names from the stored row, the load methods turn codes into positions,
     * onItemSelected overwrites all three, and saveAccount writes the codes and names.
     */
    String groupCode = "";
    String crdbType ="";
    String groupName = "";
    int groupPosition;
    int crdbPosition;

    List<HashMap<String,String>> groupList = new ArrayList<>();
    public Spinner groupSpinner;
    SimpleAdapter groupAdapter;

    List<HashMap<String,String>> cityList = new ArrayList<>();
    String cityCode = "";
    String cityName = "";
    int cityPosition;
    public Spinner citySpinner;
    SimpleAdapter cityAdapter;

    List<HashMap<String,String>> stateList = new ArrayList<>();
    String stateCode = "";
    String stateName = "";
    int statePosition;
    public Spinner stateSpinner;
    SimpleAdapter stateAdapter;

    String areaCode = "";
    String areaName = "";
    int areaPosition;
    public Spinner areaSpinner;
    List<HashMap<String,String>> areaList = new ArrayList<>();
    SimpleAdapter areaAdapter;


    TextView navTitle;
    public EditText nameInput,addressInput,pincodeInput,mobileInput;
    public EditText emailInput,websiteInput,openingBalanceInput;
    LinearLayout addressLayout;
    public Random random;
    private Toolbar toolbar;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";


    // Doubles single quotes so typed text cannot break out of the SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Launches the system contact picker with request code 1, which onActivityResult checks before
     * reading the result.
     */
    private void pickContact() {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, 1);

    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the form untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Uri uri = data.getData();
            try {
                Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // Only contacts flagged with a phone number are read further, so a contact
                    // with an email but no phone fills nothing.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        phones.moveToFirst();
                        // Only the first phone row is used; a contact with several numbers fills
                        // the form with whichever row the provider returns first.
                        if (phones.getCount() > 0) {
                            String contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            nameInput.setText(contactName);
                            mobileInput.setText(contactNumber.trim());
                            Toast.makeText(getApplicationContext(), contactNumber, Toast.LENGTH_SHORT).show();
                        }
                        // The email lookup uses the same contact id, and again only the first row
                        // is copied.
                        Cursor emails = this.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
                        emails.moveToFirst();
                        if (emails.getCount() > 0) {
                            String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                            emailInput.setText(emailAddress);
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure in the lookups ends here; boxes already filled before the failing
                // step keep their new text.
                String msg = e.getMessage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaccount);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        navTitle = findViewById(R.id.txtnav);
        navTitle.setText(AppConfig.companyName);
        context = this;
        dbHelper = new PlusDatabaseHelper(this);
        addressLayout = findViewById(R.id.addresslayout);
        nameInput = (EditText) findViewById(R.id.txtnm);
        openingBalanceInput = (EditText) findViewById(R.id.txtopacbal);
        addressInput = (EditText) findViewById(R.id.txtadd);
        pincodeInput = (EditText) findViewById(R.id.txtpincode);
        mobileInput = (EditText) findViewById(R.id.txtmob);
        emailInput = (EditText) findViewById(R.id.txtemail);
        websiteInput = (EditText) findViewById(R.id.txtwebsie);
        citySpinner = (Spinner) findViewById(R.id.txtcity);
        stateSpinner = (Spinner) findViewById(R.id.txtstate);
        groupSpinner = (Spinner) findViewById(R.id.txtgrpnm);
        crdbSpinner = (Spinner) findViewById(R.id.itemcrdb);
        areaSpinner = (Spinner) findViewById(R.id.txtarea);
        citySpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);
        groupSpinner.setOnItemSelectedListener(this);
        areaSpinner.setOnItemSelectedListener(this);
        crdbSpinner.setOnItemSelectedListener(this);
        // The credit/debit spinner is filled before extras are read, so isNewAccount is still true
        // inside loadCrdbTypes and the stored type is chosen further down instead.
        this.loadCrdbTypes();

        // New-account defaults: the balances start at "0", and edit mode replaces them with the
        // stored values.
        openingBalance = String.valueOf(0);
        debitAmount = String.valueOf(0);
        creditAmount = String.valueOf(0);
        random = new Random();
        // nextInt(15) yields 0 to 14, so randomChar lies between 65 and 79.
        randomChar = random.nextInt(15) + 65;
        extras = getIntent().getExtras();
        // A fresh code is generated even in edit mode and then replaced by the extra below.
        accountCode = "AM" +  new AppConfig(this).randomDigits(6);
        closingBalance = "0";
        // Any extras at all switch the screen to edit mode, even if "GenAcCode" is absent.
        if (extras != null)
        {
            isNewAccount = false;
            accountCode = getIntent().getExtras().getString("GenAcCode");
            accountId = getIntent().getExtras().getInt("_id");
            // The stored row is looked up by its code; with no match the boxes stay empty, but the
            // screen still runs in edit mode.
            Cursor c = dbHelper.querySql("select* from AccountMaster where FIELD01 = '" + escapeSql(accountCode) + "' ");
            c.moveToFirst();
            if (c.getCount() > 0)
            {
                accountName = c.getString(c.getColumnIndexOrThrow("FIELD02"));
                storedGroupCode = c.getString(c.getColumnIndexOrThrow("FIELD05"));
                accountStatus = c.getString(c.getColumnIndexOrThrow("FIELD07"));
                currentOutstanding = c.getString(c.getColumnIndexOrThrow("FIELD80"));
                openingBalance = c.getString(c.getColumnIndexOrThrow("FIELD90"));
                debitAmount = c.getString(c.getColumnIndexOrThrow("FIELD97"));
                creditAmount = c.getString(c.getColumnIndexOrThrow("FIELD98"));
                closingBalance = c.getString(c.getColumnIndexOrThrow("FIELD99"));
                addressValue = c.getString(c.getColumnIndexOrThrow("ADDRESS1"));
                stateNameFromDb = c.getString(c.getColumnIndexOrThrow("FIELD52"));
                cityNameFromDb = c.getString(c.getColumnIndexOrThrow("FIELD17"));
                areaNameFromDb = c.getString(c.getColumnIndexOrThrow("FIELD19"));
                pincodeValue = c.getString(c.getColumnIndexOrThrow("PINCODE"));
                mobileValue = c.getString(c.getColumnIndexOrThrow("MOBILE"));
                emailValue = c.getString(c.getColumnIndexOrThrow("EMAIL"));
                websiteValue = c.getString(c.getColumnIndexOrThrow("WEBSITE"));
                // The codes and names seeded here are what loadGroups, loadCities, loadStates and
                // loadAreas later match against to preselect rows.
                groupCode = c.getString(c.getColumnIndexOrThrow("FIELD05"));
                cityCode = c.getString(c.getColumnIndexOrThrow("FIELD16"));
                stateCode = c.getString(c.getColumnIndexOrThrow("FIELD51"));
                areaCode = c.getString(c.getColumnIndexOrThrow("FIELD18"));
                cityName = c.getString(c.getColumnIndexOrThrow("FIELD17"));
                areaName = c.getString(c.getColumnIndexOrThrow("FIELD19"));
                stateName = c.getString(c.getColumnIndexOrThrow("FIELD52"));
                // append adds the stored text after whatever is already in the box, which is empty
                // at this point.
                nameInput.append(accountName);
                openingBalanceInput.append(openingBalance);
                addressInput.append(addressValue);
                pincodeInput.append(pincodeValue);
                mobileInput.append(mobileValue);
                emailInput.append(emailValue);
                websiteInput.append(websiteValue);

                if(!isNewAccount)
                {
                    if(!openingBalance.isEmpty())
                    {
                        // The sign of the stored balance picks the spinner row, relying on the row
                        // order built in loadCrdbTypes: "-500" selects index 2, and "250" or "0"
                        // selects index 1.
                        if (Double.valueOf(openingBalance) < 0) {
                            crdbSpinner.setSelection(2); // = DEBIT
                        } else {
                            crdbSpinner.setSelection(1); // = CREDIT
                        }
                    }

                    else
                    {
                        crdbSpinner.setSelection(0);
                    }

                }
            }

            for (int i = 0; i < stateSpinner.getCount(); i++) {
                if (stateSpinner.getItemAtPosition(i).equals(stateNameFromDb)) {
                    stateSpinner.setSelection(i);
                }
            }

            for (int i = 0; i < citySpinner.getCount(); i++) {
                if (citySpinner.getItemAtPosition(i).equals(cityNameFromDb)) {
                    citySpinner.setSelection(i);
                }
            }
        }

            // The spinners are filled only after the stored codes are known, so each load method
            // can translate a code into a row position.
            this.loadGroups();
            this.loadCities();
            this.loadStates();
            this.loadAreas();
        }



    /**
     * Rebuilds the group spinner from GroupMaster ordered by FIELD02. Index 0 is a "Select Group"
     * placeholder with code "0", and each real row also carries an "acstatus" value that
     * onItemSelected reads.
     */
    public void loadGroups() {
        Cursor cursor = dbHelper.querySql("Select * from GroupMaster order by FIELD02");
        cursor.moveToFirst();
        groupList.clear();
        HashMap<String, String> allitem = new HashMap<>();
        allitem.put("grpname", "Select Group");
        allitem.put("grpcode", "0");
        groupList.add(allitem);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("grpname", cursor.getString(cursor.getColumnIndex("FIELD02")));
            map.put("grpcode", cursor.getString(cursor.getColumnIndex("FIELD01")));
            map.put("acstatus", cursor.getString(cursor.getColumnIndex("FIELD08")));
            groupList.add(map);
            // The match is on the exact code. With no match the placeholder stays selected.
            if (!isNewAccount && map.get("grpcode").equals(groupCode)) {
                // Cursor positions start at 0 but spinner row 0 is the placeholder, so cursor row
                // 2 becomes spinner index 3.
                groupPosition = (cursor.getPosition() + 1);
            }

            // For a new account, the group whose code contains "G0000009" is preselected. If
            // several codes contain it the last one wins, and with none groupPosition keeps its
            // previous value, 0 on first load.
            if (isNewAccount && map.get("grpcode").contains("G0000009")) {
                groupPosition = (cursor.getPosition() + 1);
            }


            cursor.moveToNext();
        }
        String[] from = new String[]{"grpname", "grpcode"};
        int[] to = new int[]{android.R.id.text1};
        groupAdapter = new SimpleAdapter(getBaseContext(), groupList, android.R.layout.simple_list_item_2, from, to);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setPrompt("Select Group");
        groupSpinner.setAdapter(groupAdapter);
        // The selection made here reaches onItemSelected, which copies the chosen row's code, name
        // and status back into the shared fields.
        groupSpinner.setSelection(groupPosition);
    }

    /**
     * Fills the state spinner with a placeholder at 0. Only edit mode preselects a row, using the
     * same exact-match and plus-one rules as loadGroups.
     */
    public void loadStates() {
        Cursor cursor = dbHelper.queryTable("StateMaster");
        cursor.moveToFirst();
        stateList.clear();
        HashMap<String, String> allitem = new HashMap<>();
        allitem.put("statename", "Select State");
        allitem.put("statecode", "0");
        stateList.add(allitem);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("statename", cursor.getString(cursor.getColumnIndex("StateName")));
            map.put("statecode", cursor.getString(cursor.getColumnIndex("StateCode")));
            stateList.add(map);
            if (!isNewAccount && map.get("statecode").equals(stateCode)) {
                statePosition = (cursor.getPosition() + 1);
            }
            cursor.moveToNext();
        }
        String[] from = new String[]{"statename", "statecode"};
        int[] to = new int[]{android.R.id.text1};
        stateAdapter = new SimpleAdapter(getBaseContext(), stateList, android.R.layout.simple_list_item_2, from, to);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setPrompt("Select State");
        stateSpinner.setAdapter(stateAdapter);

        // New accounts keep the placeholder, so stateName stays empty until the user picks a
        // state.
        if (!isNewAccount) {
            stateSpinner.setSelection(statePosition);
        }

    }


    /**
     * Fills the area spinner from AreaMaster in table order with a "Select Area" placeholder of
     * code "0". In edit mode, the row whose code equals the stored areaCode is selected, shifted
     * by one for the placeholder; new accounts keep the placeholder.
     */
    public void loadAreas() {
        Cursor cursor = dbHelper.queryTable("AreaMaster");
        cursor.moveToFirst();
        areaList.clear();
        HashMap<String, String> allitem = new HashMap<>();
        allitem.put("areaname", "Select Area");
        allitem.put("areacode", "0");
        areaList.add(allitem);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("areaname", cursor.getString(cursor.getColumnIndex("AreaName")));
            map.put("areacode", cursor.getString(cursor.getColumnIndex("AreaCode")));
            areaList.add(map);
            if (!isNewAccount && map.get("areacode").equals(areaCode)) {
                areaPosition = (cursor.getPosition() + 1);
            }
            cursor.moveToNext();
        }
        String[] from = new String[]{"areaname", "areacode"};
        int[] to = new int[]{android.R.id.text1};
        areaAdapter = new SimpleAdapter(getBaseContext(), areaList, android.R.layout.simple_list_item_2, from, to);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setPrompt("Select Area");
        areaSpinner.setAdapter(areaAdapter);
        if (!isNewAccount) {
            areaSpinner.setSelection(areaPosition);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addaccount, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_save)
        {
            saveAccount();
        }
        else if (id == R.id.action_contact)
        {
            pickContact();
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the form, derives the balance fields, rejects an empty name, then inserts or updates
     * the AccountMaster row and closes the screen. Any exception, such as a non-numeric opening
     * balance reaching Double.valueOf, is shown as a toast and the screen stays open.
     */
    private void saveAccount()
    {
        try {
            String accountName = nameInput.getText().toString().trim();
            // The outstanding value is reset to "0.0" on every save, in edit mode too, replacing
            // what onCreate loaded.
            currentOutstanding = "0.0";

            // An empty box keeps the earlier value: "0" for a new account, or the stored balance
            // when editing.
            if (!openingBalanceInput.getText().toString().isEmpty())
            {
                openingBalance = openingBalanceInput.getText().toString().trim();
            }


            // CREDIT keeps the sign as typed: opening 700.50 with debit and credit at "0" gives
            // closing "700.5". The debit and credit amounts are never read from the form, so they
            // stay at "0" or at their stored values.
            if (crdbType.equals("1"))
            {
                closingBalance = String.valueOf(Double.valueOf(openingBalance) + Double.valueOf(debitAmount) - Double.valueOf(creditAmount));
            }

            // Type "2" (DEBIT) makes the amount negative first, e.g. 700.50 becomes -700.5, giving
            // closing "-700.5"; a stored -500 shown in the box stays -500.0. With the placeholder
            // type "0", closingBalance is not recomputed.
            if (crdbType.equals("2"))
            {
                if(!openingBalance.isEmpty())
                {
                    double neg = -Math.abs(Double.parseDouble(openingBalance));
                    openingBalance = String.valueOf(neg);
                }
                closingBalance = String.valueOf(Double.valueOf(openingBalance) + Double.valueOf(debitAmount) - Double.valueOf(creditAmount));
            }



            // The name check runs only after the balances were computed, so an empty name leaves
            // those fields changed but writes nothing.
            if (accountName.isEmpty()) {
                Toast.makeText(this, "please enter accountname", Toast.LENGTH_LONG).show();
                return;
            }



            else
            {
                emailValue = emailInput.getText().toString().trim();
                String addressValue = addressInput.getText().toString().trim();
                String pincodeValue = pincodeInput.getText().toString().trim();
                String mobileValue = mobileInput.getText().toString().trim();
                String websiteValue = websiteInput.getText().toString().trim();
                String selectedCity = citySpinner.getItemAtPosition(cityPosition).toString();
                String selectedState = stateSpinner.getItemAtPosition(statePosition).toString();
                String selectedArea = areaSpinner.getItemAtPosition(areaPosition).toString();



                // Insert or update is decided by accountId rather than isNewAccount, so edit-mode
                // extras without an "_id" also take the insert path.
                if (accountId == 0)
                {
                    // COLLATE NOCASE makes the duplicate check case-insensitive, so an existing
                    // "Shop" blocks a new "SHOP".
                    Cursor compare = dbHelper.querySql("select * from AccountMaster where FIELD02 = '" + escapeSql(accountName) + "' COLLATE NOCASE");
                    compare.moveToFirst();
                    if (compare.getCount() > 0)
                    {
                        Toast.makeText(this, "AccountName already exist", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else{
                        // Columns not on the form are written as empty strings, and ldefault as
                        // '1'. City, area and state go in as code and name pairs taken from the
                        // spinner fields.
                        String sql = "Insert into AccountMaster (FIELD01 , FIELD02 ,FIELD03 ,FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ," +
                                "FIELD10 ,FIELD11 ,FIELD12 ,FIELD13 ,FIELD14 ,FIELD15 ,FIELD16, FIELD17 ,FIELD18 ,FIELD19 ," +
                                "FIELD20 ,FIELD21 ,FIELD22, FIELD31 ,FIELD32 ,FIELD33 ,FIELD34 ,FIELD51 , FIELD52, FIELD80 ," +
                                "FIELD90 ,FIELD97 ,FIELD98 ,FIELD99,ADDRESS1 ,ADDRESS2 ,ADDRESS3 ,ADDRESS4 ,PHONE1 ,PHONE2 ," +
                                "MOBILE ,PINCODE ,CONTACT_PERSON ,CURRENT_OUTSTANDING ,EMAIL ,WEBSITE ,ldefault )" +
                                "VALUES ('" + accountCode + "','" + escapeSql(accountName) + "','','','" + groupCode + "','','" +
                                accountStatus + "','','','','','','','','','" +
                                cityCode + "','" + escapeSql(cityName) + "','" + areaCode + "','" + escapeSql(areaName) + "','','','','','','','','" +
                                stateCode + "','" + escapeSql(stateName) + "','" + currentOutstanding + "','" + escapeSql(openingBalance) + "','" + debitAmount + "','" + creditAmount + "','" + closingBalance + "','" +
                                escapeSql(addressValue) + "','','','','','','" + escapeSql(mobileValue) + "','" + escapeSql(pincodeValue) + "','','','" + escapeSql(emailValue) + "','" + escapeSql(websiteValue) + "','1')";

                        dbHelper.executeSql(sql);
                        // Company id and name are set in a second statement with bound arguments,
                        // keyed by the accountCode just inserted.
                        dbHelper.getWritableDatabase().execSQL("UPDATE AccountMaster SET cmpid = ?, cmpname = ? WHERE FIELD01 = ?", new Object[]{AppConfig.companyId, AppConfig.companyName, accountCode});
                    }

                } else
                    {
                        // The update rewrites the form-backed columns by accountCode, runs no
                        // duplicate-name check, and leaves cmpid and cmpname as they were.
                        String sql = "UPDATE AccountMaster SET FIELD02 = '" + escapeSql(accountName) + "',FIELD05='" + groupCode + "',FIELD07='" + accountStatus + "',FIELD80='" + currentOutstanding + "',FIELD90='" + escapeSql(openingBalance) + "',FIELD97='" + debitAmount + "',FIELD98='" + creditAmount + "',FIELD99='" + closingBalance + "',ADDRESS1='" + escapeSql(addressValue) +
                                "',FIELD52='" + escapeSql(stateName) + "',FIELD17='" + escapeSql(cityName) + "'" +  ",FIELD16='" + cityCode + "',FIELD51='" + stateCode + "',FIELD18='" + areaCode + "',FIELD19='" + escapeSql(areaName) + "'" + ",PINCODE='" + escapeSql(pincodeValue) + "',MOBILE='" + escapeSql(mobileValue) + "',EMAIL='" + escapeSql(emailValue) + "',WEBSITE='" + escapeSql(websiteValue) + "' WHERE FIELD01 = '" + escapeSql(accountCode) + "'";

                        dbHelper.executeSql(sql);
                    }
                // Reached after either write; the validation returns above leave the screen open.
                finish();
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One listener serves all five spinners. The prompt text set by each load method tells them
     * apart, and each branch copies the chosen row's code, position and name into the shared
     * fields that saveAccount writes.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        HashMap<String,String> item = (HashMap<String,String>)adapterView.getAdapter().getItem(position);
        Spinner spinner = (Spinner) adapterView;

        if (spinner.getPrompt() == "Select Group") {
            groupCode = item.get("grpcode");
            groupPosition = position;
            groupName = item.get("grpname");
            // Only real group rows carry "acstatus". The placeholder yields null, which sets
            // accountStatus to null and leaves the address section's visibility unchanged.
            accountStatus = item.get("acstatus");
            if (accountStatus != null)
            {
                // Groups with status "PR" show the address section; any other non-null status
                // hides it.
                if (accountStatus.equals("PR")) {
                addressLayout.setVisibility(View.VISIBLE);
            } else { addressLayout.setVisibility(View.GONE); }
            }
        }

        else if (spinner.getPrompt() =="Select City")
        {
            cityCode = item.get("citycode");
            cityPosition = position;
            // Choosing the placeholder (code "0") clears the name, so saving stores code "0" with
            // an empty city name; state and area below follow the same rule.
            if(cityCode.equals("0")) {cityName = ""; }
            else {cityName = item.get("cityname");}
        }

        else if (spinner.getPrompt() =="Select State")
        {
            stateCode = item.get("statecode");
            statePosition = position;
            if(stateCode.equals("0")) {stateName = ""; }
            else {stateName = item.get("statename");}

        }

        else if (spinner.getPrompt() =="Select Area")
        {
            areaCode = item.get("areacode");
            areaPosition = position;
            if(areaCode.equals("0")) {areaName = ""; }
            else {areaName = item.get("areaname");}
        }

        else if (spinner.getPrompt() =="Select")
        {
            // Holds "0", "1" or "2", which saveAccount uses to decide the sign of the balance.
            crdbType = item.get("crdbcode");
            crdbPosition = position;
        }

        String selectedItem = adapterView.getItemAtPosition(position).toString();


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * Builds a fixed three-row list, "Select" "0", "CREDIT" "1", "DEBIT" "2"; the index selections
     * in onCreate depend on this order.
     */
    public void loadCrdbTypes() {
        crdbList.clear();
        HashMap<String, String> allitem = new HashMap<>();
        allitem.put("crdbname", "Select");
        allitem.put("crdbcode", "0");
        crdbList.add(allitem);
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("crdbname", "CREDIT");
            map.put("crdbcode", "1");
            crdbList.add(map);
        }
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("crdbname", "DEBIT");
            map.put("crdbcode", "2");
            crdbList.add(map);
        }

        String[] from = new String[]{"crdbname", "crdbcode"};
        int[] to = new int[]{android.R.id.text1};
        crdbAdapter = new SimpleAdapter(getBaseContext(), crdbList, android.R.layout.simple_list_item_2, from, to);
        crdbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        crdbSpinner.setPrompt("Select");
        crdbSpinner.setAdapter(crdbAdapter);

        // When called from onCreate, this branch is skipped because edit mode has not been
        // detected yet.
        if (!isNewAccount) {
            crdbSpinner.setSelection(crdbPosition);

        }


    }







    /**
     * Same pattern as loadAreas for CityMaster: placeholder at index 0, and edit mode preselects
     * the stored cityCode at cursor position plus one.
     */
    public void loadCities()
    {
        Cursor cursor = dbHelper.queryTable("CityMaster");
        cursor.moveToFirst();
        cityList.clear();
        HashMap<String, String> allitem = new HashMap<>();
        allitem.put("cityname", "Select City");
        allitem.put("citycode", "0");
        cityList.add(allitem);
        while (!cursor.isAfterLast())
        {
            {
                HashMap<String, String> map = new HashMap<>();
                map.put("cityname", cursor.getString(cursor.getColumnIndex("CityName")));
                map.put("citycode", cursor.getString(cursor.getColumnIndex("CityCode")));
                cityList.add(map);
                if (!isNewAccount &&  map.get("citycode").equals(cityCode)) {
                    cityPosition = (cursor.getPosition() + 1);
                }
            }
            cursor.moveToNext();
        }
        String[] from = new String[]{"cityname", "citycode"};
        int[] to = new int[]{android.R.id.text1};
        cityAdapter = new SimpleAdapter(getBaseContext(), cityList, android.R.layout.simple_list_item_2, from, to);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setPrompt("Select City");
        citySpinner.setAdapter(cityAdapter);

        if (!isNewAccount) {citySpinner.setSelection(cityPosition);}
    }




}
