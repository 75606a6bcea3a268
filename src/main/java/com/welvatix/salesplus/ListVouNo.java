/*
 * Activity that lists the rows of table T92 and lets the user edit a row's prefix and number.
 * onCreate opens PlusDatabaseHelper and calls setupList, which fills vouList through loadVouNos
 * and binds it to the ListView with a SimpleAdapter. Row taps go to VouNoItemClickListener, and
 * search text goes to ListVouNoQueryListener. showChangeVouNoDialog builds the edit dialog, seeded
 * from prefixText and vouNoText, and its OK button is handled by VouNoSaveListener. The two inputs
 * are kept in fields so code outside that method can reach them.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListVouNo extends AppCompatActivity {
	SimpleAdapter adapter; //special adapter used to display rows
	private Toolbar toolbar;

	PlusDatabaseHelper database;

	/**
	 * Holds one map per T92 row, keyed vname, vprefix, vno, btype and vtype. The adapter is built
	 * on this same list, so loadVouNos refills it in place.
	 */
	List<HashMap<String, String>> vouList = new ArrayList<>();

	EditText vouNoInput ;
	EditText prefixInput ;

	Cursor cursor;

	/**
	 * These hold the current values for the edit dialog; prefixText and vouNoText prefill its two
	 * inputs and start empty.
	 */
	String nameText = "";
	String vouNoText = "";
	String vtypeText = "";
	String prefixText = "";
		
	String[][] tableRows = new String[3][8] ;

	/**
	 * Stacks a prefix prompt and input, then a number prompt and input, in a vertical layout
	 * inside an AlertDialog. OK goes to VouNoSaveListener and Cancel goes to CancelDialogListener.
	 */
	final void showChangeVouNoDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString( R.string.label_changevouno));

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);

		// Show a message:
		final TextView promptLabel = new TextView(this);
		promptLabel.setText(getString( R.string.msg_enterprefix));
		layout.addView(promptLabel);

		// Add an EditText view to get user input
		prefixInput = new EditText(this);
		prefixInput.setText(prefixText);
		// Selecting all text on focus lets a newly typed prefix replace the old one.
		prefixInput.setSelectAllOnFocus(true);
		layout.addView(prefixInput);

		// Show a message:
		final TextView promptLabel2 = new TextView(this);
		promptLabel2.setText(getString( R.string.msg_entervouno));
		layout.addView(promptLabel2);

		// Add an EditText view to get user input
		vouNoInput = new EditText(this);
		vouNoInput.setText(vouNoText);
		// Opens a digits-only keyboard. The cursor is then placed after the existing number, for
		// example at position 3 for 125.
		vouNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		vouNoInput.setSelection(vouNoText.length());
		layout.addView(vouNoInput);

		alert.setView(layout);

		alert.setPositiveButton( getString( R.string.msg_ok), new VouNoSaveListener(this));

		alert.setNegativeButton( getString( R.string.msg_cancel), new CancelDialogListener(this));

		alert.show();
	}

    public void loadVouNos(){

		// Columns are read by name. FIELD01 feeds both the label shown as vname, through
		// LicenseManager.getLabelForCode, and the raw vtype. FIELD02 is the prefix, FIELD03 the
		// number and FIELD04 is btype.
		cursor=database.queryRaw("select * from T92");

		// On an empty table the cursor reports after-last, so the loop below adds nothing.
		cursor.moveToFirst();

		// The list is cleared before refilling so that a reload does not duplicate rows.
		vouList.clear();
		//loop through cursor data and copy into array list

		while (!cursor.isAfterLast()) {
			HashMap<String, String>row=new HashMap<>();
			row.put("vname",LicenseManager.getLabelForCode(cursor.getString(cursor.getColumnIndex("FIELD01")),true));
			row.put("vprefix",cursor.getString(cursor.getColumnIndex("FIELD02")));
			row.put("vno",cursor.getString(cursor.getColumnIndex("FIELD03")));
			row.put("btype",cursor.getString(cursor.getColumnIndex("FIELD04")));

			row.put("vtype",cursor.getString(cursor.getColumnIndex("FIELD01")));
	        //add row to list
			vouList.add(row);
			cursor.moveToNext();
		}
	}

	public void setupList() {
		loadVouNos();
		//setup display arrays for list control
		
		String[] from = { "vname","vprefix","vno" };
		
        //length must match from size 
        int[] to = { R.id.vname,R.id.vprefix,R.id.vno };

		//now setup the adapter
		adapter = new SimpleAdapter(getBaseContext(), vouList,R.layout.row_vouno , from, to);
		//set the adapter to the list control

		ListView listView = (ListView) findViewById(R.id.listvouno);
		// Only vname, vprefix and vno are bound to views; btype and vtype stay in each map without
		// being shown.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VouNoItemClickListener(this,listView));
	 }
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_vou_no);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar is optional in the layout; without it no action bar is set and no up arrow
		// appears.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
        // The helper must exist before setupList queries it.
        database = new PlusDatabaseHelper(this);
        setupList();
    }    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu, this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_list, menu);
		// A failure while wiring search is caught and discarded, so the menu still appears.
		try {
			SearchManager searchManager = (SearchManager) getSystemService(
					Context.SEARCH_SERVICE);
			SearchView searchView = null;
			MenuItem searchItem = menu.findItem(R.id.action_search);

			if (searchItem != null) {

				searchView = (SearchView) searchItem.getActionView();

			}
			if (searchView != null) {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				// Shows the search field already expanded instead of as an icon.
				searchView.setIconifiedByDefault(false);
				searchView.setOnQueryTextListener(new ListVouNoQueryListener(this));
			}
		}
		catch(Exception ex){
			String err = ex.getMessage();
		}

		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
