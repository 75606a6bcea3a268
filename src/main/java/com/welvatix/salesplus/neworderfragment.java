/*
 * Shows party names from the party_master table and narrows them as the user types, keeping only
 * the parties whose city starts with the typed text, ignoring case. loadParties fills parallel
 * lists of code, city, TIN and name that must stay index-aligned, since the search reads all of
 * them by the same index. When there are no parties, a label reports whether products were
 * imported. Tapping a row shows its name in a toast.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class neworderfragment extends AppCompatActivity {

    private ListView partyList;
    String selectedParty;
    EditText searchBox;
    TextView emptyLabel;
    Button deleteAllButton;
    DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * partyCodes, partyCities, partyTins and partyNames are parallel: index i in each describes
     * the same party_master row.
     */
    private ArrayList<String> partyCodes = new ArrayList<String>();
    private ArrayList<String> partyCities = new ArrayList<String>();
    private ArrayList<String> partyTins = new ArrayList<String>();
    private ArrayList<String> pendingCodes = new ArrayList<String>();
    private ArrayList<String> pendingNames = new ArrayList<String>();
    private ArrayList<String> pendingCities = new ArrayList<String>();
    private ArrayList<String> pendingTins = new ArrayList<String>();
    ArrayList<String> matchCodes = new ArrayList<String>();
    ArrayList<String> matchCities = new ArrayList<String>();
    ArrayList<String> matchTins = new ArrayList<String>();
    ArrayList<String> matchNames = new ArrayList<String>();
    ArrayList<String> partyNames = new ArrayList<String>();


    /**
     * Opens the database, reads every party_master row into the parallel lists, and binds the
     * names to the list. It then counts rowids to pick a message for an empty party list.
     */
    private void loadParties(){
        //Code for reading the data from the DB - Starts
        dbHelper = new DatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();

        // This function reads party code, city, TIN and name and stores them in the global variable string arrays
        Cursor cursor = database.rawQuery("SELECT * FROM party_master", null);
        partyCodes.clear();
        partyCities.clear();
        partyTins.clear();
        pendingCodes.clear();
        pendingNames.clear();
        pendingCities.clear();
        pendingTins.clear();
        // moveToFirst returns false on an empty table, so the do-while body runs only when there
        // is at least one row.
        if (cursor.moveToFirst()) {
            do {
                partyCodes.add(cursor.getString(cursor.getColumnIndex("party_code")));
                partyCities.add(cursor.getString(cursor.getColumnIndex("city")));
                partyTins.add(cursor.getString(cursor.getColumnIndex("tin_no")));
                partyNames.add(cursor.getString(cursor.getColumnIndex("party_name")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The adapter is built over partyNames itself, so the list shows names in the order the
        // query returned them.
        partyList.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_listcell, R.id.txt_party_name, partyNames));

        // Only this cursor's row count is used; when parties exist, no message is set.
        Cursor rowsFilled = database.rawQuery("SELECT * FROM rowids", null);


        // With nothing imported the label asks for an import, and with products but no parties
        // for the parties.
        if (partyCodes.isEmpty() && rowsFilled.getCount() == 0) {
            emptyLabel.setText("No data to show, Please import the data");
        } else {
                if (partyCodes.isEmpty() && rowsFilled.getCount() > 0) {
                    emptyLabel.setText("ProductMaster imported successfully now please import PartyMaster");
                }
        }
        //Code for reading the data from the DB - Ends



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neworderfragment);
        // The shared import selections are cleared each time this screen is created, as in
        // neworder.
        importdata.selectedNames.clear();
        importdata.selectedIds.clear();
        partyList = (ListView) findViewById(R.id.listView);
        searchBox = (EditText) findViewById(R.id.edtSearch);
        emptyLabel = (TextView) findViewById(R.id.txtLabelNewOrder);
        deleteAllButton = (Button) findViewById(R.id.btnDeleteAllReceipt);
        deleteAllButton.setOnClickListener(new EmptyClickListener());

        // loadParties uses partyList and emptyLabel, so it must run after findViewById has set
        // them.
        loadParties();
        partyList.setOnItemClickListener(new PartyClickListener());
        searchBox.addTextChangedListener(new PartySearchWatcher());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_neworderfragment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
    class PartyClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The name comes from the tapped row's own TextView, so it is correct for both the
            // full list and the filtered list.
            TextView nameView = (TextView) view.findViewById(R.id.txt_party_name);

            Toast.makeText(getApplicationContext(), nameView.getText().toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    class PartySearchWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Example: typing "ko" keeps a party whose city is "Kolkata", because its first two
         * letters "Ko" match when case is ignored, and drops one whose city is "K", which is
         * shorter than the query.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The query is read from searchBox rather than from s. An empty query has length 0, so
            // every city matches and all names come back.
            int maxlength = searchBox.getText().length();
            int j=0;
            // The match lists are rebuilt from scratch on every keystroke, holding code, city,
            // TIN and name in step; the names are shown in the list.
            matchCodes.clear();
            matchCities.clear();
            matchTins.clear();
            matchNames.clear();
            for (j=0;j<partyCities.size();j++) {
                String subval = "";
                if (maxlength<=partyCities.get(j).length()){
                    subval = partyCities.get(j).subSequence(0,maxlength).toString();
                    if (searchBox.getText().toString().equalsIgnoreCase(subval)==true) {
                        matchCodes.add(partyCodes.get(j));
                        matchCities.add(partyCities.get(j));
                        matchTins.add(partyTins.get(j));
                        matchNames.add(partyNames.get(j));
                    }
                }
            }
            // A new adapter over matchNames replaces the full list. The match lists are fields, so
            // they keep the current result until the next keystroke.
            partyList.setAdapter(new ArrayAdapter<String>(neworderfragment.this, R.layout.activity_listcell, R.id.txt_party_name, matchNames));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
