/*
 * Lists the company's parties from AccountMaster: either all of them, or, when AppConfig.flagD is
 * set, only those in a group first picked from a searchable group dialog. Tapping a party opens
 * orderinv for it. A long press opens an options dialog through PartyLongClickListener and
 * PartyOptionsListener, which call back into confirmDeleteOrder and confirmDeleteParty here.
 * reloadList is the one place that loads parties and installs a new AccountListAdapter; with flagD
 * it also closes the group dialog, so showSearchDialog must run before it in that mode. The
 * listener classes read partyListView and write selectedCode through package-visible fields.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class neworder extends AppCompatActivity {


    private Toolbar toolbar;
    TextView ltext;
    TextView compname;
    PlusDatabaseHelper db;

    String ssname = "", search = "";

    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    ListView partyListView;
    /**
     * Replaced with a new list by loadAllParties or loadPartiesByGroup on each reload; the adapter
     * is then rebuilt over it.
     */
    public ArrayList<Party> parties;
    public AccountListAdapter adapter;

    String Listviewtext = "";

    /**
     * Code (getGstNo) of the party last long-pressed; PartyLongClickListener sets it, and the
     * delete confirmations receive it.
     */
    String selectedCode;
    private ArrayList<String> pname = new ArrayList<String>();;
    private ArrayList<String> pz = new ArrayList<String>();;
    private ArrayList<String> punit = new ArrayList<String>();;
    private ArrayList<String> prate = new ArrayList<String>();;
    private ArrayList<String> pgst = new ArrayList<String>();;
    private ArrayList<String> pgroup = new ArrayList<String>();;
    private ArrayList<String> category = new ArrayList<String>();;
    String pendingName;
    ArrayList<String> no1 = new ArrayList<String>();
    ArrayList<String> name =  new ArrayList<String>();
    ArrayList<String> qty =   new ArrayList<String>();
    ArrayList<String> frqty =   new ArrayList<String>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neworder);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        compname = findViewById(R.id.lblcmpname);
        db = new PlusDatabaseHelper(neworder.this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            compname.setText(AppConfig.companyName);
        }
        toolbar.setOnClickListener(new NeworderClickListener(this));

        compname.setText(AppConfig.companyName);
        // The shared import selections are emptied each time this screen is created.
        importdata.selectedNames.clear();
        importdata.selectedIds.clear();

        // PartyLongClickListener reads this view's adapter to find the pressed row, so the field
        // must be set before any long press can arrive.
        partyListView = (ListView) findViewById(R.id.listView);
        ltext = findViewById(R.id.txtLabelNewOrder);
        // With flagD the list has no adapter until a group is picked in the dialog; otherwise
        // every party is loaded at once.
        if (AppConfig.flagD) {
            showSearchDialog();
        } else {
            reloadList("");
        }

        // reloadList installs the same listener again each time it loads the list.
        partyListView.setOnItemClickListener(new PartyItemClickListener());
        // The long-press listener is set only here; reloadList replaces just the adapter and the
        // tap listener.
        partyListView.setOnItemLongClickListener(new PartyLongClickListener(this));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { //menu bar option
        getMenuInflater().inflate(R.menu.menu_neworder, menu);
        // The toolbar search view gets this activity's searchable configuration, and its queries
        // go to PartySearchListener.
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search1).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new PartySearchListener(this));
        return true;
    }


    /**
     * Control action bar item click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the order-list item is handled here; every item, this one included, is still passed
        // on to the superclass.
        if (id == R.id.action_orderList) {
            Intent i = new Intent(neworder.this, ListOrder.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }





    /**
     * Reads every AccountMaster row of the current company into a new parties list, mapping
     * columns onto Party setters: FIELD01 as code, FIELD02 as name, FIELD19 as group, and so on.
     */
    public void loadAllParties() {
        // The company id is placed inside quotes in the SQL text. UPPER makes the name sort ignore
        // case, so "abc" and "ABC" sort next to each other.
        String nameQuery = "Select * from AccountMaster where cmpid = '" + AppConfig.companyId + "' order by UPPER(FIELD02) ASC";
        Cursor cursor = db.querySql(nameQuery);

        // Creating a dynamicArrayList
        parties = new ArrayList<>();


        // Rows are read by index count, so an empty result adds nothing and leaves parties as an
        // empty list.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                Party obj = new Party();

                obj.setGstNo(cursor.getString(cursor.getColumnIndexOrThrow("FIELD01")));
                obj.setFax(cursor.getString(cursor.getColumnIndexOrThrow("FIELD02")));
                obj.setBankAccount(cursor.getString(cursor.getColumnIndexOrThrow("FIELD05")));
                // FIELD99 is stored unchanged here as the alternate phone, and again below, with a
                // fallback, as the email.
                obj.setAlternatePhone(cursor.getString(cursor.getColumnIndexOrThrow("FIELD99")));
                // A party downloaded by SqlServerSync has an empty FIELD99 and its balance in
                // CURRENT_OUTSTANDING; with both empty "0.0" is stored. A null FIELD99 throws here.
                obj.setEmail(!cursor.getString(cursor.getColumnIndexOrThrow("FIELD99")).isEmpty() ? cursor.getString(cursor.getColumnIndexOrThrow("FIELD99"))
                        : cursor.getString(cursor.getColumnIndexOrThrow("CURRENT_OUTSTANDING")).isEmpty() ? "0.0" : cursor.getString(cursor.getColumnIndexOrThrow("CURRENT_OUTSTANDING")));
                obj.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("FIELD17")));
                obj.setPincode(cursor.getString(cursor.getColumnIndexOrThrow("FIELD19")));
                obj.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow("MOBILE")));
                // ldefault is kept in the nickname slot; PartyOptionsListener treats "0" as the
                // default party.
                obj.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("ldefault")));

                parties.add(obj);

                // moveToNext advances in step with i, so exactly getCount rows are read, in query
                // order.
                cursor.moveToNext();
            }
        }
    }

    /**
     * Uses the same column mapping as loadAllParties but keeps only the rows whose FIELD19, the
     * group later kept as the pincode, equals the chosen group.
     */
    public void loadPartiesByGroup(String search) {

        // Quotes are doubled so the group name stays inside the SQL string literal
        String nameQuery = "Select * from AccountMaster where cmpid = '" + AppConfig.companyId + "' and FIELD19='" + String.valueOf(search).replace("'", "''") + "' order by UPPER(FIELD02) ASC";
        // For example, the group O'Brien becomes 'O''Brien' in the query, which SQLite reads back
        // as O'Brien. A null search becomes the text "null" through String.valueOf.
        Cursor cursor = db.querySql(nameQuery);

        // Creating a dynamicArrayList
        parties = new ArrayList<>();


        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                Party obj = new Party();

                obj.setGstNo(cursor.getString(cursor.getColumnIndexOrThrow("FIELD01")));
                obj.setFax(cursor.getString(cursor.getColumnIndexOrThrow("FIELD02")));
                obj.setBankAccount(cursor.getString(cursor.getColumnIndexOrThrow("FIELD05")));
                obj.setAlternatePhone(cursor.getString(cursor.getColumnIndexOrThrow("FIELD99")));
                // As in loadAllParties, a blank FIELD99 falls back to CURRENT_OUTSTANDING, and
                // when both are blank "0.0" is stored; for example, "" and "125.50" give "125.50".
                obj.setEmail(!cursor.getString(cursor.getColumnIndexOrThrow("FIELD99")).isEmpty() ? cursor.getString(cursor.getColumnIndexOrThrow("FIELD99"))
                        : cursor.getString(cursor.getColumnIndexOrThrow("CURRENT_OUTSTANDING")).isEmpty() ? "0.0" : cursor.getString(cursor.getColumnIndexOrThrow("CURRENT_OUTSTANDING")));
                obj.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("FIELD17")));
                obj.setPincode(cursor.getString(cursor.getColumnIndexOrThrow("FIELD19")));
                obj.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow("MOBILE")));
                obj.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("ldefault")));

                parties.add(obj);

                cursor.moveToNext();
            }
        }
    }

    /**
     * Builds and shows the confirmation for the long-press "Delete Order" choice; nothing happens
     * to the data until the dialog is answered.
     */
    public void confirmDeleteOrder(String id) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(neworder.this);
        myAlertDialog.setTitle("Delete Record");
        myAlertDialog.setMessage("Are you sure you want delete this record?");
        // The YES button passes the code to PartyOrdersDeleteListener; NO is handled by
        // NewOrderCloseListener.
        myAlertDialog.setPositiveButton("YES", new PartyOrdersDeleteListener(this, id));
        myAlertDialog.setNegativeButton("NO", new NewOrderCloseListener(this));
        myAlertDialog.create().show();

    }

    /**
     * Same confirmation dialog, but for a party: YES goes to PartyDeleteConfirmListener with the
     * code, and NO goes to NewOrderDismissListener.
     */
    public void confirmDeleteParty(String id) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(neworder.this);
        myAlertDialog.setTitle("Delete Record");
        myAlertDialog.setMessage("Are you sure you want delete this record?");
        myAlertDialog.setPositiveButton("YES", new PartyDeleteConfirmListener(this, id));
        myAlertDialog.setNegativeButton("NO", new NewOrderDismissListener(this));
        myAlertDialog.create().show();
    }




    // Category Search Dialog
    List<HashMap<String, String>> fillMaps_cat = new ArrayList<HashMap<String, String>>();
    /**
     * The group dialog's views are fields because showCategory fills groupListView, and reloadList
     * later hides filterLayout and dismisses searchDialog once a group is picked.
     */
    LinearLayout filterLayout;
    ListView groupListView;
    SimpleAdapter groupAdapter;
    AlertDialog.Builder searchDialogBuilder;

    /**
     * Builds the group-picker dialog in code: a vertical layout holds a SearchView, whose queries
     * go to GroupSearchListener, above a ListView of groups that showCategory fills.
     */
    public void showSearchDialog() {

        searchDialogBuilder = new AlertDialog.Builder(neworder.this);


        filterLayout = new LinearLayout(neworder.this);
        LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterLayout.setOrientation(LinearLayout.VERTICAL);
        filterLayout.setLayoutParams(fillParent);
        filterLayout.setGravity(Gravity.CLIP_VERTICAL);
        filterLayout.setPadding(2, 2, 2, 2);



        groupListView = new ListView(neworder.this);
        LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rparams.bottomMargin=5;
        SearchView searchView = null;

        SearchManager searchManager = null;

        // Create the layout manually
        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = new SearchView(neworder.this);
        searchView.setQueryHint("Search");
        // An exception while attaching searchable info is swallowed, so the SearchView is still
        // driven by its query listener.
        try {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }catch (Exception e){
            e.getMessage();
        }
        // Not iconified, so the search field is already expanded when the dialog opens.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new GroupSearchListener(this));

        filterLayout.addView(searchView);
        filterLayout.addView(groupListView, rparams);

        // showCategory must run after groupListView is created, since it sets that list's adapter
        // and item listener.
        showCategory();
        searchDialogBuilder.setView(filterLayout);
        searchDialogBuilder.setCancelable(true);
        // A cancel, such as a back press, goes to NewOrderCancelListener; after the dialog is
        // shown, touches outside it no longer cancel it.
        searchDialogBuilder.setOnCancelListener(new NewOrderCancelListener(this));
        searchDialog = searchDialogBuilder.create();

        try {
            // Any exception from showing is only printed, and the screen carries on without the
            // dialog.
            searchDialog.show();
            searchDialog.setCanceledOnTouchOutside(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * One map per distinct FIELD19 value, under the key "grpname"; each showCategory call replaces
     * it.
     */
    List<HashMap<String, String>> groupRows = new ArrayList<HashMap<String, String>>();
    AlertDialog searchDialog;

    /**
     * Lists the company's distinct FIELD19 values and binds them to groupListView, where a tap
     * goes to GroupItemClickListener.
     */
    public void showCategory() {

        // GROUP BY folds duplicates and the sort is descending: groups A, B, B, C give the rows C,
        // B, A. A NULL FIELD19 forms its own group.
        String nameQuery = "select FIELD19 as groups from AccountMaster  where cmpid = '" + AppConfig.companyId + "' group by FIELD19 Order by FIELD19 Desc";
        Cursor cursor = db.querySql(nameQuery);
        groupRows = new ArrayList<HashMap<String, String>>();

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("grpname", cursor.getString(cursor.getColumnIndex("groups")));
            groupRows.add(map);
            cursor.moveToNext();
        }
        // SimpleAdapter binds only as many keys as there are view ids, so the single catname view
        // shows the grpname value.
        String[] from = {"grpname", "grpname"};
        int[] to = {R.id.catname};
        groupAdapter = new SimpleAdapter(getBaseContext(), groupRows, R.layout.row_category_list, from, to);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));

    }

    public void reloadList(String search) {
        // With flagD set, filterLayout and searchDialog already exist from showSearchDialog;
        // without it they are never touched.
        if (AppConfig.flagD) {
            loadPartiesByGroup(search);
            filterLayout.setVisibility(LinearLayout.GONE);
            searchDialog.dismiss();
        } else {
            loadAllParties();
        }

        // A new adapter is built on each call, so the list shows the parties list that was just
        // loaded.
        adapter = new AccountListAdapter(this, parties, getResources());
        partyListView.setAdapter(adapter);
        partyListView.setTextFilterEnabled(true);
        partyListView.setOnItemClickListener(new PartyItemClickListener());

    }

    /**
     * Opens orderinv for the tapped party, taking the Party from the current adapter by position.
     */
    class PartyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ListAdapter adp = partyListView.getAdapter();
            Party obj = (Party) adp.getItem(position);

            final Intent i = new Intent(neworder.this, orderinv.class);
            // The id "0" is sent along with the party code (FIELD01) and name (FIELD02).
            i.putExtra("id","0");
            i.putExtra("partycode", obj.getGstNo());
            i.putExtra("partyname", obj.getFax());
            startActivity(i);

        }
    }
}
