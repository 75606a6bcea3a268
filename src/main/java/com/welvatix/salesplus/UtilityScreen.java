/*
 * Utility activity that loads the saved language into AppConfig and preselects it in a three-entry
 * spinner. It also shows the device id in alerts and builds a partywise delete dialog. For that
 * dialog, utilityclick records in deleteType whether orders or receipts are meant and fills a new
 * ListView with the company's AccountMaster rows through loadAccounts. The actual deletion or
 * cancel is left to DeletePartyDataListener or PartywiseDeleteCancelListener. The database helper
 * is created in onCreate, so the query methods depend on onCreate having run first.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UtilityScreen extends AppCompatActivity {
    Button imeiButton,deleteOrderButton,deleteReceiptButton;
    private Toolbar toolbar;
    PlusDatabaseHelper database;
    /**
     * Language code from LangMaster. It stays empty until loadLanguage finds a row and is compared
     * with the spinner's CODE values.
     */
    String language = "";
    Spinner languageSpinner;
    SimpleAdapter languageAdapter;
    /**
     * Replaced by a new ListView each time utilityclick builds the dialog; loadAccounts needs it
     * assigned before it sets the adapter.
     */
    ListView accountList;
    ArrayList<HashMap<String, String>> languageItems = new ArrayList<HashMap<String, String>>();
    /**
     * Rebuilt from AccountMaster on every loadAccounts call.
     */
    ArrayList<Party> accounts;

    TextView languageLabel;
    /**
     * Set to ORDER or RECEIPT by utilityclick; keeps its previous value when some other view
     * triggers that method.
     */
    String deleteType="";
    DeletePartyOrderAdapter accountAdapter;
    List<HashMap<String, String>> hashMapList = new ArrayList<HashMap<String, String>>();

    /**
     * Shows the id from AppConfig.getDeviceId through LicenseManager's alert helper.
     */
    public void ShowImei(View view) {
        LicenseManager.showAlert(this, "Your IMEI No is " + AppConfig.getDeviceId(this), "IMEI ");
    }

    /**
     * Puts the same id into a custom dialog layout with an OK button handled by
     * ImeiDialogOkListener.
     */
    public void getimei(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("IMEI NUMBER");
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(AppConfig.getDeviceId(this));
        text.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(text);
        alert.setView(layout);

        alert.setPositiveButton("OK", new ImeiDialogOkListener(this));

        AlertDialog al = alert.create();

        // show can throw if the activity's window is no longer valid; here the exception is only
        // logged.
        try {
            al.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the stored language code from the first LangMaster row and copies it into
     * AppConfig.language.
     */
    public void loadLanguage() {
        Cursor cursor = database.querySql("select * from LangMaster");
        cursor.moveToFirst();
        // With no rows, language keeps its initial empty value.
        if (cursor.getCount() > 0) {
            language = cursor.getString(cursor.getColumnIndexOrThrow("Language"));
            AppConfig.language = language;
        }
    }
    public void loadAccounts() {
        // Only rows for the current company are read, with sqlEscapeString quoting the id.
        Cursor dataset = database.querySql("select * from AccountMaster where cmpid = " + DatabaseUtils.sqlEscapeString(AppConfig.companyId));
        accounts = new ArrayList<>();
        dataset.moveToFirst();
        // Starts at the first row and runs getCount times, so with no rows the adapter gets an
        // empty list. FIELD01 goes into contactPerson and FIELD02 into partyCode.
        for (int i = 0; i < dataset.getCount(); i++) {
            Party tempValues = new Party();
            tempValues.setContactPerson(dataset.getString(dataset.getColumnIndexOrThrow("FIELD01")));
            tempValues.setPartyCode(dataset.getString(dataset.getColumnIndexOrThrow("FIELD02")));
            accounts.add(tempValues);
            dataset.moveToNext();
        }

        Resources res=getResources();
        accountAdapter=new DeletePartyOrderAdapter(this, accounts ,res);
        accountList.setAdapter(accountAdapter);
    }
    public void setupLanguageSpinner() {
        // Clearing first stops repeated calls from adding the three entries again.
        languageItems.clear();
        try {
            HashMap<String, String> next = new HashMap<String, String>();
            next.put("CODE", "01");
            next.put("LANGUAGE", "GUJARATI");
            languageItems.add(next);
            next = new HashMap<String, String>();
            next.put("CODE", "02");
            next.put("LANGUAGE", "ENGLISH");
            languageItems.add(next);
            next = new HashMap<String, String>();
            next.put("CODE", "03");
            next.put("LANGUAGE", "HINDI");
            languageItems.add(next);
            // Only LANGUAGE is shown, because dataCELLS has one view id. CODE is not bound to any
            // view but stays in each map for the lookup in onCreate.
            String[] colHEADS = new String[] { "LANGUAGE", "CODE"};
            int[] dataCELLS = new int[] { android.R.id.text1};
            languageAdapter= new SimpleAdapter(getBaseContext(),
                    languageItems, android.R.layout.simple_spinner_item,
                    colHEADS, dataCELLS);
            languageSpinner.setAdapter(languageAdapter);
            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The selection listener is attached only after the adapter is set.
            languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility_screen);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The helper must exist before loadLanguage queries it.
        database = new PlusDatabaseHelper(this);
        imeiButton=findViewById(R.id.btnimei);
        deleteOrderButton=findViewById(R.id.btndeleteord);
        deleteReceiptButton=findViewById(R.id.btndeleterec);
        languageLabel = findViewById(R.id.txtlang);
        languageSpinner = findViewById(R.id.splang);
        // Language must be loaded before the loop below; a missing LangMaster row leaves language
        // empty and no entry is selected.
        loadLanguage();
        setupLanguageSpinner();
        if (!language.isEmpty()) {
            // Each entry's CODE is compared with the stored code. For example, a stored "02"
            // selects the ENGLISH entry at index 1.
            for (int i = 0; i < languageAdapter.getCount(); ++i) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) languageAdapter
                        .getItem(i);
                String value = map.get("CODE").toString();
                if (language.equals(value)) {
                        languageSpinner.setSelection(i);
                    }
                }
            }
    }
    public void utilityclick(View view) {
        // Ids are compared as strings. A view other than the two delete buttons leaves deleteType
        // as the last call set it.
        String viewid=String.valueOf(view.getId());
        if(viewid.equals(String.valueOf(deleteOrderButton.getId())))
        {
            deleteType="ORDER";
        }
        else if(viewid.equals(String.valueOf(deleteReceiptButton.getId())))
        {
            deleteType="RECEIPT";
        }
        getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Partywise Order");
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(parms);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        layout.setPadding(2, 2, 2, 2);

        // A fresh ListView is created for each dialog and must be assigned before loadAccounts
        // gives it an adapter.
        accountList = new ListView(this);
        LinearLayout.LayoutParams det = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        det.bottomMargin=5;
        layout.addView(accountList, det);
        loadAccounts();
        builder.setView(layout);
        // The dialog is not cancelable, so back and outside taps do not close it; only Cancel or
        // OK does.
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new PartywiseDeleteCancelListener(this));
        builder.setPositiveButton("OK", new DeletePartyDataListener(this));
        AlertDialog al = builder.create();
        try {
            al.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
