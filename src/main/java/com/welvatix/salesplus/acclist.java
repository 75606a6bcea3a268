/*
 * Shows AccountMaster records sorted by UPPER(FIELD02), with search, add, tap and long-press
 * handling. onCreate creates one shared list, and setupList fills it, binds an
 * AccountMasterAdapter to it and attaches the click listeners. The search box passes typed text to
 * AccountSearchListener, and confirmDelete opens a YES/NO dialog whose handlers receive this
 * activity. onResume refills the same list and reapplies searchText through the adapter's filter,
 * so adapter must already have been set by onCreate.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class acclist extends androidx.appcompat.app.AppCompatActivity {

    PlusDatabaseHelper dbHelper;
    ListView listView;
    /**
     * Created once in onCreate; loadAccounts clears and refills this same object, so the adapter
     * bound to it never needs replacing on reload.
     */
    ArrayList<Party> accountList;
    AccountMasterAdapter adapter;

    String selectedAccountCode = "";
    /**
     * Filter text reapplied in onResume; while it is empty, the filter shows every row.
     */
    String searchText = "";
    TextView navText;
    String partyCode = "";
    private Toolbar toolbar;

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }

    /**
     * Refills the shared list in place; an adapter already bound to it shows it once its filter
     * has run again.
     */
    final void loadAccounts() {
        // Build query
        String strQuery = "Select * from AccountMaster order by UPPER(FIELD02) ASC";
        // Rows are read from the first one for getCount steps; an empty result skips the loop and
        // leaves the list empty.
        Cursor cursor = dbHelper.querySql(strQuery);
        accountList.clear();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Party account = new Party();
            // getColumnIndexOrThrow throws if a column is missing, which ends the load with the
            // list only partly filled.
            account.setGstNo(cursor.getString(cursor.getColumnIndexOrThrow("FIELD01")));
            account.setFax(cursor.getString(cursor.getColumnIndexOrThrow("FIELD02")));
            account.setBankAccount(cursor.getString(cursor.getColumnIndexOrThrow("FIELD05")));
            account.setAlternatePhone(cursor.getString(cursor.getColumnIndexOrThrow("FIELD90")));
            // A blank FIELD90 is stored here as 0.0, while setAlternatePhone above keeps the raw
            // value; a null FIELD90 throws on isEmpty.
            account.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("FIELD90")).isEmpty() ? "0.0" : cursor.getString(cursor.getColumnIndexOrThrow("FIELD90")));
            account.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("FIELD17")));
            account.setPincode(cursor.getString(cursor.getColumnIndexOrThrow("FIELD19")));
            account.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("MOBILE")));
            account.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("ldefault")));
            accountList.add(account);
            cursor.moveToNext();
        }
    }

    private void setupList() {
        loadAccounts();
        Resources res = getResources();
        // A new adapter is made on every call, bound to the list that loadAccounts just filled.
        adapter = new AccountMasterAdapter(this, accountList, res);
        listView.setAdapter(adapter);
        // Enables filtering the list by typed text.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        listView.setOnItemLongClickListener(new AccountLongClickListener(this));
    }

    /**
     * Only asks for confirmation; the delete itself is done by AccountDeleteListener when YES is
     * pressed, using the code passed through here.
     */
    public void confirmDelete(String accountCode){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Delete Record");
        builder.setMessage("Are you sure you want delete this record?");
        builder.setPositiveButton("YES", new AccountDeleteListener(this, accountCode));
        builder.setNegativeButton("NO", new AccountDismissListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acclist);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // setSupportActionBar has just installed the toolbar, so the action bar exists here
            // and the up arrow can be shown.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        navText = findViewById(R.id.txtnav);
        navText.setText(AppConfig.companyName);
        dbHelper = new PlusDatabaseHelper(this);
        listView = findViewById(R.id.listViewacc);
        // Must exist before setupList, because loadAccounts clears and fills it.
        accountList = new ArrayList();
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        try {
            // A failure here is caught so the menu still appears; the query listener below is
            // attached either way.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        } catch (Exception e) {
            e.getMessage();
        }

        // Keeps the search field open rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new AccountSearchListener(this));

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            Intent intent = new Intent(acclist.this, addaccount.class);
            startActivity(intent);
        }
        // Every item, including add, also goes to the base handling, which deals with the up
        // arrow.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading picks up records changed on other screens; since onResume also runs right
        // after onCreate, the first display loads the table twice.
        loadAccounts();
        // The search still in the box is applied to the reloaded list, which is then shown.
        adapter.getFilter().filter(searchText);
    }
}
