/*
 * Shows active product-wise orders within a chosen from/to date range, grouped by party in an
 * expandable list that has a bold total row for each party. onCreate sets both dates to today and
 * starts LoadOrderTask. Its doInBackground runs loadOrders off the main thread to fill partyNames
 * and groupedOrders, and onPostExecute then calls showOrders on the main thread to bind them
 * through ListOrderAdapter. The date buttons go through setDate, onCreateDialog and applyDate,
 * which keep fromDate and toDate in yyyy-MM-dd form for the SQL. showclick reruns the load with a
 * fresh task.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListOrder extends AppCompatActivity {
	private Toolbar toolbar;
	PlusDatabaseHelper dbHelper;
	
	/**
	 * Year, zero-based month and day that seed the from-date picker; onCreateDialog refreshes them
	 * from fromDate.
	 */
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	
	private int toYear;
	private int toMonth;
	private int toDay;
	
	Button fromButton,toButton;	
	String partyName;
	/**
	 * String form of the id of the view clicked last, set by setDate; applyDate compares it with
	 * fromButton's id to decide which bound it changes.
	 */
	String pickerId;
	String partyCode;
	ProgressDialog progressDialog;
	ProgressDialog secondaryProgressDialog;
	ListOrderAdapter adapter;

	List<String> partyNames = new ArrayList<String>();
	/**
	 * Rows of the group being built; loadOrders assigns a new list for each party, so each map
	 * entry keeps its own list.
	 */
	List<HashMap<String,String>> orderRows = new ArrayList<HashMap<String, String>>();
	/**
	 * Party name mapped to its rows, with the total row last; null until loadOrders first runs.
	 */
	HashMap<String,List<HashMap<String,String>>> groupedOrders;
	/**
	 * Executed once by onCreate; an AsyncTask instance can execute only once, so showclick creates
	 * its own.
	 */
	LoadOrderTask loadTask = new LoadOrderTask();
	private Calendar calendar;

	SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yy");
	/**
	 * Range bounds in yyyy-MM-dd, the form SQLite's date() accepts; loadOrders splices them into
	 * its query text.
	 */
	String fromDate;
	String toDate;
	/**
	 * Running sums for the current party in loadOrders, reset at the start of each group.
	 */
	Double totalQty = 0.0;
	Double freeQty = 0.0;
	Double totalAmount = 0.0;
	String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_order);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
		try{
			dbHelper = new PlusDatabaseHelper(this);
			fromButton = (Button)findViewById(R.id.dtfrom);
			toButton = (Button)findViewById(R.id.dtto);
            // get current date
			calendar = Calendar.getInstance();
			fromYear = calendar.get(Calendar.YEAR);
			fromMonth = calendar.get(Calendar.MONTH);
			fromDay = calendar.get(Calendar.DAY_OF_MONTH);

			toYear = calendar.get(Calendar.YEAR);
			toMonth = calendar.get(Calendar.MONTH);
			toDay = calendar.get(Calendar.DAY_OF_MONTH);

			// Both bounds start at today, so the first load lists only today's orders.
			fromDate= new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			toDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			try {
				// The button text is the same day reformatted with AppConfig.shortDateFormat; a
				// parse failure leaves the layout's default text.
				fromButton.setText(AppConfig.shortDateFormat.format(AppConfig.isoDateFormat.parse(fromDate)));
				toButton.setText(AppConfig.shortDateFormat.format(AppConfig.isoDateFormat.parse(toDate)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			progressDialog = new ProgressDialog(this);
			secondaryProgressDialog = new ProgressDialog(this);

			// Started last, after the dialog and dates exist, because onPreExecute shows
			// progressDialog and loadOrders reads fromDate and toDate.
			loadTask.execute();
		}
		catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
		    // date picker dialogs: 999 for the from date, 998 for the to date
		    @SuppressWarnings("deprecation")
			@Override
			protected Dialog onCreateDialog(int id) {
		      
		    
		    // Activity.showDialog calls onCreateDialog only the first time an id is shown and
		    // reuses that dialog afterwards, so the picker opens on fromDate as it stood at that
		    // first call.
		    if (id == 999) {
				try {
					// A parse failure keeps the previous fromYear, fromMonth and fromDay, which
					// onCreate set to today.
					calendar.setTime(AppConfig.isoDateFormat.parse(fromDate));
					fromYear = calendar.get(Calendar.YEAR);
					fromMonth = calendar.get(Calendar.MONTH);
					fromDay = calendar.get(Calendar.DAY_OF_MONTH);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return new DatePickerDialog(this, dateSetListener, fromYear, fromMonth,
						fromDay);
			}else if (id==998){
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
		    
			// Any other id gets no dialog.
			return null;
		}

		/**
		 * Both pickers share this listener; pickerId, set before the dialog opens, tells applyDate
		 * which button was used.
		 */
		private DatePickerDialog.OnDateSetListener dateSetListener = new OrderDateListener(this);

		/**
		 * Writes a picked date to one button and to its bound: strdate is the dd-MM-yyyy display
		 * text, checkdate the yyyy-MM-dd form used in SQL. For day 5 and month 3, strdate starts
		 * "05-03-" and checkdate ends "-03-05". The month is formatted as received, with no offset
		 * added here.
		 */
		final void applyDate(int year,int month,int day) {

			try {
				String strdate = String.format("%02d", day) + "-"
						+ String.format("%02d", month) + "-" + year;
				String checkdate = year + "-" + String.format("%02d", month) + "-"
						+ String.format("%02d", day);
				if (String.valueOf(fromButton.getId()).equals(pickerId)) {
					fromButton.setText(strdate);
					// When ReceiptPrinter.isDateOnOrBefore reports that the new from text is not
					// on or before the to text, the to button and toDate are moved to the same
					// day, so the range stays in order.
					if (!ReceiptPrinter.isDateOnOrBefore(fromButton.getText().toString(), toButton.getText().toString())) {
						toButton.setText(strdate);
						toDate = checkdate;
					}
					fromDate = checkdate;
				} else {
					toButton.setText(strdate);
					toDate = checkdate;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
			
		/**
		 * Asks before deleting; the id goes to OrderDeleteConfirmListener for the YES button,
		 * while NO uses DismissClickListener.
		 */
		public void showDeleteConfirmation(String id){
			AlertDialog.Builder dialog = new AlertDialog.Builder(ListOrder.this);
			dialog.setTitle("Delete Record");
			dialog.setMessage("Are you sure you want delete this record?");      
				   dialog.setPositiveButton("YES",new OrderDeleteConfirmListener(this,id)); 
				   dialog.setNegativeButton("NO",new DismissClickListener(this));
				  
			AlertDialog alert = dialog.create();
			alert.show();
		}

		/**
		 * Runs on LoadOrderTask's background thread and rebuilds partyNames and groupedOrders from
		 * scratch. It takes productwise_order rows whose order_master entry has cAction 'A' and
		 * whose Date lies in the inclusive range, ordered by party and then date. An exception is
		 * printed and leaves the groups built so far.
		 */
		public void loadOrders(){
			try {
				Cursor orderCursor = dbHelper.querySql(
						"select productwise_order.* from productwise_order inner join order_master " +
								"on order_master.id = productwise_order._id  where (productwise_order.Date between date('"
								+ fromDate + "')and date('" + toDate +	"')) and order_master.cAction = 'A' order by productwise_order.party_name, productwise_order.Date");
						// On an empty result moveToFirst leaves the cursor after the last row, so
						// both loops are skipped and no groups are made.
						orderCursor.moveToFirst();

						// New list and map objects rather than cleared ones, so the adapter that
						// showOrders builds must be recreated after each load.
						partyNames = new ArrayList<String>();
						groupedOrders = new HashMap<String, List<HashMap<String, String>>>();

						Date date = null;
						// Grouping relies on rows for the same party_name arriving next to each
						// other, which the query's ORDER BY gives.
						while (!orderCursor.isAfterLast()) {
							partyName = orderCursor.getString(orderCursor.getColumnIndexOrThrow("party_name"));
							totalQty = 0.0d;
							freeQty = 0.0d;
							totalAmount = 0.0d;
							partyNames.add(partyName);
							orderRows = new ArrayList<HashMap<String, String>>();

							// Consumes rows while the party name stays the same; the outer loop
							// resumes at the first row of the next party. For names A, A, B,
							// partyNames becomes [A, B], A gets two detail rows plus a total, and
							// B gets one plus a total.
							while (!orderCursor.isAfterLast() &&
									partyName.equals(orderCursor.getString(orderCursor.getColumnIndex("party_name")))) {

								try {
									date = isoDateFormat.parse(orderCursor.getString(orderCursor.getColumnIndex("Date")));
								} catch (ParseException e) {
									e.printStackTrace();
								}

								HashMap<String, String> aRow = new HashMap<String, String>();

								if (date != null) {
									aRow.put("date", displayDateFormat.format(date));
								}

								// The sums use the numeric column values, while the row keeps the
								// raw column text for display.
								totalQty += orderCursor.getDouble(orderCursor.getColumnIndexOrThrow("qty_of_perticular_product"));
								freeQty += orderCursor.getDouble(orderCursor.getColumnIndexOrThrow("free_qty_of_perticular_product"));
								totalAmount += orderCursor.getDouble(orderCursor.getColumnIndexOrThrow("total"));

								aRow.put("orderId", orderCursor.getString(orderCursor.getColumnIndexOrThrow("_id")));
								aRow.put("partycode", orderCursor.getString(orderCursor.getColumnIndexOrThrow("party_code")));
								aRow.put("prdcode", orderCursor.getString(orderCursor.getColumnIndexOrThrow("product_code")));
								aRow.put("prdqty", orderCursor.getString(orderCursor.getColumnIndexOrThrow("qty_of_perticular_product")));
								aRow.put("freeqty", orderCursor.getString(orderCursor.getColumnIndexOrThrow("free_qty_of_perticular_product")));
								aRow.put("rate", orderCursor.getString(orderCursor.getColumnIndexOrThrow("rate")));
								aRow.put("totalamt", orderCursor.getString(orderCursor.getColumnIndexOrThrow("total")));
								aRow.put("prdnm", orderCursor.getString(orderCursor.getColumnIndexOrThrow("product_name")));
								// NO marks a detail row; getChildView styles YES rows as totals.
								aRow.put("lTotal", "NO");

								orderRows.add(aRow);
								orderCursor.moveToNext();
							}

							// A total row is appended last in each group: the date shows Total,
							// the quantity uses AppConfig.rateFormat, and free quantity and amount
							// use AppConfig.amountFormat; it has no rate or product name.
							HashMap<String, String> grandRow = new HashMap<String, String>();
							grandRow.put("date", "Total");
							grandRow.put("orderId", "");
							grandRow.put("partycode", "");
							grandRow.put("prdqty", AppConfig.rateFormat.format(totalQty));
							grandRow.put("freeqty", AppConfig.amountFormat.format(freeQty));
							grandRow.put("totalamt", AppConfig.amountFormat.format(totalAmount));
							grandRow.put("lTotal", "YES");

							orderRows.add(grandRow);
							// The last name added is partyName, so the rows are stored under the
							// current group's name.
							groupedOrders.put(partyNames.get(partyNames.size() - 1), orderRows);
						}
						orderCursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * Runs on the main thread from onPostExecute. A new adapter is built over the current
		 * lists each time, because loadOrders replaces them with new objects.
		 */
		public void showOrders(){
			try{
				adapter = new ListOrderAdapter(this, partyNames, groupedOrders);
				
				ExpandableListView orderListView = (ExpandableListView) findViewById(R.id.lvExp);
				orderListView.setAdapter(adapter);
				
				orderListView.setOnChildClickListener(new ListOrderChildClickListener(this));
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}

	/**
	 * Two-level adapter: groups are the party names in query order from _listDataHeader, and
	 * children are the row maps stored under each name in _listDataChild. The constructor keeps
	 * references to both collections.
	 */
	public class ListOrderAdapter extends BaseExpandableListAdapter{
		private Context _context;
		private List<String> _listDataHeader; // Group Name
		private HashMap<String, List<HashMap<String,String>>> _listDataChild;
 
		public ListOrderAdapter(Context context, List<String> listDataHeader,
				HashMap<String, List<HashMap<String,String>>>  listChildData) {
			this._context = context;
			this._listDataHeader = listDataHeader;
			this._listDataChild = listChildData;
		}
 
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// loadOrders puts a map entry for every name it adds, so this lookup finds a list for
			// each group.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.get(childPosition);
		}
 
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions serve as ids, which matches hasStableIds returning false.
			return childPosition;
		}
 
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {			
			
			HashMap<String,String> aRow = (HashMap<String, String>) getChild(groupPosition, childPosition);
			
			// Reuses a recycled row view when one is given; every text, colour, visibility and
			// style below is set again, so nothing carries over from the row it showed before.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_child, null);
			}
 
			TextView vDate = (TextView) convertView.findViewById(R.id.voudate);			
			TextView prdQty = (TextView) convertView.findViewById(R.id.qty);
			TextView freeQty = (TextView) convertView.findViewById(R.id.fqty);
			TextView prdRate = (TextView) convertView.findViewById(R.id.rate);
			TextView prdAmount = (TextView) convertView.findViewById(R.id.amount); 
			TextView prdName = (TextView) convertView.findViewById(R.id.item);
 
			vDate.setText(aRow.get("date"));
			prdQty.setText(aRow.get("prdqty"));
			freeQty.setText(aRow.get("freeqty"));
			prdRate.setText(aRow.get("rate"));
			prdAmount.setText(aRow.get("totalamt"));
			prdName.setText(aRow.get("prdnm"));
			
			int style = Typeface.NORMAL;
			// Total rows are bold blue with the product name hidden; detail rows are normal weight
			// in the foreground colour. loadOrders sets lTotal on every row, so the equals call
			// always has a value.
			if (aRow.get("lTotal").equals("YES")){
				style = Typeface.BOLD;
				// Hidden here; the else branch shows it again for a recycled view.
				prdName.setVisibility(View.GONE);
				vDate.setTextColor(getResources().getColor(R.color.blue));
				prdQty.setTextColor(getResources().getColor(R.color.blue));
				freeQty.setTextColor(getResources().getColor(R.color.blue));
				prdRate.setTextColor(getResources().getColor(R.color.blue));
				prdAmount.setTextColor(getResources().getColor(R.color.blue));
				prdName.setTextColor(getResources().getColor(R.color.blue));
			}
			else {
				prdName.setVisibility(View.VISIBLE);
				vDate.setTextColor(getResources().getColor(R.color.foreground));
				prdQty.setTextColor(getResources().getColor(R.color.foreground));
				freeQty.setTextColor(getResources().getColor(R.color.foreground));
				prdRate.setTextColor(getResources().getColor(R.color.foreground));
				prdAmount.setTextColor(getResources().getColor(R.color.foreground));
				prdName.setTextColor(getResources().getColor(R.color.foreground));
			}
			// A null typeface with a style picks the default family in that weight.
			vDate.setTypeface(null, style);
			prdQty.setTypeface(null, style);
			freeQty.setTypeface(null, style);
			prdRate.setTypeface(null, style);
			prdAmount.setTypeface(null, style);
			prdName.setTypeface(null, style);
			
			return convertView;
		}
 
		@Override
		public int getChildrenCount(int groupPosition) {
			// The count includes the trailing total row.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.size();
		}
 
		@Override
		public Object getGroup(int groupPosition) {
			return this._listDataHeader.get(groupPosition);
		}
 
		@Override
		public int getGroupCount() {
			return this._listDataHeader.size();
		}
 
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
 
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String headerTitle = (String) getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_group, null);
			}
 
			// The header text is bold, and expanding the group from its own header view keeps
			// every party open whenever it is drawn.
			try{
				TextView lblListHeader = (TextView) convertView
					.findViewById(R.id.lblListHeader);
				lblListHeader.setTypeface(null, Typeface.BOLD);
				lblListHeader.setText(headerTitle);
				((ExpandableListView) parent).expandGroup(groupPosition);
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			return convertView;
		}
 
		@Override
		public boolean hasStableIds() {
			return false;
		}
 
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Loads off the main thread: onPreExecute shows a modal progress dialog, doInBackground calls
	 * loadOrders, and onPostExecute binds the result with showOrders before closing the dialog.
	 */
	private class LoadOrderTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			try{
				showOrders();
				progressDialog.cancel();
				progressDialog.dismiss();
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			try{

				progressDialog.setMessage("Loading");
				progressDialog.setTitle(getString(R.string.title_activity_list));
				// Not cancelable, so the user waits until onPostExecute closes it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				loadOrders();
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			return null;
		}
	}



  @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
       
        // The item id is read, but every item is passed on to the superclass.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
     
    // date picker clicks
	    public void setDate(View v) {
			// Stored before showDialog so that applyDate, called later through the listener, can
			// tell the two buttons apart.
			pickerId = String.valueOf(v.getId());
			if (String.valueOf(fromButton.getId()).equals(pickerId))
				showDialog(999);
			else
				showDialog(998);
		}


	    public void showclick(View v){
	    	if (fromButton.getText().toString().isEmpty() || toButton.getText().toString().isEmpty()) {
				Toast.makeText(this, "Please Enter Date Between Current Year Range.", Toast.LENGTH_SHORT).show();
			}else {
	     try {
				// A new LoadOrderTask is created on every click because an AsyncTask instance can
				// execute only once.
				new LoadOrderTask().execute();
	    	}
	     catch (Exception ex) {
	    	 ex.printStackTrace();
	     }
	    		}
	   }
}
