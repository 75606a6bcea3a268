/*
 * Shows one party's active orders and transactions in a single list, with its order quantity
 * totals above it. onCreate reads party_code from the launching intent. loadPartyTotals sums the
 * party's active order lines, and loadOrderItems fills the list and wires the tap and long-press
 * handlers; onResume repeats both. A tap opens vieworderdetail, and a long press on an order row
 * asks before marking its order_master record with cAction 'D', which drops it from both queries.
 * PrinterConnectTask checks or initialises AppConfig.receiptPrinter off the UI thread and then
 * prints a slip while a progress dialog is shown.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class vieworder extends AppCompatActivity {

	/**
	 * orderItems holds only order rows; allItems holds transaction rows followed by order rows and
	 * backs the adapter and both list listeners. Both are replaced on every loadOrderItems call.
	 */
	public ArrayList<Party> orderItems,allItems;
	ListView listView;
	public OrderRowAdapter adapter;

	PlusDatabaseHelper dbHelper;
	String partyCode,partyName;
	TextView tvTotalQuantity,tvFreeTotalQuantity,tvTwoCheckBoxes,tvPartyName;
	LinearLayout llPartyName,llOneCheckBox;
	/**
	 * Reset to zero inside loadPartyTotals before summing, so repeated reloads do not add to old
	 * totals.
	 */
	Double totalQuantity = 0.0, totalFreeQuantity = 0.0;
	private Toolbar toolbar;
	Bundle extras;
	ProgressDialog progressDialog;

	/**
	 * Address handed to printSlip; while it is empty, onPostExecute shows the not-connected toast
	 * instead of printing.
	 */
	String printerAddress = "";
	List<HashMap<String, String>> rows = new ArrayList<>();

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil, so the quote ends neither the literal nor the
		// statement; null passes through, and string concatenation then writes the text null into
		// the query.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Asks before deleting; only the YES button changes data.
	 */
	public void confirmDelete(String uid) {
		AlertDialog.Builder alert = new AlertDialog.Builder(vieworder.this);

		alert.setTitle("Delete Record");
		alert.setMessage("Are you sure you want delete this Entry?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Deletion only flags the order_master row, and the reloads that follow drop it
				// because both queries keep only cAction 'A'.
				dbHelper.executeSql("UPDATE `order_master` SET `cAction` = 'D' WHERE `id` = '"+escapeSql(uid)+"'");
				loadOrderItems();
				loadPartyTotals();
			}
		});

		alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		alert.create().show();
	}

	/**
	 * Joins order lines to their order_master headers and keeps active ones, taking partyName from
	 * the first row and summing both quantity columns over all rows.
	 */
	public void loadPartyTotals() {
		Cursor cursor1 = dbHelper.querySql("select productwise_order.* from productwise_order inner join order_master on order_master.id = productwise_order._id where productwise_order.party_code = '"+escapeSql(partyCode)+"' and order_master.cAction = 'A'");
		cursor1.moveToFirst();
		if (cursor1.getCount() > 0) {
			partyName = cursor1.getString(cursor1
					.getColumnIndexOrThrow("party_name"));
			totalQuantity = 0.0;
			totalFreeQuantity = 0.0;
			// Walks exactly getCount rows from the first; two lines with quantities 5 and 3 give a
			// total of 8.0.
			for (int i = 1; i <= cursor1.getCount(); i++) {
				totalQuantity += cursor1.getDouble(cursor1
						.getColumnIndexOrThrow("qty_of_perticular_product"));
				totalFreeQuantity += cursor1.getDouble(cursor1
						.getColumnIndexOrThrow("free_qty_of_perticular_product"));
				cursor1.moveToNext();
			}
			tvPartyName.setText(partyName);
			tvTotalQuantity.setText(String.valueOf(totalQuantity));
			tvFreeTotalQuantity.setText(String.valueOf(totalFreeQuantity));
		} else {
			tvTotalQuantity.setText("0.0");
			tvFreeTotalQuantity.setText("0.0");
		}
	}

	/**
	 * Builds the list from two queries and rebinds the adapter and listeners, so it must run after
	 * dbHelper, listView and partyCode are set.
	 */
	public void loadOrderItems(){

		orderItems = new ArrayList<>();
		allItems = new ArrayList<Party>();

		orderItems.clear();
		allItems.clear();

		Cursor cursor = dbHelper.querySql("select productwise_order.*,order_master.vouno as vouno from productwise_order inner join order_master on order_master.id = productwise_order._id where productwise_order.party_code = '"+escapeSql(partyCode)+"' and order_master.cAction = 'A'");
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			for (int i = 1; i <= cursor.getCount(); i++) {
				Party ledgers = new Party();

				// Each order-line column is copied into a Party field only when non-empty,
				// otherwise that field keeps Party's default: _id into TaxId, product_code into
				// BankName, product_name into GstNo, quantities into Fax and BankAccount, rate,
				// total and vouno into Mobile, Remarks and Notes.
				if (!cursor.getString(cursor.getColumnIndexOrThrow("_id"))
						.isEmpty())
					ledgers.setTaxId(cursor.getString(cursor
							.getColumnIndexOrThrow("_id")));

				if (!cursor.getString(cursor.getColumnIndexOrThrow("product_code"))
						.isEmpty())
					ledgers.setBankName(cursor.getString(cursor
							.getColumnIndexOrThrow("product_code")));

				if (!cursor.getString(cursor.getColumnIndexOrThrow("product_name"))
						.isEmpty())
					ledgers.setGstNo(cursor.getString(cursor
							.getColumnIndexOrThrow("product_name")));

				if (!cursor.getString(cursor
						.getColumnIndexOrThrow("qty_of_perticular_product"))
						.isEmpty())
					ledgers.setFax(cursor.getString(cursor
							.getColumnIndexOrThrow("qty_of_perticular_product")));

				if (!cursor.getString(cursor
						.getColumnIndexOrThrow("free_qty_of_perticular_product"))
						.isEmpty())
					ledgers.setBankAccount(cursor.getString(cursor
							.getColumnIndexOrThrow("free_qty_of_perticular_product")));

				if (!cursor.getString(cursor.getColumnIndexOrThrow("rate"))
						.isEmpty())
					ledgers.setMobile(cursor.getString(cursor
							.getColumnIndexOrThrow("rate")));

				if (!cursor.getString(cursor.getColumnIndexOrThrow("total"))
						.isEmpty())
					ledgers.setRemarks(cursor.getString(cursor
							.getColumnIndexOrThrow("total")));

				if (!cursor.getString(cursor.getColumnIndexOrThrow("vouno"))
						.isEmpty())
					ledgers.setNotes(cursor.getString(cursor
							.getColumnIndexOrThrow("vouno")));

				// partyName comes from the last loadPartyTotals call, so that call has to come
				// first for order rows to carry the current name.
				ledgers.setState(partyCode);
				ledgers.setCountry(partyName);

				orderItems.add(ledgers);

				cursor.moveToNext();
			}
		}

		// Transaction rows never set TaxId, which is what the tap and long-press handlers use to
		// tell them from order rows.
		Cursor cursor1 = dbHelper.querySql("select * from transactiontable where party_code = '"+escapeSql(partyCode)+"' and cAction = 'A'");
		cursor1.moveToFirst();

		if (cursor1.getCount() > 0) {
			for (int i = 1; i <= cursor1.getCount(); i++) {
				Party ledgers = new Party();

				ledgers.setPan(cursor1.getString(cursor1
							.getColumnIndexOrThrow("id")));

				// Converts the stored date from isoDateFormat to shortDateFormat; if parsing fails
				// the row is still added, without a Pincode.
				try {
					ledgers.setPincode(AppConfig.shortDateFormat.format(AppConfig.isoDateFormat.parse(cursor1
							.getString(cursor1
									.getColumnIndexOrThrow("date")))));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				ledgers.setWebsite(cursor1.getString(cursor1
						.getColumnIndexOrThrow("particular")));

				ledgers.setCity(cursor1.getString(cursor1
						.getColumnIndexOrThrow("amount")));

				allItems.add(ledgers);

				cursor1.moveToNext();
			}
		}

		// Order rows are appended after all transaction rows, so adapter positions list
		// transactions first.
		allItems.addAll(orderItems);

		adapter = new OrderRowAdapter(vieworder.this, allItems, getResources());
		listView.setAdapter(adapter);

		// Listeners are set again on each load and read allItems when tapped, so positions match
		// the list currently shown.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A TaxId marks an order row, which opens its detail by id. An empty TaxId (Party's
				// default) marks a transaction row, which opens by its id under "tranin".
				if(!allItems.get(position).getTaxId().isEmpty()) {
					if (!allItems.get(position).getTaxId().isEmpty()) {
						Intent i = new Intent(vieworder.this, vieworderdetail.class);
						i.putExtra("deleteMode", "false");
						i.putExtra("id", allItems.get(position).getTaxId());
						startActivity(i);
					}
				}else{
					Intent i = new Intent(vieworder.this, vieworderdetail.class);
					i.putExtra("deleteMode", "false");
					i.putExtra("tranin", allItems.get(position).getPan());
					startActivity(i);
				}
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			// Always returns true so the long press is consumed and no tap fires after it.
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
				String uid = allItems.get(position).getTaxId();

				// Transaction rows carry an empty TaxId and are ignored, so only order rows can be
				// deleted.
				if(allItems.get(position).getTaxId() != null) {
					if (uid.isEmpty()){
						return true;
					}
					confirmDelete(uid);
				}

				return true;
			}
		});
	}

	/**
	 * Connects to the printer in the background. When thermalPrinter is off it does nothing except
	 * dismiss the dialog.
	 */
	class PrinterConnectTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Picks one of three paths: printer type 1 is queried for readiness, a Bluetooth printer
		 * is queried only when an address is set, it is not yet ready and Bluetooth is on, and
		 * otherwise an already-ready printer is initialised.
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				if (AppConfig.thermalPrinter) {
					if (AppConfig.printerType.equals("1")) {
						try {
							AppConfig.printerReady = AppConfig.receiptPrinter.isPrinterReady();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!AppConfig.bluetoothAddress.isEmpty() && !AppConfig.printerReady && com.welvatix.salesplus.util.LicenseManager.isBluetoothEnabled()) {
						try {
							AppConfig.printerReady = AppConfig.receiptPrinter.isPrinterReady();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (AppConfig.printerReady) {
							AppConfig.receiptPrinter.initializeIfConnected();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Prints only when the printer is ready and printerAddress is set, and dismisses the
			// dialog from onPreExecute in every outcome that does not throw.
			try {
				if (AppConfig.thermalPrinter) {
					if (AppConfig.printerReady && !printerAddress.isEmpty()) {
						AppConfig.receiptPrinter.printSlip(printerAddress,"OS");
					} else {
						Toast.makeText(vieworder.this, getString(R.string.msg_printernotconnect), Toast.LENGTH_SHORT).show();
					}
				}

				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			try {
				progressDialog.setMessage("Connecting to Printer");
				progressDialog.setTitle("SalesPlus");
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and dbHelper must exist before the loads below, which write to them.
		setContentView(R.layout.activity_vieworder);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		dbHelper = new PlusDatabaseHelper(this);

		listView = (ListView) findViewById(R.id.lvViewOrder);
		tvTotalQuantity = (TextView) findViewById(R.id.tvTotalQuantity);
		tvFreeTotalQuantity = (TextView) findViewById(R.id.tvFreeTotalQuantity);
		tvTwoCheckBoxes = (TextView) findViewById(R.id.tvTwoCheckBoxes);
		llPartyName = (LinearLayout) findViewById(R.id.llPartyName);
		llOneCheckBox = (LinearLayout) findViewById(R.id.llOneCheckBox);
		tvPartyName = (TextView) findViewById(R.id.tvPartyName);
		progressDialog = new ProgressDialog(this);

		extras = getIntent().getExtras();
		if (extras != null) {
			// partyCode is the key for all three queries on this screen.
			partyCode = extras.getString("party_code");

			loadPartyTotals();
			loadOrderItems();
		} else {
			// Without extras no data is loaded here and the party panels are hidden; onResume
			// still loads afterwards with partyCode null.
			tvTwoCheckBoxes.setVisibility(View.VISIBLE);
			llPartyName.setVisibility(View.GONE);
			llOneCheckBox.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_vieworder, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Runs after onCreate as well, so the first start loads twice; coming back to this screen
		// re-reads the database, so deleted or changed entries show.
		super.onResume();

		loadOrderItems();
		loadPartyTotals();
	}
}
