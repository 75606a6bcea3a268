/*
 * Activity for editing the current company's print settings: logo, page width, Bluetooth or Wi-Fi
 * printer, mono printing and thermal or laser method, plus printer IP and cutter and drawer
 * command text. onCreate reads the stored GenSetting row into the value fields, then builds each
 * spinner and selects the stored code, which is also the item's position. onItemSelected copies
 * each new choice back into its value field and shows or hides the Wi-Fi and thermal sections.
 * Choosing save writes all values to GenSetting, copies them into AppConfig for the rest of the
 * app and closes the screen.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class print_setup extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    List<HashMap<String, String>> extraItems = new ArrayList<>();
    SimpleAdapter logoAdapter;
    List<HashMap<String, String>> logoItems = new ArrayList<>();
    Spinner logoSpinner;
    SimpleAdapter methodAdapter;
    List<HashMap<String, String>> methodItems = new ArrayList<>();
    Spinner methodSpinner;
    SimpleAdapter monoAdapter;
    List<HashMap<String, String>> monoItems = new ArrayList<>();
    Spinner monoSpinner;
    SimpleAdapter pageAdapter;
    List<HashMap<String, String>> pageItems = new ArrayList<>();
    Spinner pageSpinner;
    SimpleAdapter printerAdapter;
    List<HashMap<String, String>> printerItems = new ArrayList<>();
    Spinner printerSpinner;
    List<HashMap<String, String>> rows = new ArrayList<>();
    List<HashMap<String, String>> tempItems = new ArrayList<>();
    private Toolbar toolbar;
    int pendingCount = 0;
    int retryCount = 0;
    int errorCount = 0;
    PlusDatabaseHelper db;
    /**
     * Each choice is held as the code string of its spinner item, and codes equal positions, so
     * "0" is the first item. Defaults before loading are logo "1" (No), mono "1" (No), page "0" (2
     * Inch), printer "0" (Bluetooth) and method "0" (Thermal).
     */
    String logoValue = "1";
    String monoValue = "1";
    String pageValue = "0";
    String printerValue = "0";
    String ipValue = "";
    String methodValue = "0";
    LinearLayout wifiLayout;
    LinearLayout thermalLayout;
    EditText ipEdit;
    EditText cutterEdit;
    EditText drawerEdit;

    /**
     * Counts the current company's GenSetting rows, the one row that saving updates.
     */
    private int countSettings() {
        // count(*) always yields one row, so the result is the number of rows for companyId; the
        // id is bound as a parameter.
        Cursor queryRaw = this.db.getReadableDatabase().rawQuery("Select count(*) as totrec from GenSetting where Cmpid = ?", new String[]{AppConfig.companyId});
        queryRaw.moveToFirst();
        return queryRaw.getCount() > 0 ? queryRaw.getInt(queryRaw.getColumnIndex("totrec")) : 0;
    }

    private void loadSettings() {
        try {
            // Only the first matching row is read. Each value overwrites its default and later
            // becomes a spinner position; ipEdit, cutterEdit and drawerEdit must already be found,
            // as onCreate does.
            Cursor queryRaw = this.db.queryRaw(" Select * from GenSetting where Cmpid='" + AppConfig.companyId + "'");
            queryRaw.moveToFirst();
            if (queryRaw.getCount() > 0) {
                this.logoValue = queryRaw.getString(queryRaw.getColumnIndex("printlogo"));
                this.pageValue = queryRaw.getString(queryRaw.getColumnIndex("pagetype"));
                this.printerValue = queryRaw.getString(queryRaw.getColumnIndex("printertype"));
                this.ipValue = queryRaw.getString(queryRaw.getColumnIndex("printerip"));
                this.monoValue = queryRaw.getString(queryRaw.getColumnIndex("lMono"));
                this.ipEdit.setText(this.ipValue);
                this.methodValue = queryRaw.getString(queryRaw.getColumnIndex("lEscPOS"));
                this.cutterEdit.setText(queryRaw.getString(queryRaw.getColumnIndex("CutterCmd")));
                this.drawerEdit.setText(queryRaw.getString(queryRaw.getColumnIndex("DrawerCmd")));
            }
        } catch (Exception e) {
            // A failure, such as a missing column, leaves the remaining defaults in place and
            // shows the message in a toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadMethodSpinner() {
        this.methodItems.clear();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("methodname", "Thermal");
        hashMap.put("methodcode", "0");
        this.methodItems.add(hashMap);
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("methodname", "Laser/Inkjet");
        hashMap2.put("methodcode", "1");
        this.methodItems.add(hashMap2);
        // The keys feed only text1, so the list shows the name; the code stays in the map for
        // onItemSelected to read.
        this.methodAdapter = new SimpleAdapter(getBaseContext(), this.methodItems, android.R.layout.simple_list_item_2, new String[]{"methodname", "methodcode"}, new int[]{android.R.id.text1});
        this.methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.methodSpinner.setAdapter(this.methodAdapter);
        // With no stored value the spinner keeps position 0; otherwise the code string is parsed,
        // so "1" selects Laser/Inkjet.
        if (this.methodValue == null || this.methodValue.isEmpty()) {
            return;
        }
        this.methodSpinner.setSelection(Integer.parseInt(this.methodValue));
    }

    private void loadMonoSpinner() {
        this.monoItems.clear();
        HashMap<String, String> hashMap = new HashMap<>();
        // Yes is code "0" and No is "1"; saveSettings maps "0" to true.
        hashMap.put("mononame", "Yes");
        hashMap.put("monocode", "0");
        this.monoItems.add(hashMap);
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("mononame", "No");
        hashMap2.put("monocode", "1");
        this.monoItems.add(hashMap2);
        this.monoAdapter = new SimpleAdapter(getBaseContext(), this.monoItems, android.R.layout.simple_list_item_2, new String[]{"mononame", "monocode"}, new int[]{android.R.id.text1});
        this.monoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.monoSpinner.setAdapter(this.monoAdapter);
        if (this.monoValue == null || this.monoValue.isEmpty()) {
            return;
        }
        this.monoSpinner.setSelection(Integer.parseInt(this.monoValue));
    }

    private void loadLogoSpinner() {
        this.logoItems.clear();
        HashMap<String, String> hashMap = new HashMap<>();
        // Same order as the mono list: "0" means print the logo.
        hashMap.put("plname", "Yes");
        hashMap.put("plcode", "0");
        this.logoItems.add(hashMap);
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("plname", "No");
        hashMap2.put("plcode", "1");
        this.logoItems.add(hashMap2);
        this.logoAdapter = new SimpleAdapter(getBaseContext(), this.logoItems, android.R.layout.simple_list_item_2, new String[]{"plname", "plcode"}, new int[]{android.R.id.text1});
        this.logoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.logoSpinner.setAdapter(this.logoAdapter);
        if (this.logoValue == null || this.logoValue.isEmpty()) {
            return;
        }
        this.logoSpinner.setSelection(Integer.parseInt(this.logoValue));
    }

    private void loadPageSpinner() {
        this.pageItems.clear();
        HashMap<String, String> hashMap = new HashMap<>();
        // Page code "1" (3 Inch) gives a 40-column line in saveSettings, any other code 30.
        hashMap.put("pgname", "2 Inch Thermal");
        hashMap.put("pgcode", "0");
        this.pageItems.add(hashMap);
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("pgname", "3 Inch Thermal");
        hashMap2.put("pgcode", "1");
        this.pageItems.add(hashMap2);
        this.pageAdapter = new SimpleAdapter(getBaseContext(), this.pageItems, android.R.layout.simple_list_item_2, new String[]{"pgname", "pgcode"}, new int[]{android.R.id.text1});
        this.pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.pageSpinner.setAdapter(this.pageAdapter);
        if (this.pageValue == null || this.pageValue.isEmpty()) {
            return;
        }
        this.pageSpinner.setSelection(Integer.parseInt(this.pageValue));
    }

    private void loadPrinterSpinner() {
        this.printerItems.clear();
        HashMap<String, String> hashMap = new HashMap<>();
        // Printer code "1" (Wi-Fi) is the one that shows the IP row.
        hashMap.put("prname", "Bluetooth");
        hashMap.put("prcode", "0");
        this.printerItems.add(hashMap);
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("prname", "Wi-Fi");
        hashMap2.put("prcode", "1");
        this.printerItems.add(hashMap2);
        this.printerAdapter = new SimpleAdapter(getBaseContext(), this.printerItems, android.R.layout.simple_list_item_2, new String[]{"prname", "prcode"}, new int[]{android.R.id.text1});
        this.printerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.printerSpinner.setAdapter(this.printerAdapter);
        if (this.printerValue == null || this.printerValue.isEmpty()) {
            return;
        }
        this.printerSpinner.setSelection(Integer.parseInt(this.printerValue));
    }

    public void saveSettings() {
        // The IP is read from the field; the spinner values were already updated by
        // onItemSelected.
        this.ipValue = this.ipEdit.getText().toString();
        // Create the company's settings row first if it has none yet.
        if (countSettings() <= 0) {
            // Without this row the UPDATE below would match nothing and the settings would not be
            // stored.
            this.db.executeSql(AppConfig.insertGenSettingSql());
        }
        // Typed text has its quotes doubled so it stays inside the SQL literals.
        this.db.executeSql("Update GenSetting set printlogo = '" + this.logoValue + "',pagetype = '" + this.pageValue + "',printertype = '" + this.printerValue + "',printerip = '" + this.ipValue.replace("'", "''") + "',lMono = '" + this.monoValue + "',lEscPOS='" + this.methodValue + "',CutterCmd='" + this.cutterEdit.getText().toString().replace("'", "''") + "',DrawerCmd='" + this.drawerEdit.getText().toString().replace("'", "''") + "' where Cmpid='" + AppConfig.companyId + "'");
        Toast.makeText(this, "Setting Saved Successfully.", Toast.LENGTH_SHORT).show();
        // Code "0" is the Yes item, so for example logoValue "0" makes printLogo true and "1"
        // makes it false; monoPrint and thermalPrinter follow the same rule.
        AppConfig.printLogo = "0".equals(this.logoValue);
        AppConfig.monoPrint = "0".equals(this.monoValue);
        AppConfig.printerIp = this.ipValue;
        AppConfig.pageType = this.pageValue;
        AppConfig.printerType = this.printerValue;
        AppConfig.thermalPrinter = "0".equals(this.methodValue);
        // The commands go to AppConfig as typed, without the quote doubling used for SQL.
        AppConfig.cutterCommand = this.cutterEdit.getText().toString();
        AppConfig.drawerCommand = this.drawerEdit.getText().toString();
        // Example: pageValue "1" (3 Inch) gives 40 and "0" (2 Inch) gives 30; the printer column
        // widths are then rebuilt from it.
        AppConfig.lineWidth = AppConfig.pageType.equals("1") ? 40 : 30;
        ReceiptPrinter.setColumnWidths(AppConfig.lineWidth);
        // Closing the activity returns to the previous screen with AppConfig already updated.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_print_setup);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The up arrow is enabled only when the layout has a toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // PlusDatabaseHelper backs both reading and saving; countSettings uses its readable
        // database directly.
        this.db = new PlusDatabaseHelper(this);
        this.logoSpinner = (Spinner) findViewById(R.id.cmbprintlogo);
        this.pageSpinner = (Spinner) findViewById(R.id.cmbpagetype);
        this.printerSpinner = (Spinner) findViewById(R.id.cmbprintertype);
        this.monoSpinner = (Spinner) findViewById(R.id.cmbmono);
        this.ipEdit = (EditText) findViewById(R.id.txtip);
        this.wifiLayout = (LinearLayout) findViewById(R.id.wifilayout);
        this.thermalLayout = (LinearLayout) findViewById(R.id.thermallayout);
        this.methodSpinner = (Spinner) findViewById(R.id.cmbprintmethod);
        this.cutterEdit = (EditText) findViewById(R.id.txtcutter);
        this.drawerEdit = (EditText) findViewById(R.id.txtdrawer);
        // The activity itself is the listener for all five spinners and tells them apart by view
        // id.
        this.logoSpinner.setOnItemSelectedListener(this);
        this.pageSpinner.setOnItemSelectedListener(this);
        this.printerSpinner.setOnItemSelectedListener(this);
        this.monoSpinner.setOnItemSelectedListener(this);
        this.methodSpinner.setOnItemSelectedListener(this);
        // Settings must load before the spinners are built, because each spinner selects its
        // stored value as its position. That selection later reaches onItemSelected, which sets
        // the visibility of the Wi-Fi and thermal sections.
        loadSettings();
        loadLogoSpinner();
        loadPageSpinner();
        loadPrinterSpinner();
        loadMonoSpinner();
        loadMethodSpinner();
        // Hides the soft keyboard when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save menu supplies the item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Each item is the HashMap built in the matching load method, and the code is read by that
        // spinner's key.
        HashMap hashMap = (HashMap) adapterView.getAdapter().getItem(position);
        if (adapterView.getId() == this.logoSpinner.getId()) {
            this.logoValue = (String) hashMap.get("plcode");
            return;
        }
        if (adapterView.getId() == this.pageSpinner.getId()) {
            this.pageValue = (String) hashMap.get("pgcode");
            return;
        }
        if (adapterView.getId() == this.printerSpinner.getId()) {
            this.printerValue = (String) hashMap.get("prcode");
            if (this.printerValue.equals("1")) {
                // The IP row shows for Wi-Fi and hides for Bluetooth.
                this.wifiLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                this.wifiLayout.setVisibility(View.GONE);
                return;
            }
        }
        if (adapterView.getId() == this.monoSpinner.getId()) {
            // Mono has no dependent section, so only the value changes.
            this.monoValue = (String) hashMap.get("monocode");
        } else if (adapterView.getId() == this.methodSpinner.getId()) {
            this.methodValue = (String) hashMap.get("methodcode");
            // Laser/Inkjet (code "1") hides the thermal section; Thermal (code "0") shows it.
            if (this.methodValue.equals("1")) {
                this.thermalLayout.setVisibility(View.GONE);
            } else {
                this.thermalLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the save item calls saveSettings; the help and rate-us items do nothing here, and
        // every item is then passed to the superclass.
        if (itemId != R.id.action_help && itemId != R.id.action_rateus && itemId == R.id.action_save) {
            saveSettings();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
