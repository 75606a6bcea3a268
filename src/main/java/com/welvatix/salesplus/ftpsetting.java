/*
 * Edits the current company's sync connection settings, kept in its GenSetting row: server, user,
 * password, database name, and the import and export methods. onCreate loads the row into the
 * inputs before setting up the two spinners, since the spinners take their start position from the
 * loaded methods. Saving first makes sure the row exists, then writes the inputs over it. It then
 * copies the values into AppConfig for other screens and closes the screen.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

public class ftpsetting extends androidx.appcompat.app.AppCompatActivity {

    PlusDatabaseHelper dbHelper;
    String[] methodList;
    EditText workingDirInput,serverInput,userInput,passwordInput;
    Spinner exportMethodSpinner,importMethodSpinner;
    /**
     * Empty by default, so with no stored row both spinners start on position 1.
     */
    String importMethod = "",exportMethod = "";
    /**
     * Hold the text read from the inputs at save time.
     */
    String server,serverUser,serverPwd,dbName;
    private Toolbar toolbar;
    Button deleteAllReceiptButton;
    /**
     * Returns the current company's GenSetting row count, or 0 if the cursor yields nothing.
     */
    private int countSettings(){
        // count(*) returns one row even when no setting matches, holding 0 in that case.
        Cursor cur = dbHelper.getReadableDatabase().rawQuery("Select count(*) as totrec from GenSetting where Cmpid = ?", new String[]{AppConfig.companyId});
        cur.moveToFirst();
        if (cur.getCount() > 0){
            return cur.getInt(cur.getColumnIndex("totrec"));
        }
        return  0;
    }
    public void loadSettings(){
        // The selected company's row, the one saveSettings updates; with none the fields keep
        // their defaults.
        Cursor cur = dbHelper.getReadableDatabase().rawQuery("select * from GenSetting where Cmpid = ?", new String[]{AppConfig.companyId});
        cur.moveToFirst();
        if (cur.getCount() > 0){
            // The DbName column is shown in the input found by id txtworkingdir.
            serverInput.setText(cur.getString(cur.getColumnIndexOrThrow("Server")));
            userInput.setText(cur.getString(cur.getColumnIndexOrThrow("ServerUser")));
            passwordInput.setText(cur.getString(cur.getColumnIndexOrThrow("ServerPwd")));
            workingDirInput.setText(cur.getString(cur.getColumnIndexOrThrow("DbName")));
            // The methods are read into fields, not onto the spinners; setupExportSpinner and
            // setupImportSpinner apply them afterwards.
            importMethod = cur.getString(cur.getColumnIndexOrThrow("ImportMethod"));
            exportMethod = cur.getString(cur.getColumnIndexOrThrow("ExportMethod"));

        }
    }
    public void saveSettings(){
        try {
            String sql;
            server = serverInput.getText().toString();
            serverUser = userInput.getText().toString();
            serverPwd = passwordInput.getText().toString();
            dbName = workingDirInput.getText().toString();
            // A missing row is inserted first so the update below has a row to change; with a row
            // already there, the insert is skipped.
            if (countSettings() <= 0){
                sql = AppConfig.insertGenSettingSql();
                dbHelper.executeSql(sql);
            }
            // Single quotes in user input are doubled so they stay inside the SQL literals.
            sql = "Update GenSetting set Server = '" + server.replace("'", "''") + "',ServerUser = '" + serverUser.replace("'", "''") + "',ServerPwd = '" + serverPwd.replace("'", "''") + "',DbName = '" + dbName.replace("'", "''")  + "',ImportMethod = '" + importMethod + "',ExportMethod = '" + exportMethod + "' where Cmpid='" + AppConfig.companyId + "'";
            // The method values come from the fields, not the text inputs, so they are written as
            // they are held when save runs.
            dbHelper.executeSql(sql);
            // The saved values are mirrored into AppConfig so other screens use them without
            // re-reading the table.
            AppConfig.syncDbName =  dbName;
            AppConfig.syncServer = server;
            AppConfig.syncServerUser = serverUser;
            AppConfig.syncServerPassword = serverPwd;
            AppConfig.tempTextD = importMethod;
            // The export method copied here is what DeleteRecordClickListener tests for AUTO
            // before uploading a deleted record.
            AppConfig.exportMethod = exportMethod;
            // The screen closes only when every statement above succeeded; any exception skips
            // finish and shows its message instead.
            finish();
        }
        catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    public void setupExportSpinner() {
        methodList = getResources().getStringArray(R.array.method_list);
        ArrayAdapter<String> methodAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, methodList);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exportMethodSpinner.setAdapter(methodAdapter);
        exportMethodSpinner.setOnItemSelectedListener(new ExportMethodSpinnerListener(this));
        // AUTO in any letter case selects entry 0, and any other value, the empty default
        // included, selects entry 1 of method_list.
        if (exportMethod.toUpperCase().equals("AUTO")) {
            exportMethodSpinner.setSelection(0);
        } else {
            exportMethodSpinner.setSelection(1);
        }
    }


    public void setupImportSpinner() {
        methodList = getResources().getStringArray(R.array.method_list);
        ArrayAdapter<String> methodAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, methodList);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        importMethodSpinner.setAdapter(methodAdapter);
        importMethodSpinner.setOnItemSelectedListener(new ImportMethodSpinnerListener(this));
        // Same mapping as the export spinner: AUTO in any case gives entry 0, anything else entry
        // 1.
        if (importMethod.toUpperCase().equals("AUTO")) {
            importMethodSpinner.setSelection(0);
        } else {
            importMethodSpinner.setSelection(1);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftpsetting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        workingDirInput = (EditText) findViewById(R.id.txtworkingdir);
        passwordInput =  (EditText) findViewById(R.id.txtpass);
        serverInput = (EditText) findViewById(R.id.txtservernm);
        userInput= (EditText) findViewById(R.id.txtusernm);
        exportMethodSpinner = (Spinner) findViewById(R.id.txtftpmethod);
        importMethodSpinner = (Spinner)findViewById(R.id.cmbimptype);

        dbHelper = new PlusDatabaseHelper(this);
        // Must run before the spinner setup, which reads importMethod and exportMethod.
        loadSettings();
        setupExportSpinner();
        setupImportSpinner();
        deleteAllReceiptButton = (Button)findViewById(R.id.btnDeleteAllReceipt);
        // Keeps the soft keyboard hidden when the screen opens, until an input is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addcity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // On success saveSettings finishes the activity; the call to super still runs
            // afterwards.
            saveSettings();
        }

        return super.onOptionsItemSelected(item);
    }
}
