/*
 * Shows every CityMaster row in a searchable list and sends the user to addcity to add one.
 * onResume rebuilds the list from the table each time, so onCreate only wires up the views,
 * listeners and database helper, and the list first appears when onResume runs after onCreate. The
 * click, long-click and search listeners each receive this activity, and confirmDelete attaches a
 * CityDeleteConfirmListener to the YES button for a given code.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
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

/**
 * Lists the CityMaster rows by name; tapping a row edits it, a long press offers modify or delete.
 */
public class citylist extends AppCompatActivity {
    Context context;
    ListView listView;
    PlusDatabaseHelper dbHelper;
    SimpleAdapter adapter;
    /** The CityCode of the row last tapped or long-pressed. */
    String selectedCityCode;

    /**
     * Builds one map per row holding both name and code, in the CityName order of the query, and
     * replaces the adapter on each call, so rows removed from the table disappear on the next
     * rebuild.
     */
    void setupListView() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = dbHelper.querySql("Select * from CityMaster order by CityName");
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("CityName", cursor.getString(cursor.getColumnIndex("CityName")));
            row.put("CityCode", cursor.getString(cursor.getColumnIndex("CityCode")));
            rows.add(row);
        }
        cursor.close();
        // Only CityName is bound to the catname view; CityCode rides along in each map without
        // being shown.
        adapter = new SimpleAdapter(this, rows, R.layout.row_category_list, new String[]{"CityName"}, new int[]{R.id.catname});
        listView.setAdapter(adapter);
    }

    /**
     * Nothing is deleted here: the dialog only offers the choice, and the code reaches the
     * listener given to YES.
     */
    public void confirmDelete(String cityCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete City");
        builder.setMessage("Are you sure you want delete this City?");
        builder.setPositiveButton("YES", new CityDeleteConfirmListener(this, cityCode));
        // A dialog button with no listener just dismisses the dialog.
        builder.setNegativeButton("NO", null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_citylist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        listView = findViewById(R.id.listViewcity);
        listView.setOnItemClickListener(new CityItemClickListener(this));
        listView.setOnItemLongClickListener(new CityLongClickListener(this));
        dbHelper = new PlusDatabaseHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Keeps the search field expanded in the toolbar instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new CityQueryListener(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, addcity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return so adds and edits made in addcity appear.
        setupListView();
    }
}
