/*
 * Shows the states stored in StateMaster, sorted by name, in a list that can be searched, tapped,
 * long-pressed and added to. onCreate sets up the toolbar, list view and database helper, then
 * setupList loads rows into stateRows and binds a SimpleAdapter that displays only each state's
 * name while keeping its code in the row map. onResume repeats setupList so the list reflects
 * edits made on other screens. The options menu wires a SearchView to StateSearchListener and an
 * add action to addstate, and confirmDelete builds the yes/no dialog used for removing a state by
 * code.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class statelist extends AppCompatActivity {

    Context context;
    ListView listView;
    PlusDatabaseHelper dbHelper;
    private Toolbar toolbar;

    String selectedStateCode;
    SimpleAdapter stateAdapter;
    /**
     * Backing rows for the adapter; each map holds StateName, shown in the list, and StateCode,
     * which the list does not display.
     */
    List<HashMap<String, String>> stateRows = new ArrayList<>();
    String[] columnNames;
    int[] viewIds;

    private void handleSearchIntent(Intent intent) {
        String query = "";
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) query = intent.getStringExtra(SearchManager.QUERY);
    }

    /**
     * Loads rows, then builds a fresh SimpleAdapter that maps StateName to the catname view of
     * row_category_list and attaches the click and long-click listeners; runs from both onCreate
     * and onResume.
     */
    final void setupList() {
        dbHelper.queryTable("StateMaster");
        loadStates();
        columnNames = new String[]{"StateName"};
        viewIds = new int[]{R.id.catname};
        try {
            stateAdapter = new SimpleAdapter(this.getBaseContext(), stateRows, R.layout.row_category_list, columnNames, viewIds);
        } catch (Exception e) {}
        listView.setAdapter(stateAdapter);
        listView.setOnItemClickListener(new StateItemClickListener(this));
        listView.setOnItemLongClickListener(new StateLongClickListener(this));
    }

    /**
     * Asks for confirmation; YES hands stateCode to StateDeleteListener and NO goes to
     * StateDeleteCancelListener.
     */
    public void confirmDelete(String stateCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete State");
        builder.setMessage("Are you sure you want delete this State?");
        builder.setPositiveButton("YES", new StateDeleteListener(this, stateCode));
        builder.setNegativeButton("NO", new StateDeleteCancelListener(this));
        builder.create().show();
    }

    /**
     * Reads StateMaster sorted by StateName into stateRows, clearing old rows first so repeated
     * calls do not duplicate them; an empty table leaves the list empty because isAfterLast is
     * already true after moveToFirst.
     */
    public void loadStates() {
        Cursor cursor = dbHelper.querySql("Select * from StateMaster order by StateName");
        cursor.moveToFirst();
        stateRows.clear();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("StateName", cursor.getString(cursor.getColumnIndex("StateName")));
            hashMap.put("StateCode", cursor.getString(cursor.getColumnIndex("StateCode")));
            stateRows.add(hashMap);
            cursor.moveToNext();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_statelist);
        toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar skip the action bar setup.
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        listView = findViewById(R.id.listViewstate);
        // dbHelper must exist before setupList, which queries through it.
        dbHelper = new PlusDatabaseHelper(this);
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Ensure the searchable info is set
        try {
            // A failure to set searchable info is swallowed, leaving the SearchView working
            // through its query listener alone.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        } catch (Exception e) {
            e.getMessage();
        }

        // Keeps the search field expanded instead of showing it as an icon.
        searchView.setIconifiedByDefault(false); // makes the search view always expanded
        searchView.setOnQueryTextListener(new StateSearchListener(this));
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handle new search intent
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add action opens addstate; the super call still runs for every item.
        if (id == R.id.action_add) {
            startActivity(new Intent(this, addstate.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilding on resume shows states added or changed in addstate after returning; on first
     * launch the list loads in onCreate and again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupList();
        stateAdapter.notifyDataSetChanged();
    }
}
