/*
 * Lets the user pick a from/to date range and loads active product-wise orders per party into
 * partyNames and groupedOrders, with a summary row for each party. onCreate sets both dates to
 * today and starts LoadPartyOrdersTask, whose doInBackground runs loadOrders while a
 * non-cancelable progress dialog is shown; onPostExecute only closes that dialog. loadOrders first
 * lists each party_code that has an order line in the range, joined to AccountMaster on FIELD01.
 * It then queries that party's active lines with bound parameters and groups them by party_name.
 * setDate, onCreateDialog and applyDate keep fromDate and toDate in yyyy-MM-dd form for those
 * queries.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListOrder1 extends Activity {
	
	PlusDatabaseHelper dbHelper;
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	
	private int toYear;
	private int toMonth;
	private int toDay;
	
	Button fromButton,toButton;
	String partyCode;
	String partyName;
	String orderDate;
	/**
	 * String form of the id of the clicked date button, set by setDate and read by applyDate.
	 */
	String pickerId;
	ProgressDialog progressDialog;
	ProgressDialog spareProgressDialog;

	List<String> partyNames = new ArrayList<String>();
	List<HashMap<String,String>> orderRows = new ArrayList<HashMap<String, String>>();
	HashMap<String,List<HashMap<String,String>>> groupedOrders;
	LoadPartyOrdersTask loadTask = new LoadPartyOrdersTask();
	private Calendar calendar;
	/**
	 * isoDateFormat parses the Date column, and displayDateFormat turns it into the dd-MM-yy text
	 * stored in each row.
	 */
	SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yy");
	String fromDate;
	String toDate;
	/**
	 * Running sums for the current party run in loadOrders, reset when each run starts.
	 */
	Double totalQty = 0.0D;
	Double freeQty = 0.0D;
	Double totalAmount = 0.0D;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_order1);

		try {
			dbHelper = new PlusDatabaseHelper(this);
			fromButton = (Button) findViewById(R.id.dtfrom);
			toButton = (Button) findViewById(R.id.dtto);

			// get current date
			calendar = Calendar.getInstance();
			fromYear = calendar.get(Calendar.YEAR);
			fromMonth = calendar.get(Calendar.MONTH);
			fromDay = calendar.get(Calendar.DAY_OF_MONTH);

			toYear = calendar.get(Calendar.YEAR);
			toMonth = calendar.get(Calendar.MONTH);
			toDay = calendar.get(Calendar.DAY_OF_MONTH);

			// Both bounds start at today, so the first load covers only today.
			fromDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			toDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			try {
				fromButton.setText(AppConfig.shortDateFormat
						.format(AppConfig.isoDateFormat.parse(fromDate)));
				toButton.setText(AppConfig.shortDateFormat
						.format(AppConfig.isoDateFormat.parse(toDate)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			progressDialog = new ProgressDialog(this);
			// Started after progressDialog exists, because onPreExecute shows it.
			loadTask.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// date picker dialogs: 999 for the from date, 998 for the to date
	@Override
	protected Dialog onCreateDialog(int id) {

		// showDialog calls this only on the first request for an id and reuses the dialog
		// afterwards; a parse failure keeps the values from onCreate.
		if (id == 999) {
			try {
				calendar.setTime(AppConfig.isoDateFormat.parse(fromDate));
				fromYear = calendar.get(Calendar.YEAR);
				fromMonth = calendar.get(Calendar.MONTH);
				fromDay = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new DatePickerDialog(this, dateSetListener, fromYear,
					fromMonth, fromDay);
		} else if (id == 998) {
			try {
				calendar.setTime(AppConfig.isoDateFormat.parse(toDate));
				toYear = calendar.get(Calendar.YEAR);
				toMonth = calendar.get(Calendar.MONTH);
				toDay = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new DatePickerDialog(this, dateSetListener, toYear, toMonth,
					toDay);
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new PartyOrdersDateListener(
			this);

	/**
	 * Sets only the button that opened the picker, and a from date later than the to date is kept
	 * as it is. For day 5 and month 3 the text starts "05-03-" and checkdate ends "-03-05". Errors
	 * show their message in a Toast.
	 */
	final void applyDate(int year, int month, int day) {

		try {
			String strdate = String.format("%02d", day) + "-"
					+ String.format("%02d", month) + "-" + year;
			String checkdate = year + "-" + String.format("%02d", month) + "-"
					+ String.format("%02d", day);

			if (String.valueOf(fromButton.getId()).equals(pickerId)) {
				fromButton.setText(strdate);
				fromDate = checkdate;
			} else {
				toButton.setText(strdate);
				toDate = checkdate;
			}
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

  	/**
  	 * Runs on the background thread and rebuilds partyNames and groupedOrders: one outer pass per
  	 * party_code, and one inner query for each code. Exceptions are printed and leave the groups
  	 * built so far.
  	 */
  	public void loadOrders(){
  		try {
				// One row per party with an order line in the range.
				Cursor partyCursor = dbHelper.querySql("Select * from AccountMaster " +
						"inner join productwise_order  on  productwise_order.party_code = " +
						"AccountMaster.FIELD01 where (productwise_order.date between date('" + fromDate + "')and " +
						"date('" + toDate + "')) group by productwise_order.party_code");
				
				partyCursor.moveToFirst();
				partyNames = new ArrayList<String>();
				groupedOrders = new HashMap<String, List<HashMap<String, String>>>();
				
				// Loops by count rather than isAfterLast, advancing with moveToNext at the end of
				// each pass; an empty result gives zero passes.
				for (int i = 0; i < partyCursor.getCount(); i++) {					
						partyCode = partyCursor.getString(partyCursor.getColumnIndexOrThrow("party_code"));
						orderDate = partyCursor.getString(partyCursor.getColumnIndexOrThrow("Date"));
						
						// The party's active orders within the date range.
						Cursor orderCursor = dbHelper.getReadableDatabase().rawQuery(
									"select productwise_order.* from productwise_order inner join order_master " +
									"on order_master.id = productwise_order._id where productwise_order.party_code = ? "
									+ "and order_master.cAction = 'A' and (productwise_order.Date between date(?) and date(?))",
									new String[] {partyCode, fromDate, toDate});
							// Rows for the code are grouped into runs of equal party_name, and
							// each run becomes one entry in partyNames with its rows in
							// groupedOrders.
							orderCursor.moveToFirst();

							Date date = null;
							while (!orderCursor.isAfterLast()) {
								partyName = orderCursor.getString(orderCursor.getColumnIndexOrThrow("party_name"));
								totalQty = 0.0d;
								freeQty = 0.0d;
								totalAmount = 0.0d;
								partyNames.add(partyName);
								
								orderRows = new ArrayList<HashMap<String, String>>();
								
								while(!orderCursor.isAfterLast() && 
									partyName.equals(orderCursor.getString(orderCursor.getColumnIndex("party_name")))) {
									
									try {
										date = isoDateFormat.parse(orderCursor.getString(orderCursor.getColumnIndex("Date")));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									
									HashMap<String,String> aRow = new HashMap<String,String>();
									
									if (date != null) {
										aRow.put("date",displayDateFormat.format(date));
									}
									
									// The sums use numeric column values, while the row keeps the
									// raw column text.
									totalQty += orderCursor.getDouble(orderCursor.getColumnIndexOrThrow("qty_of_perticular_product"));
									freeQty += orderCursor.getDouble(orderCursor.getColumnIndexOrThrow("free_qty_of_perticular_product"));
									totalAmount += orderCursor.getDouble(orderCursor.getColumnIndexOrThrow("total"));
									
									aRow.put("orderId", orderCursor.getString(orderCursor.getColumnIndexOrThrow("_id")));
									aRow.put("prdcode", orderCursor.getString(orderCursor.getColumnIndexOrThrow("product_code")));
									aRow.put("prdqty", orderCursor.getString(orderCursor.getColumnIndexOrThrow("qty_of_perticular_product")));
									aRow.put("freeqty", orderCursor.getString(orderCursor.getColumnIndexOrThrow("free_qty_of_perticular_product")));
									aRow.put("rate", orderCursor.getString(orderCursor.getColumnIndexOrThrow("rate")));
									aRow.put("totalamt", orderCursor.getString(orderCursor.getColumnIndexOrThrow("total")));
									// NO marks a detail row; the summary row is marked YES.
									aRow.put("lTotal", "NO");
									
									orderRows.add(aRow);
									
									orderCursor.moveToNext();
								}
								
								// The summary row closes each run, with the quantity formatted by
								// AppConfig.rateFormat and the amount by AppConfig.amountFormat.
								HashMap<String,String> grandRow = new HashMap<String,String>();							
								grandRow.put("date", "Total");
								// The summary row uses nqty/nspamt keys instead of
								// prdqty/totalamt.
								grandRow.put("nqty",AppConfig.rateFormat.format(totalQty));
								grandRow.put("nspamt",AppConfig.amountFormat.format(totalAmount));
								grandRow.put("lTotal", "YES");
								
								orderRows.add(grandRow);
								groupedOrders.put(partyNames.get(partyNames.size() - 1), orderRows);
								
								
							}	
							// Each party's cursor is closed before the outer pass moves to the
							// next code.
							orderCursor.close();
						partyCursor.moveToNext();
				}
				partyCursor.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
  	}

		/**
		 * onPreExecute shows the progress dialog, doInBackground calls loadOrders, and
		 * onPostExecute closes the dialog.
		 */
		private class LoadPartyOrdersTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPostExecute(Void result) {
				try{
					progressDialog.cancel();
					progressDialog.dismiss();
				}
				catch (Exception ex){
					Toast.makeText(ListOrder1.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				try{
					progressDialog.setMessage("Loading");
					progressDialog.setTitle(getString(R.string.title_activity_list));
					// Not cancelable, so it stays on screen until onPostExecute runs.
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
				catch (Exception ex){
					Toast.makeText(ListOrder1.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try{
					loadOrders();
				}
				catch  (Exception ex){
					Toast.makeText(ListOrder1.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
				return null;
			}
		}
		
		@Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        // Inflate the menu; this adds items to the action bar if it is present.
		        getMenuInflater().inflate(R.menu.menu_list_order1, menu);
		        return true;
		    }

		    @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		       
		       
		        int id = item.getItemId();

		     
		        // action_settings is consumed here and returns true with no further action; other
		        // items go to the superclass.
		        if (id == R.id.action_settings) {
		            return true;
		        }

		        return super.onOptionsItemSelected(item);
		    }
		     
		    // date picker clicks
			    public void setDate(View v) {
					// Stored before showDialog so that applyDate can route the picked date to the
					// right button.
					pickerId = String.valueOf(v.getId());
					if (String.valueOf(fromButton.getId()).equals(pickerId))
						showDialog(999);
					else
						showDialog(998);
			    }


			    public void showclick(View v){
			    // msg is set only on the paths that end in the Toast, namely empty button text or
			    // an exception while starting the task; a successful start returns before it.
			    String msg;
				    	if (fromButton.getText().toString().isEmpty() || toButton.getText().toString().isEmpty()) {
				    		msg = "Please Enter Date Between Current Year Range.";
						}else {
			     try {
							// A new task is created on each click because an AsyncTask instance
							// can execute only once.
							new LoadPartyOrdersTask().execute();
				    	return;
				    	}
				     catch (Exception ex) {
				    	 msg= ex.getMessage(); 
				     }
				    		}
			     Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
			     }
		   
			}
