/*
 * Takes a sales order for one party on a single screen. Products are picked from the local rowids
 * table through an autocomplete box, a group or category browser, or a barcode scan, and each pick
 * opens a quantity, rate and discount dialog. Each confirmed line becomes a string map in
 * orderItems, which backs the on-screen list, while a running total is kept in total and shown in
 * totalView. onCreate either starts a new order, optionally prefilled with every product at zero
 * quantity, or reloads a saved order for editing. saveOrder writes one order_master header plus
 * productwise_order rows, may upload and print, and closes the screen.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.GroupItem;
import com.welvatix.salesplus.util.ItemEntry;
import com.welvatix.salesplus.util.LicenseManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implementing LocationListener lets getLocation register this activity with the LocationManager,
 * and each fix then arrives in onLocationChanged, which fills the address that saveOrder stores on
 * the header row.
 */
public class orderinv extends AppCompatActivity implements LocationListener{

	/**
	 * Assigned to the newly created activity in onCreate and handed out by getInstance, so other
	 * classes can reach the open order screen and its fields.
	 */
	static orderinv instance;
	private Toolbar toolbar;
	Context context = this;
	TextView companyLabel;
	TextView partyNameLabel;
	TextView totalView;
	ListView itemsListView;
	Button scanButton;
	public ProgressDialog progressDialog;
	/**
	 * categoryLayout1 to categoryLayout3 are looked up in loadPartyProducts, and searchLayout is
	 * built anew each time showlist opens the grouped picker.
	 */
	LinearLayout categoryLayout1,categoryLayout2,categoryLayout3,searchLayout;
	/**
	 * Both lists are created fresh by showlist each time a picker dialog opens, so filterProducts,
	 * loadGroupList and loadAllProductsList expect showlist to have run first.
	 */
	ListView groupList,productResultList;
	/**
	 * Each item dialog (showProductDialog, showEditItemDialog) replaces these inputs with new
	 * views, and ItemDialogClickListener reads whichever set was created last.
	 */
	EditText qtyInput,freeQtyInput,rateInput;
	TextView freeQtyLabel;
	AlertDialog searchDialog;
	/**
	 * Raw texts copied out of the dialog inputs when OK is pressed. They are parsed with
	 * Double.valueOf only after the empty and "0.0" checks.
	 */
	String qtyText,freeQtyText,rateText;
	/**
	 * productCode and productName describe the product whose dialog is open. showProductDialog
	 * sets them, findItemIndex matches on productCode, and partyCode and partyName come from the
	 * intent extras.
	 */
	String importMode,productCode,productName,partyCode,partyName,pickedProductCode;
	importdata importer;
	/**
	 * Static, so classes holding only the activity type can run queries. onCreate creates it
	 * before any query in this class runs.
	 */
	public static PlusDatabaseHelper db;
	LocationManager locationManager;
	Location lastLocation;
	boolean gpsEnabled;
	boolean networkEnabled;
	boolean locationEnabled;
	final Random random = new Random();
	/**
	 * One map per order line, with keys party_name, party_code, product_code, product_name, qty,
	 * freeqty, rate and total, plus Fdiscount and Pdiscount when the matching discount flag is on.
	 * All values are strings, and itemsAdapter wraps this same list.
	 */
	java.util.List<HashMap<String, String>> orderItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows for the autocomplete box, each holding prdname and prdid for one product of the current
	 * company.
	 */
	java.util.List<HashMap<String, String>> productRows = new ArrayList<HashMap<String, String>>();
	int modeCode = 1;
	String orderDate;
	/**
	 * Parsed from the "id" extra: 0 starts a new order and 1 reloads the saved order named by the
	 * "prodid" extra.
	 */
	int openMode = 0;
	/**
	 * Stays empty for a new order until saveOrder assigns "OS" plus ten digits. In edit mode it
	 * holds the saved order's key, which PrintTask and openReceipt also read.
	 */
	String orderId = "";
	/**
	 * The qty × rate product of the line computed most recently, without discounts. For example,
	 * qty 2 and rate 12.5 give 25.0.
	 */
	double lineTotal = 0;
	double subTotal = 0;
	double grandTotal = 0;
	com.welvatix.salesplus.util.FilterableAdapter productAdapter;
	com.welvatix.salesplus.util.GroupListAdapter groupAdapter;
	SimpleAdapter itemsAdapter,searchAdapter;
	/**
	 * Passed to requestLocationUpdates, so a provider reports at most every 20 seconds and only
	 * after the device moves at least 1 metre.
	 */
	long locationMinTime = 20000; // milliseconds
	long locationMinDistance = 1; // meters
	double latitude,longitude;
	/**
	 * Address lines from the last successful reverse geocode, joined by newlines. It stays empty
	 * if no fix was ever resolved.
	 */
	String address = "";
	/**
	 * Voucher number saved on the header row. It comes from the extras in edit mode and from the
	 * LicenseManager counter for new orders.
	 */
	String voucherNumber = "";
	String extraNote ="";
	String extraText ="";
	String newQtyText ="";
	String extraName ="";
	List<HashMap<String, String>> draftItems = new ArrayList<HashMap<String, String>>();
	AutoCompleteTextView productSearch;
	static String fixDiscountText = "";
	static String percentDiscountText = "";
	boolean percentDiscountEnabled = false;
	
	/**
	 * rate starts as null and is set from the product row by showProductDialog. total starts at
	 * 0.0 and is the running order amount shown in totalView.
	 */
	Double rate,total = 0.0;
	double baseAmount=0.0,taxAmount = 0.0;
	/**
	 * loadProductSearch sets this to true, while filterProducts and showlist clear it.
	 * ItemDialogClickListener checks it before making the product list visible again.
	 */
	boolean searchActive = false;
	/**
	 * Header sums built over orderItems in saveOrder. Being fields, all four start at 0.
	 */
	double totalQty,totalFreeQty,totalFixDiscount,totalPercentDiscount = 0;
	/**
	 * The order line that the change and edit dialogs read their starting values from. It must be
	 * set before any of them opens, because they call get on it, and for qty, freeqty and rate
	 * they also call length on the result.
	 */
	HashMap<String, String> selectedItem;
	/**
	 * Copied from AppConfig.productListMode when the grouped picker is in use ("1" for groups, "2"
	 * for categories).
	 */
	String searchMode = "";
	static EditText fixDiscountInput,percentDiscountInput;
	ArrayList<GroupItem> groupItems = new ArrayList<GroupItem>();
	ArrayList<ItemEntry> productItems = new  ArrayList<ItemEntry>();
	/**
	 * True only when opened with openMode 1. In saveOrder it switches to delete-and-reinsert under
	 * the same orderId inside a transaction, and skips new id, voucher and printing.
	 */
	private boolean editMode = false;
	
	/**
	 * Shows a small dialog whose field starts from the selected line's qty. OrderQuantityListener
	 * receives that field to read the new value when OK is pressed.
	 */
	final void showChangeQtyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Change Qty");

		LinearLayout linear = new LinearLayout(this);

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lparams);
		linear.setOrientation(LinearLayout.VERTICAL);

		final EditText txtQty = new EditText(this);
		txtQty.setText(selectedItem.get("qty"));
		txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		txtQty.setGravity(Gravity.RIGHT);
		txtQty.setSelectAllOnFocus(true);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtQty.setLayoutParams(layParams);
		// Places the cursor after the existing quantity text. This requires selectedItem to hold a
		// non-null "qty", or length throws before the dialog shows.
		txtQty.setSelection(selectedItem.get("qty").length());
		linear.addView(txtQty);

		if (AppConfig.freeQtyEnabled) {
			EditText txtFreeQty = new EditText(this);
			txtFreeQty.setText("Free Qtantity");
			txtFreeQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			LinearLayout.LayoutParams layParams3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			txtFreeQty.setLayoutParams(layParams3);
			linear.addView(txtFreeQty);
		}

		builder.setView(linear);

		// Set up the buttons
		builder.setPositiveButton("OK",
				new OrderQuantityListener(this, txtQty));
		builder.setNegativeButton("Cancel", new QuantityCancelListener(this));

		AlertDialog dialog = builder.create();
		// Asks for the keyboard to open with the dialog, so the quantity can be typed straight
		// away.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts a barcode scan through the ZXing IntentIntegrator, using CustomScannerLayout as the
	 * capture screen with the orientation locked and the beep off.
	 */
	final void scanBarcode() {

		com.google.zxing.integration.android.IntentIntegrator intentIntegrator = new com.google.zxing.integration.android.IntentIntegrator(this);
		intentIntegrator.setCaptureActivity(CustomScannerLayout.class);
		intentIntegrator.setOrientationLocked(true);
		intentIntegrator.setBeepEnabled(false);
		intentIntegrator
				.addExtra("BARCODE_IMAGE_ENABLED", true);
		intentIntegrator.initiateScan();
	}

	/**
	 * With flagSet true, the line's stored total is subtracted and the line is removed. Otherwise
	 * rate × qty is added. For example, a total of 250 and a line total of "100" leave 150. Any
	 * parse failure is shown as a toast and total is left unchanged.
	 */
	void adjustTotal(HashMap<String, String> itemData, boolean flagSet) {
		try {
			if (flagSet == true) {
				total = total - Double.valueOf(itemData.get("total"));
				totalView.setText(String.valueOf(total));
				// List.remove matches with HashMap.equals, so it drops the first line whose keys
				// and values all equal itemData's.
				orderItems.remove(itemData);
			} else {
				total = total
						+ Double.valueOf(itemData.get("rate"))
								* Double.valueOf(itemData.get("qty"));
				totalView.setText(String.valueOf(total));
			}

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Wraps any value as a quoted SQL literal and doubles embedded quotes. For example, O'Neil
	 * becomes 'O''Neil'. Because of String.valueOf, a null value becomes the four-letter text
	 * 'null'.
	 */
	private static String sqlText(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns the activity stored by the last onCreate, or null if none has been created yet.
	 */
	public static orderinv getInstance() {

		try {
			if (instance != null) {
				return instance;
			}

		} catch (Exception e) {

			e.printStackTrace();
			instance = null;
		}

		return instance;
	}
	
	/**
	 * Returns the index of the first line with a value equal to productCode, or -1 if none has
	 * one. containsValue checks every field of the map, not only product_code.
	 */
	private int findItemIndex()  {
        int result = -1;
        for (int i = 0; i < orderItems.toArray().length; i++) {

            if (orderItems.get(i).containsValue(productCode)) {
                result = i;
                break;
            }

        }

        return result;

    }

	/**
	 * Loads every product of the current company into productRows and binds them to the
	 * autocomplete box, which suggests after one typed character. If the company has no products,
	 * no adapter is attached.
	 */
	private void loadProductSearch() {

		String product, productId;
		try {

			
			Cursor searchCursor = db
					.querySql("Select * from rowids where cmpid = '"
							+ AppConfig.companyId + "'");
			searchCursor.moveToFirst();
			// Set before the rows are read, so it is true even when the query returns nothing.
			searchActive = true;
			productRows.clear();

			if (searchCursor.getCount() > 0) {

				while (!searchCursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();

					product = searchCursor.getString(searchCursor
							.getColumnIndex("product_name"));
					map.put("prdname", product);
					productId = searchCursor.getString(searchCursor
							.getColumnIndex("product_code"));
					map.put("prdid", productId);

					productRows.add(map);

					searchCursor.moveToNext();
				}

				String[] from = { "prdname", "prdid" };
				// SimpleAdapter binds only as many keys as there are view ids, so only prdname is
				// displayed and prdid stays in each row map unbound.
				int[] to = { R.id.catname };

				searchAdapter = new SimpleAdapter(getBaseContext(),
						productRows, R.layout.row_category_list, from, to);

				productSearch = (AutoCompleteTextView) findViewById(R.id.txtprdname);
				productSearch.setAdapter(searchAdapter);
				productSearch.setThreshold(1);
				productSearch.setOnItemClickListener(new OrderInvItemClickListener(this));
				productSearch.setOnEditorActionListener(new OrderInvEditorActionListener(this));
				
			}
		

		} catch (Exception e) {

			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens a full-screen edit form prefilled from selectedItem, with qty, optional free qty, the
	 * discounts allowed by the two flags, and then rate. The form reassigns the activity's shared
	 * input fields, so handlers holding the activity read these fields.
	 */
	final void showEditItemDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LinearLayout linear = new LinearLayout(this);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(lparams);
		linear.setGravity(Gravity.CLIP_VERTICAL);
		linear.setPadding(2, 2, 2, 2);

		TextView txtQty = new TextView(this);
		txtQty.setText("QTY");

		qtyInput = new EditText(this);
		qtyInput.setText(selectedItem.get("qty"));
		qtyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		qtyInput.setGravity(Gravity.RIGHT);
		// Gives focus to quantity, the first field, so the visible keyboard types into it.
		qtyInput.requestFocus();
		
		if (AppConfig.freeQtyEnabled) {
			freeQtyLabel = new TextView(this);
			freeQtyLabel.setText("Free QTY");

			freeQtyInput = new EditText(this);
			freeQtyInput.setText(selectedItem.get("freeqty"));
			freeQtyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			freeQtyInput.setGravity(Gravity.RIGHT);
		}
		TextView txtRate = new TextView(this);
		txtRate.setText("Rate");

		rateInput = new EditText(this);
		rateInput.setText(selectedItem.get("rate"));
		rateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		rateInput.setGravity(Gravity.RIGHT);

		TextView txtFixDiscount = new TextView(this);
		txtFixDiscount.setText("Fix Discount");

		fixDiscountInput = new EditText(this);
		fixDiscountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		fixDiscountInput.setGravity(Gravity.RIGHT);
		
		TextView txtPercentDiscount = new TextView(this);
		txtPercentDiscount.setText("Discount %");

		percentDiscountInput = new EditText(this);
		percentDiscountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		percentDiscountInput.setGravity(Gravity.RIGHT);
		
		
		
		LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lparams1.bottomMargin = 5;
		linear.addView(txtQty, lparams1);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.addView(qtyInput, layParams);

		if (AppConfig.freeQtyEnabled) {
			
			linear.addView(freeQtyLabel, lparams1);
			LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(freeQtyInput, layParams2);
		}
		
		// Discount inputs always exist but are added to the form, and prefilled from the line's
		// Fdiscount and Pdiscount, only for the flags that are on.
		if ((AppConfig.fixedDiscount == true)
				&& (AppConfig.percentDiscount == true)) {
			
			fixDiscountInput.setText(selectedItem.get("Fdiscount"));
			percentDiscountInput.setText(selectedItem.get("Pdiscount"));
			
			linear.addView(txtFixDiscount, lparams1);
			LinearLayout.LayoutParams layParams4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(fixDiscountInput, layParams4);
			
			linear.addView(txtPercentDiscount, lparams1);
			LinearLayout.LayoutParams layParams6 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(percentDiscountInput, layParams6);
		} else if (AppConfig.fixedDiscount == true) {
			
			fixDiscountInput.setText(selectedItem.get("Fdiscount"));
			
			linear.addView(txtFixDiscount, lparams1);
			LinearLayout.LayoutParams layParams4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(fixDiscountInput, layParams4);
		} else if (AppConfig.percentDiscount == true) {
			
			percentDiscountInput.setText(selectedItem.get("Pdiscount"));
			
			linear.addView(txtPercentDiscount, lparams1);
			LinearLayout.LayoutParams layParams6 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(percentDiscountInput, layParams6);
		}
		
		linear.addView(txtRate, lparams1);
		LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.addView(rateInput, layParams1);
		
		
		

		// ScrollView

		ScrollView scroll = new ScrollView(this);
		scroll.pageScroll(0);
		scroll.setBackgroundColor(Color.TRANSPARENT);
		scroll.setScrollbarFadingEnabled(true);
		scroll.setVerticalFadingEdgeEnabled(false);
		scroll.addView(linear);

		builder.setView(scroll);
		builder.setTitle(selectedItem.get("product_name"));
		// Not cancelable, so back and outside taps are ignored and only the buttons close the
		// form.
		builder.setCancelable(false);
		builder.setNegativeButton("Cancel", new EditItemCancelListener(this));

		// Add action buttons
		builder.setPositiveButton("OK", new EditItemOkListener(this));
		builder.setNegativeButton("Cancel", new EditItemCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Stretches the window to full screen, so the scrollable form has room for every optional
		// field.
		dialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		try {
			dialog.show();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Like showChangeQtyDialog but seeded from the line's "freeqty", which must be non-null for
	 * the cursor placement below. FreeQuantityDialogListener receives the field to read on OK.
	 */
	final void showChangeFreeQtyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Change Free Qty");

		LinearLayout linear = new LinearLayout(this);

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lparams);
		linear.setOrientation(LinearLayout.VERTICAL);

		EditText txtFreeQty = new EditText(this);
		txtFreeQty.setText(selectedItem.get("freeqty"));
		txtFreeQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		txtFreeQty.setGravity(Gravity.RIGHT);
		txtFreeQty.setSelectAllOnFocus(true);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtFreeQty.setLayoutParams(layParams);
		txtFreeQty.setSelection(selectedItem.get("freeqty").length());
		linear.addView(txtFreeQty);

		EditText staticText = new EditText(this);
		staticText.setText("Free Qtantity");
		staticText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		staticText.setLayoutParams(layParams1);
		linear.addView(staticText);

		builder.setView(linear);

		// Set up the buttons
		builder.setPositiveButton("OK", new FreeQuantityDialogListener(this, txtFreeQty));
		builder.setNegativeButton("Cancel",new FreeQuantityCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses a single EditText as the whole dialog view, seeded with the line's rate.
	 * PriceDialogListener reads it on OK.
	 */
	final void showChangePriceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Change Price");

		EditText txtPrice = new EditText(this);
		txtPrice.setText(selectedItem.get("rate"));
		txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		txtPrice.setGravity(Gravity.RIGHT);
		txtPrice.setSelectAllOnFocus(true);
		txtPrice.setSelection(selectedItem.get("rate").length());

		builder.setView(txtPrice);

		// Set up the buttons
		builder.setPositiveButton("OK",
				new PriceDialogListener(this, txtPrice));
		
		builder.setNegativeButton("Cancel", new ItemDialogCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Swaps the group list for the product results and lists the company's products ordered by
	 * name. A non-empty filterText narrows the list to that group in mode "1" or that category in
	 * mode "2". For example, mode "1" with "Tea" queries cmpid = '<id>' and groups = 'Tea'.
	 */
	public void filterProducts(String filterText) {

		productResultList.setVisibility(android.widget.ListView.VISIBLE);
		String sql;

		// This condition reduces to productListMode equal to "2", because the first test is then always
		// true.
		if (!AppConfig.productListMode.equals("1") && AppConfig.productListMode.equals("2")) {
			searchMode = AppConfig.productListMode;

		}
		searchActive = false;
		groupList.setVisibility(android.widget.ListView.GONE);
		// The company id is inserted unquoted-escaped here, while filterText goes through
		// sqlEscapeString.
		sql = "cmpid = '" + AppConfig.companyId + "'";

		if (!filterText.isEmpty()) {
			if (AppConfig.productListMode.equals("1")) {

				sql += " and groups = " + DatabaseUtils.sqlEscapeString(filterText);

			} else if (AppConfig.productListMode.equals("2")) {
				sql += " and category = " + DatabaseUtils.sqlEscapeString(filterText);
			}
		}
		Cursor productCursor = db.querySql("Select * from rowids where " + sql
				+ " order by product_name");
		productItems = new ArrayList<ItemEntry>();
		productCursor.moveToFirst();
		for (int i = 0; i < productCursor.getCount(); i++) {
			ItemEntry productItem = new ItemEntry();
			productItem.setName(productCursor.getString(productCursor
					.getColumnIndex("product_name")));
			productItem.setCode(productCursor.getString(productCursor
					.getColumnIndex("product_code")));
			// An empty rate text is kept as it is, and any other text is parsed and reformatted
			// with amountFormat. The column must not be null, since isEmpty is called on it.
			productItem
					.setRate((productCursor.getString(productCursor
							.getColumnIndex("rate")).isEmpty() ? productCursor
							.getString(productCursor.getColumnIndex("rate"))
							: AppConfig.amountFormat.format(Double
									.parseDouble(productCursor
											.getString(productCursor
													.getColumnIndex("rate"))))));
			// The barcode comes from column FIELD40, the same column addProductByBarcode searches,
			// and a null value is shown as an empty string.
			productItem.setBarcode(productCursor.getString(productCursor.getColumnIndex("FIELD40")) == null ? "" : productCursor.getString(productCursor.getColumnIndex("FIELD40")));
			productItems.add(productItem);
			productCursor.moveToNext();
		}

		productAdapter = new com.welvatix.salesplus.util.FilterableAdapter(getBaseContext(),
				productItems);
		productResultList.setAdapter(productAdapter);
		productResultList.setOnItemClickListener(new ProductResultClickListener(this));

	}

	/**
	 * Looks up the scanned text in FIELD40 for the current company and opens the item dialog for
	 * the first match. When nothing matches, nothing happens, and any exception is only printed.
	 */
	public void addProductByBarcode(String data, Context context) {
		String productCode;

		try {
			Cursor productCursor = db
					.querySql("Select * from rowids where FIELD40 =" + DatabaseUtils.sqlEscapeString(data)
							+ " and cmpid = '" + AppConfig.companyId + "'");
			productCursor.moveToFirst();

			if (productCursor.getCount() > 0) {

				productCode = productCursor.getString(productCursor
						.getColumnIndex("product_code"));

				showProductDialog(productCode, context);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the product row, stores its code, name and rate in the activity fields, and builds a
	 * full-screen entry form with an empty quantity and the product's rate. If the product is not
	 * found for the current company, nothing is shown.
	 */
	public void showProductDialog(String productId, Context context) {
		Cursor productCursor = db
				.querySql("Select * from rowids where product_code ="
						+ sqlText(productId) + " and cmpid = '" + AppConfig.companyId
						+ "'");
		productCursor.moveToFirst();

		if (productCursor.getCount() > 0) {
			productCode = productCursor.getString(productCursor
					.getColumnIndex("product_code"));
			productName = productCursor.getString(productCursor
					.getColumnIndex("product_name"));
			rate = productCursor.getDouble(productCursor.getColumnIndex("rate"));

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			LinearLayout linear = new LinearLayout(context);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.setLayoutParams(lparams);
			linear.setGravity(Gravity.CLIP_VERTICAL);
			linear.setPadding(2, 2, 2, 2);

			TextView txtQty = new TextView(context);
			txtQty.setText("QTY");

			qtyInput = new EditText(context);
			qtyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			qtyInput.setGravity(Gravity.RIGHT);
			qtyInput.requestFocus();
			
			if (AppConfig.freeQtyEnabled) {
				freeQtyLabel = new TextView(context);
				freeQtyLabel.setText("Free QTY");

				freeQtyInput = new EditText(context);
				freeQtyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				freeQtyInput.setGravity(Gravity.RIGHT);
			}
			
			TextView txtFixDiscount = new TextView(context);
			txtFixDiscount.setText("Fix Discount");

			fixDiscountInput = new EditText(context);
			fixDiscountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			fixDiscountInput.setGravity(Gravity.RIGHT);
			
			TextView txtPercentDiscount = new TextView(context);
			txtPercentDiscount.setText("Discount %");

			percentDiscountInput = new EditText(context);
			percentDiscountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			percentDiscountInput.setGravity(Gravity.RIGHT);
			
			
			TextView txtRate = new TextView(context);
			txtRate.setText("Rate");

			rateInput = new EditText(context);
			// Seeds the rate box from the Double. For example, a rate of 10 shows as "10.0" and
			// 12.5 shows as "12.5".
			rateInput.setText(String.valueOf(rate));
			rateInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			rateInput.setGravity(Gravity.RIGHT);
			
			
			

			LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lparams1.bottomMargin = 5;

			linear.addView(txtQty, lparams1);
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(qtyInput, layParams);

			if (AppConfig.freeQtyEnabled) {
				
				linear.addView(freeQtyLabel, lparams1);
				LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.addView(freeQtyInput, layParams2);
			}
			
			if ((AppConfig.fixedDiscount == true)
					&& (AppConfig.percentDiscount == true)) {
				linear.addView(txtFixDiscount, lparams1);
				LinearLayout.LayoutParams layParams4 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.addView(fixDiscountInput, layParams4);
				
				linear.addView(txtPercentDiscount, lparams1);
				LinearLayout.LayoutParams layParams6 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.addView(percentDiscountInput, layParams6);
			} else if (AppConfig.fixedDiscount == true) {
				linear.addView(txtFixDiscount, lparams1);
				LinearLayout.LayoutParams layParams4 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.addView(fixDiscountInput, layParams4);
			} else if (AppConfig.percentDiscount == true) {
				linear.addView(txtPercentDiscount, lparams1);
				LinearLayout.LayoutParams layParams6 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.addView(percentDiscountInput, layParams6);
			}
			linear.addView(txtRate, lparams1);
			LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.addView(rateInput, layParams1);
			
			

			// ScrollView

			ScrollView scroll = new ScrollView(context);

			scroll.setBackgroundColor(Color.TRANSPARENT);
			scroll.setScrollbarFadingEnabled(true);
			scroll.setVerticalFadingEdgeEnabled(false);
			scroll.addView(linear);

			builder.setView(scroll);
			builder.setTitle(productName);
			builder.setCancelable(false);
			builder.setNegativeButton("Cancel", new ItemDialogCancelListener(this));

			// Add action buttons
			builder.setPositiveButton("Ok", new OrderNoOpClickListener(this));

			AlertDialog dialog = builder.create();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			dialog.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			try {
				dialog.show();
				// getButton returns a button only once the dialog is shown. Replacing its listener
				// lets ItemDialogClickListener keep the form open when the quantity or rate is
				// missing, and dismiss it itself on success.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new ItemDialogClickListener(dialog, context));

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds a string of count decimal digits whose first digit is 1 to 9. For example, count 3
	 * can give "407" but never "042". count must be at least 1, because chars[0] is always
	 * written.
	 */
	public String generateRandomCode(int count) {
		char[] chars = new char[count];
		char c;

		c = (char) (random.nextInt(9) + '1');

		chars[0] = c;
		for (int i = 1; i < count; i++) {

			c = (char) (random.nextInt(10) + '0');
			chars[i] = c;

		}

		return new String(chars);

	}
	
	/**
	 * Reports whether the company has at least one non-empty group (mode "1") or category (mode
	 * "2"). Any other mode leaves the cursor null, and the catch then returns false, as it does
	 * for any other exception.
	 */
	public boolean hasGroups() {
		Cursor groupCursor = null;
		boolean groupFlag = false;
		try {
			
			if (AppConfig.productListMode.equals("1")) {
				
				groupCursor = db
						.querySql("Select groups from rowids where cmpid = '"
								+ AppConfig.companyId
								+ "' and groups != '' group by groups " +
										" order by groups");
			} else if (AppConfig.productListMode.equals("2")) {
				groupCursor = db
						.querySql("Select category from rowids where cmpid = '"
								+ AppConfig.companyId
								+ "' and category != '' group by category " +
										" order by category");
			}

			
			groupCursor.moveToFirst();

			if (groupCursor.getCount() > 0) {
				
				groupFlag = true;
			}
		} catch (Exception e) {

		}
		return groupFlag;
	}

	/**
	 * Asks before leaving without saving. Being non-cancelable, it closes only through
	 * DismissExitListener or ExitCancelListener.
	 */
	public void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Add the buttons
		builder.setTitle("Confirmation");
		builder.setMessage("Exit Without Save ?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DismissExitListener(this))
				.setNegativeButton("No",
						new ExitCancelListener(this));

		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * OK handler for the product entry form. It first restores the product list in the picker,
	 * then validates the quantity and rate, writes or updates the line, adjusts total, closes the
	 * dialog and redraws the order list.
	 */
	class ItemDialogClickListener implements View.OnClickListener {
        private final Dialog dialog;
        Context context;

        public ItemDialogClickListener(Dialog dialog, Context context) {
            this.dialog = dialog;
            this.context = context;

        }

        @Override
        public void onClick(View v) {

        	// freeQtyInput is read only when free quantity is on, because only then did the dialog
        	// create it.
        	qtyText = qtyInput.getText().toString();
        	if(AppConfig.freeQtyEnabled) freeQtyText = freeQtyInput.getText().toString();
        	
        	rateText = "";
        	rateText = rateInput.getText().toString();
        	
            if (!searchActive) {
                if (groupAdapter != null) {
                    productResultList.setVisibility(android.widget.ListView.VISIBLE);

                }

                if (AppConfig.productListMode.equals("1")) {

                } else {
                    if (AppConfig.productListMode.equals("2")) {

                        searchMode = AppConfig.productListMode;
                    }

                }

            }
            // With no group adapter, the all-products path is in use, so the result list is shown
            // and the group list is hidden.
            if (groupAdapter == null) {
                if (productResultList != null || groupList != null) {
                    productResultList.setVisibility(android.widget.ListView.VISIBLE);
                    groupList.setVisibility(android.widget.ListView.GONE);
                }

                if (AppConfig.productListMode.equals("1")) {

                } else {
                    if (AppConfig.productListMode.equals("2")) {
                        searchMode = AppConfig.productListMode;
                    }

                }
            }
        	 
            // Only the exact texts "" and "0.0" count as missing. In that case an alert is shown
            // and the dialog stays open for correction.
            if (qtyText.isEmpty() == true || qtyText.equals("0.0") == true) {

                LicenseManager.showAlert(context, "Enter Quantity", "New Order");

            } else {

            	
            	// Normalises a blank free quantity to "0.0" before it is parsed below.
            	if(AppConfig.freeQtyEnabled && (freeQtyText.isEmpty() || freeQtyText.equals("0.0"))) {
            		freeQtyText = "0.0";
            	}
            	
                // A blank or "0.0" rate leaves the dialog open with a toast and changes nothing in
                // the order.
                if (!rateText.isEmpty() && !rateText.equals("0.0")) {

                	HashMap<String, String> map = new HashMap<String, String>();
                	
                	// Only with prefillProducts is an existing line for productCode reused and overwritten
                	// in place. Otherwise a new map is always appended, so the same product can
                	// appear twice.
                	int itemIndex = -1;
                    if (AppConfig.prefillProducts) {
                        itemIndex = findItemIndex();

                        if (itemIndex >= 0) {
                            map = orderItems.get(itemIndex);
                            // The reused line's old amount is taken off here, so adding the new
                            // lineTotal afterwards replaces it rather than counting it twice.
                            total = total - Double.valueOf(map.get("total"));
                        }
                    }
                    map.put("party_name", partyName);
                    map.put("party_code", partyCode);
                    map.put("product_code", productCode);
                    map.put("product_name", productName);
                    map.put("qty", AppConfig.rateFormat.format(Double.valueOf(qtyText)));
                    
                    // qtyText is known to be non-empty at this point, so freeqty is "0.0" exactly
                    // when free quantity is off.
                    if(qtyText.isEmpty() || !AppConfig.freeQtyEnabled) {
                    	map.put("freeqty", "0.0");
                    } else {
                    	map.put("freeqty", AppConfig.rateFormat.format(Double.valueOf(freeQtyText)));
                    }
                    
                   
                    
                    // Discount texts are stored as typed, with blanks becoming "0.0", and only for
                    // the flags that are on, matching the inputs the dialog added.
                    if ((AppConfig.fixedDiscount == true)
        					&& (AppConfig.percentDiscount == true)) {
                    	
                    	fixDiscountText = fixDiscountInput.getText().toString();
                    	percentDiscountText = percentDiscountInput.getText().toString();
                    	
                    	if(fixDiscountText.isEmpty()) {
                    		map.put("Fdiscount", "0.0");
                    	} else map.put("Fdiscount", fixDiscountText);
                    	
                    	if(percentDiscountText.isEmpty()) {
                    		map.put("Pdiscount", "0.0");
                    	} else map.put("Pdiscount", percentDiscountText);
                    	
        			} else if (AppConfig.fixedDiscount == true) {
        				fixDiscountText = fixDiscountInput.getText().toString();
        				if(fixDiscountText.isEmpty()) {
                    		map.put("Fdiscount", "0.0");
                    	} else map.put("Fdiscount", fixDiscountText);
        			} else if (AppConfig.percentDiscount == true) {
        				percentDiscountText = percentDiscountInput.getText().toString();
        				if(percentDiscountText.isEmpty()) {
                    		map.put("Pdiscount", "0.0");
                    	} else map.put("Pdiscount", percentDiscountText);
        			}
                    
                    map.put("rate", AppConfig.quantityFormat.format(Double.valueOf(rateText)));
                    // Computed from the raw texts, and discounts do not enter it. For example, qty
                    // "2" and rate "12.5" give 25.0, which is stored as amountFormat of 25.0.
                    lineTotal = Double.valueOf(qtyText) * Double.valueOf(rateText);

                    map.put("total", AppConfig.amountFormat.format(lineTotal));

                    
                    if (itemIndex < 0) {
                        orderItems.add(map);
                    }
                    // An overwritten line's earlier amount was taken off the total above.
                    total = total + lineTotal;
                    totalView.setText(AppConfig.amountFormat.format(total));
                    dialog.dismiss();
                    // The list is rebuilt so the new or changed line appears and the view scrolls
                    // to the end.
                    refreshItemsList();
                } else
                    Toast.makeText(context, "Enter Rate", Toast.LENGTH_LONG).show();

            }

        }
    }

	/**
	 * Only modes "1" and "2" set the cursor. Any other productListMode leaves it null, and moveToFirst
	 * throws.
	 */
	public void loadGroupList() {
		// Unlike hasGroups, this query keeps the empty name as a group. Only companies with at
		// least one non-empty name reach it through showlist.
		Cursor groupCursor= null;

		if (AppConfig.productListMode.equals("1")) {
			groupCursor = db
					.querySql("Select groups from rowids where cmpid = '"
							+ AppConfig.companyId + "' group by groups order by groups");
		} else if (AppConfig.productListMode.equals("2")) {
			groupCursor = db
					.querySql("Select category from rowids where cmpid = '"
							+ AppConfig.companyId + "' group by category order by category");
		}

		groupItems = new ArrayList<GroupItem>();
		groupCursor.moveToFirst();
		for (int i = 0; i < groupCursor.getCount(); i++) {
			GroupItem groupItem = new GroupItem();
			if (AppConfig.productListMode.equals("1")) {
				groupItem.setName(groupCursor
						.getString(groupCursor.getColumnIndex("groups")));
			} else if (AppConfig.productListMode.equals("2")) {
				groupItem.setName(groupCursor.getString(groupCursor
						.getColumnIndex("category")));
			}
			
			groupItems.add(groupItem);

			groupCursor.moveToNext();
		}

		// Picking a group is handled by ProductGroupClickListener, which receives the activity.
		groupAdapter = new com.welvatix.salesplus.util.GroupListAdapter(getBaseContext(),
				groupItems);
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(new ProductGroupClickListener(this));

	}

	/**
	 * Builds a new adapter over the live orderItems list every time, rebinds the click and
	 * long-click handlers, and scrolls to the last row. Any failure is shown as a toast.
	 */
	public void refreshItemsList() {

			try {
				String[] from = { "product_name", "qty","rate","total" };

				int[] to = { R.id.itemname, R.id.itemqty, R.id.itemrate,R.id.itemtotal };

				itemsAdapter = new SimpleAdapter(getBaseContext(),
						orderItems, R.layout.row_invoice, from, to);

				itemsListView = (ListView) findViewById(R.id.listItem);

				itemsListView.setAdapter(itemsAdapter);
				itemsListView.setOnItemClickListener(new OrderLineClickListener(this));
				itemsListView.setOnItemLongClickListener(new OrderItemLongClickListener(this));
				itemsAdapter.notifyDataSetChanged();
				// Selecting the position equal to the row count moves the list to its end, so the
				// newest line is visible.
				itemsListView.setSelection(itemsAdapter.getCount());

			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	/**
	 * Back is routed through the confirmation dialog instead of the default finish, so unsaved
	 * lines are not lost by accident.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * Order matters here: the layout and views come first, then db, because the prefill and edit
	 * paths query it and fill totalView and the list. loadProductSearch runs after the lines are
	 * loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_orderinv);
		// Published as soon as the layout exists, so code using getInstance sees this screen.
		instance = this;
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		companyLabel = (TextView) findViewById(R.id.lblcmpname);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		companyLabel.setText(AppConfig.companyName);
		
		db = new PlusDatabaseHelper(this);
		
		itemsListView = (ListView) findViewById(R.id.listItem);
		totalView = (TextView) findViewById(R.id.txtTotal);
		partyNameLabel = (TextView) findViewById(R.id.lblpartynm);
		scanButton = (Button) findViewById(R.id.btnscan);
		
		importMode = AppConfig.exportMethod;

		
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {

        	// The "id" extra must be a numeric string, because Integer.parseInt throws on null or
        	// on other text.
        	openMode = Integer.parseInt(extras.getString("id"));
        	partyCode = extras.getString("partycode");
			partyName = extras.getString("partyname");
			
			partyNameLabel.setText(partyName);
			
			// A new order with prefillProducts starts with one zero-quantity line per product.
			// ItemDialogClickListener later overwrites a line in place through findItemIndex.
			if(openMode == 0) {
				if(AppConfig.prefillProducts) {
					loadPartyProducts();
					refreshItemsList();
				}
			}
			
        	if(openMode == 1) {
        		editMode = true;
        		
        		partyCode = extras.getString("partycode");
    			partyName = extras.getString("partyname");
    			
    			partyNameLabel.setText(partyName);
    			orderId = extras.getString("prodid");
    			voucherNumber = extras.getString("vouno");
    			
    			// Every productwise_order row with this _id is one line of the order being edited.
    			Cursor orderCursor = db
						.querySql("select * from productwise_order where _id = " + sqlText(orderId));
    			
    			orderCursor.moveToFirst();
    			if (orderCursor.getCount() > 0) {

    				for (int i = 1; i <= orderCursor.getCount(); i++) {

    					HashMap<String, String> orderData = new HashMap<String, String>();

    					orderData.put("party_name", partyName);
    					orderData.put("party_code", partyCode);
    					orderData.put("product_code", orderCursor.getString(orderCursor
    							.getColumnIndexOrThrow("product_code")));
    					orderData.put("product_name", orderCursor.getString(orderCursor
    							.getColumnIndexOrThrow("product_name")));
    					orderData.put("qty", orderCursor.getString(orderCursor
    							.getColumnIndexOrThrow("qty_of_perticular_product")));
    					
    					orderData.put("freeqty",
    							orderCursor.getString(
    									orderCursor
    									.getColumnIndexOrThrow("free_qty_of_perticular_product"))
    									.isEmpty() ? "0.0" : orderCursor
    											.getString(orderCursor
    													.getColumnIndexOrThrow("free_qty_of_perticular_product")));
    					
    					// A line saved while its discount was off (empty, or NULL from an older table) reads as 0.0
    					// once the discount is on.
    					if ((AppConfig.fixedDiscount == true)
            					&& (AppConfig.percentDiscount == true)) {

        					orderData.put("Fdiscount", TextUtils.isEmpty(orderCursor.getString(orderCursor
        							.getColumnIndexOrThrow("Fdiscount"))) ? "0.0" : orderCursor.getString(orderCursor
        							.getColumnIndexOrThrow("Fdiscount")));
        					
        					orderData.put("Pdiscount", TextUtils.isEmpty(orderCursor.getString(orderCursor
        							.getColumnIndexOrThrow("Pdiscount"))) ? "0.0" : orderCursor.getString(orderCursor
        							.getColumnIndexOrThrow("Pdiscount")));
        					
            			} else if (AppConfig.fixedDiscount == true) {
            				orderData.put("Fdiscount", TextUtils.isEmpty(orderCursor.getString(orderCursor
                					.getColumnIndexOrThrow("Fdiscount"))) ? "0.0" : orderCursor.getString(orderCursor
                					.getColumnIndexOrThrow("Fdiscount")));
            			} else if (AppConfig.percentDiscount == true) {
            				orderData.put("Pdiscount", TextUtils.isEmpty(orderCursor.getString(orderCursor
                					.getColumnIndexOrThrow("Pdiscount"))) ? "0.0" : orderCursor.getString(orderCursor
                					.getColumnIndexOrThrow("Pdiscount")));
            			}
    					
    					orderData.put("rate", orderCursor.getString(orderCursor
    							.getColumnIndexOrThrow("rate")));
    					
    					// The running total uses qty × rate from the row, while the line map keeps
    					// the stored total text. For example, qty "3" and rate "10" add 30.
    					lineTotal = Double.valueOf(orderCursor.getString(orderCursor
    							.getColumnIndexOrThrow("qty_of_perticular_product")))
    							* Double.valueOf(orderCursor.getString(orderCursor
    									.getColumnIndexOrThrow("rate")));

    					orderData.put("total", orderCursor.getString(orderCursor
    							.getColumnIndexOrThrow("total")));

    					orderItems.add(orderData);

    					total = total + lineTotal;
    					// Shown unformatted here, while ItemDialogClickListener shows total
    					// through amountFormat.
    					totalView.setText(String.valueOf(total));

    					orderCursor.moveToNext();
    				}
    				refreshItemsList();
    			}
        	}
        }
		
		// Created once here and reused by PrintTask for its connecting message.
		progressDialog = new ProgressDialog(orderinv.this);
		importer = new importdata();
		loadProductSearch();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Called from onCreate, which already runs on the UI thread, so the runnable executes at
		// once rather than later.
		runOnUiThread(new LocationUpdateRunnable(this));

		// The scan button appears only in online mode, and then starts scanBarcode through
		// ScanClickListener.
		scanButton.setVisibility(AppConfig.isOnlineMode ? View.VISIBLE

		: View.GONE);

		scanButton.setOnClickListener(new ScanClickListener(this));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save_order, menu);
		return true;
	}

	
	/**
	 * Reverse-geocodes the fix into one string with a newline after each address line. For
	 * example, two lines "12 Main St" and "Springfield" give "12 Main St\nSpringfield\n". Geocoder
	 * runs synchronously on the thread that delivers the callback.
	 */
	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		StringBuilder addressText = new StringBuilder();
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> locationSet = geocoder.getFromLocation(lat, lng, 1);

			// With no geocoder result, get(0) throws and the address stays as it was.
			int maxAddressLine = locationSet.get(0).getMaxAddressLineIndex();
			for (int j = 0; j <= maxAddressLine; j++) {
				addressText.append(locationSet.get(0).getAddressLine(j))
						.append("\n");

			}

			address = addressText.toString();

		} catch (IOException e) {
		} catch (NullPointerException | IndexOutOfBoundsException e) {
		}

	}
	
	/**
	 * Receipt opens the payment screen, and save runs saveOrder, which finishes the activity on
	 * success. The result of the superclass call is returned in both cases.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_receipt:
				openReceipt();
				break;
			case R.id.action_save:
				saveOrder();
				break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onProviderDisabled(String provider) {

	}
	
	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location updates that getLocation asks for end with the screen.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	

	/**
	 * Replaces orderItems with one line per company product at qty 0 and the product's own rate.
	 * Each line's total is amountFormat of the current lineTotal, which is 0 when called from
	 * onCreate. saveOrder later skips lines whose total is not positive.
	 */
	public void loadPartyProducts() {
		try {
			Cursor productCursor = db.querySql("Select * from rowids where cmpid = '"
							+ AppConfig.companyId + "'");
			
			productCursor.moveToFirst();
			
			orderItems.clear();
			categoryLayout1 = (LinearLayout) findViewById(R.id.categorylayout1);
			categoryLayout2 = (LinearLayout) findViewById(R.id.categorylayout2);
			categoryLayout3 = (LinearLayout) findViewById(R.id.categorylayout3);
			
			
			// Fixed zero texts, so every prefilled line gets qty 0 and, with free quantity on,
			// free qty 0.
			qtyText = "0";
			freeQtyText = "0";
			
			for (int i = 1; i <= productCursor.getCount(); i++) {

				HashMap<String, String> productPending = new HashMap<String, String>();

				productPending.put("party_name", partyName);
				productPending.put("party_code", partyCode);
				productPending.put("product_code", productCursor.getString(productCursor
						.getColumnIndexOrThrow("product_code")));
				productPending.put("product_name", productCursor.getString(productCursor
						.getColumnIndexOrThrow("product_name")));
				productPending.put("qty", AppConfig.rateFormat.format(Double.valueOf(qtyText)));
				
				if(qtyText.isEmpty() || !AppConfig.freeQtyEnabled) {
					productPending.put("freeqty", "0.0");
				} else {
					productPending.put("freeqty", AppConfig.rateFormat.format(Double.valueOf(freeQtyText)));
				}
				// A product whose rate text does not parse throws. The catch then toasts and keeps
				// the lines added before it.
				productPending.put("rate", AppConfig.quantityFormat.format(Double.valueOf(productCursor.getString(productCursor
						.getColumnIndexOrThrow("rate")))));
				productPending.put("total", AppConfig.amountFormat.format(lineTotal));
				// The discounts a line takes when its flag is set, as the line dialog gives them.
				if (AppConfig.fixedDiscount == true) productPending.put("Fdiscount", "0.0");
				if (AppConfig.percentDiscount == true) productPending.put("Pdiscount", "0.0");

				orderItems.add(productPending);
				productCursor.moveToNext();
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
        
       

	}

	/**
	 * Lists every company product by name, with code kept on each entry. ProductListClickListener
	 * handles a pick. This is the browser used when there is no grouping or grouping is empty.
	 */
	public void loadAllProductsList() {
		Cursor groupCursor = db.querySql("Select * from rowids where cmpid = '"
				+ AppConfig.companyId + "' order by product_name");

		groupItems = new ArrayList<GroupItem>();
		groupCursor.moveToFirst();
		for (int i = 0; i < groupCursor.getCount(); i++) {
			GroupItem groupItem = new GroupItem();

			groupItem.setName(groupCursor.getString(groupCursor
					.getColumnIndex("product_name")));
			groupItem.setCode(groupCursor.getString(groupCursor
					.getColumnIndex("product_code")));

			groupItems.add(groupItem);
			
			groupCursor.moveToNext();
		}

		groupAdapter = new com.welvatix.salesplus.util.GroupListAdapter(getBaseContext(),
				groupItems);
		groupList.setAdapter(groupAdapter);
		groupList
				.setOnItemClickListener(new ProductListClickListener(this));

	}

	/**
	 * Stops earlier updates if a location permission is held, then requests updates from the
	 * network provider and, only if that gave no fix, from GPS. It records latitude and longitude
	 * from the last known fix and returns lastLocation, which may be null.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				// Clears any previous registration so the requests below do not stack on repeated
				// calls.
				locationManager.removeUpdates(this);
			}

			// getting GPS status
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!gpsEnabled && !networkEnabled) {

				// no network provider is enabled

			} else {
				locationEnabled = true;
				// First get location from Network Provider
				if (networkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, locationMinTime,
							locationMinDistance, this);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (gpsEnabled) {
					// lastLocation is a field, so a fix kept from an earlier call also skips the
					// GPS request.
					if (lastLocation == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, locationMinTime,
								locationMinDistance, this);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							lastLocation = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (lastLocation != null) {
								latitude = lastLocation.getLatitude();
								longitude = lastLocation.getLongitude();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastLocation;
	}

	/**
	 * Opens the product picker that matches AppConfig.productListMode: a search box over all
	 * products for "0", or a search box with result and group lists for "1" and "2". Any other
	 * mode shows nothing.
	 */
	public void showlist(View view) {

		
		if (AppConfig.productListMode.equals("0")) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			

			LinearLayout linear = new LinearLayout(this);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.setLayoutParams(lparams);
			linear.setGravity(Gravity.CLIP_VERTICAL);
			linear.setPadding(2, 2, 2, 2);

			// New lists are created each time, so the fields point at the views inside this dialog
			// before the loaders fill them.
			productResultList = new ListView(this);
			groupList = new ListView(this);

			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams2.bottomMargin = 5;

			SearchManager searchManager = (SearchManager) getSystemService(
					android.content.Context.SEARCH_SERVICE);
			SearchView searchView = new SearchView(this);

			// Assumes current activity is the searchable activity
			searchView.setQueryHint("Search");
			try {
				searchView.setSearchableInfo(searchManager
						.getSearchableInfo(getComponentName()));
			} catch (Exception ex) {
				ex.getMessage();
			}

			searchView.setIconifiedByDefault(false); // Do not iconify the
														// widget
														// (show as search
														// bar).
			searchView.setOnQueryTextListener(new OrderInvQueryListener(this));

			linear.addView(searchView);

			linear.addView(groupList, lparams2);
			// Must run after groupList is created and added, since it sets the adapter on that
			// field.
			loadAllProductsList();

			builder.setView(linear);
			builder.setCancelable(true);
			searchDialog = builder.create();

			try {
				searchDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((AppConfig.productListMode.equals("1") || AppConfig.productListMode
				.equals("2"))) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			

			searchLayout = new LinearLayout(this);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			searchLayout.setOrientation(LinearLayout.VERTICAL);
			searchLayout.setLayoutParams(lparams);
			searchLayout.setGravity(Gravity.CLIP_VERTICAL);
			searchLayout.setPadding(2, 2, 2, 2);

			productResultList = new ListView(this);
			groupList = new ListView(this);

			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams2.bottomMargin = 5;

			SearchManager searchManager = (SearchManager) getSystemService(
					android.content.Context.SEARCH_SERVICE);
			SearchView searchView = new SearchView(this);

			// Assumes current activity is the searchable activity
			searchView.setQueryHint("Search");
			try {
				searchView.setSearchableInfo(searchManager
						.getSearchableInfo(getComponentName()));
			} catch (Exception ex) {
				ex.getMessage();
			}

			searchView.setIconifiedByDefault(false); // Do not iconify the
														// widget
														// (show as search
														// bar).

			searchLayout.addView(searchView);
			searchView.setOnQueryTextListener(new OrderSearchListener(this));

			searchLayout.addView(productResultList, lparams2);

			searchLayout.addView(groupList, lparams2);

			// Recorded for the filtering and click handlers, which run after the dialog is shown.
			searchMode = AppConfig.productListMode;

			// A grouping with no non-empty names falls back to the flat product list rather than
			// showing one blank group.
			if (searchMode.equals("1")) {
				if (!(hasGroups())) {
					loadAllProductsList();
				} else {
					loadGroupList();
				}
			} else if (searchMode.equals("2")) {
				searchMode = AppConfig.productListMode;
				if (!(hasGroups())) {
					loadAllProductsList();
				} else {
					loadGroupList();
				}
			}

			builder.setView(searchLayout);
			builder.setCancelable(true);
			// Cleared so ItemDialogClickListener knows the picker, not the autocomplete, is the
			// current source of picks.
			searchActive = false;

			searchDialog = builder.create();
			try {
				searchDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Saves the order as one header row and its line rows, then may upload and print, and
	 * finishes. With no lines it only toasts. Any exception is shown as a toast and, in edit mode,
	 * the open transaction is ended without being marked successful.
	 */
	public void saveOrder() {
		try {

			
			orderDate = new SimpleDateFormat("yyyy-MM-dd").format(
					new Date());
			
			
			if (!(orderItems.size() > 0)) {
				Toast.makeText(this, "No order for save",
						Toast.LENGTH_SHORT).show();
			} else {

				// In edit mode the old header and line rows are deleted first and the order is
				// then re-inserted under the same orderId, in one transaction, so a failure after
				// this point restores the deleted rows.
				if (editMode) {
					db.getWritableDatabase().beginTransaction();
					db.executeSql("DELETE FROM order_master where id = " + sqlText(orderId));
					db.executeSql("DELETE FROM productwise_order where _id = " + sqlText(orderId));
				}
				
				if (!editMode) {
					

					// A new order gets "OS" plus ten random digits as its key. Its voucher number
					// is the next value of the "OS"/"TB" counter in LicenseManager, and that
					// counter is then incremented.
					orderId = "OS" + generateRandomCode(10);
					LicenseManager.appContext = this;
					orderId = "OS" + generateRandomCode(10);
					String prefix = orderId.substring(0, 2);

					if (prefix.equals("OS")) {
						voucherNumber = String
								.valueOf(com.welvatix.salesplus.util.LicenseManager.getNextCode(
										prefix, "TB"));
						com.welvatix.salesplus.util.LicenseManager.incrementCounter(prefix,
								"TB");
					}
				}

				// Only positive values are added to the header sums, so zero-quantity prefilled
				// lines add nothing.
				for (int i = 0; i < orderItems.size(); i++) {

					if (Double.valueOf(orderItems.get(i).get("qty")) > 0) {
						totalQty += Double.valueOf(orderItems.get(i).get("qty"));
					}
					
					if (Double.valueOf(orderItems.get(i).get("freeqty")) > 0) {
						totalFreeQty += Double.valueOf(orderItems.get(i).get("freeqty"));
					}
					
					// With both discount flags set, every item map must hold both "Fdiscount" and
					// "Pdiscount". A missing key reaches Double.valueOf as null, and the outer
					// catch then aborts the save.
					if ((AppConfig.fixedDiscount == true)
        					&& (AppConfig.percentDiscount == true)) {
					if (Double.valueOf(orderItems.get(i).get("Fdiscount")) > 0) {
						totalFixDiscount += Double.valueOf(orderItems.get(i).get("Fdiscount"));
					}
					
					if (Double.valueOf(orderItems.get(i).get("Pdiscount")) > 0) {
						totalPercentDiscount += Double.valueOf(orderItems.get(i).get("Pdiscount"));
					}
        			} else if (AppConfig.fixedDiscount == true) {
        				if (Double.valueOf(orderItems.get(i).get("Fdiscount")) > 0) {
							totalFixDiscount += Double.valueOf(orderItems.get(i).get("Fdiscount"));
						}
        			} else if (AppConfig.percentDiscount == true) {
        				if (Double.valueOf(orderItems.get(i).get("Pdiscount")) > 0) {
							totalPercentDiscount += Double.valueOf(orderItems.get(i).get("Pdiscount"));
						}
        			}
				}
				// Newlines and commas are turned into spaces before storing. For example, "12 Main
				// St,\nCity\n" becomes "12 Main St  City ".
				if (address != null) {
					address = address.replace("\n", " ");
					address = address.replace(",", " ");
				}

				// The sums are written as Double text inside quotes, so a total quantity of 5 is
				// stored as '5.0'.
				String sql = "insert into order_master (id,party_code,cmpid,cmpname,total_qty,total_free_qty,lProcess,loc,cAction,Fdiscount ,Pdiscount,vouno) values("
						+ sqlText(orderId)
						+ ","
						+ sqlText(partyCode)
						+ ","
						+ sqlText(AppConfig.companyId)
						+ ","
						+ sqlText(AppConfig.companyName)
						+ ",'"
						+ totalQty
						+ "','"
						+ totalFreeQty
						+ "','False',"
						+ sqlText(address)
						+ ",'A','" + totalFixDiscount +"','" + totalPercentDiscount +"',"+sqlText(voucherNumber)+")";
				
				db.executeSql(sql);
				for (int i = 0; i < orderItems.size(); i++) {

					
					// Only lines with a positive total are written as rows. For example, untouched
					// prefilled lines with total "0" are left out.
					if (Double.valueOf(orderItems.get(i).get("total")) > 0) {
						
						sql = "insert into productwise_order (_id,Date,cmpid,cmpname,party_code,party_name,product_code,"
								+ "product_name,qty_of_perticular_product,free_qty_of_perticular_product,rate,total,Fdiscount,Pdiscount) values("
								+ sqlText(orderId)
								+ ","
								+ sqlText(orderDate)
								+ ","
								+ sqlText(AppConfig.companyId)
								+ ","
								+ sqlText(AppConfig.companyName)
								+ ","
								+ sqlText(partyCode)
								+ ","
								+ sqlText(partyName)
								+ ","
								+ sqlText(orderItems.get(i).get("product_code"))
								+ ","
								+ sqlText(orderItems.get(i).get("product_name"))
								+ ","
								+ sqlText(orderItems.get(i).get("qty"))
								+ ","
								+ sqlText(orderItems.get(i).get("freeqty"))
								+ ","
								+ sqlText(orderItems.get(i).get("rate"))
								+ ","
								+ sqlText(orderItems.get(i).get("total"))
								+ ","
								+ sqlText(orderItems.get(i).containsKey("Fdiscount") ? orderItems.get(i).get("Fdiscount") : "")
								+ ","
								+ sqlText(orderItems.get(i).containsKey("Pdiscount") ? orderItems.get(i).get("Pdiscount") : "")
								+ ")";
						db.executeSql(sql);
					
				} }
				if (editMode) {
					db.getWritableDatabase().setTransactionSuccessful();
					db.getWritableDatabase().endTransaction();
				}
				// The printer takes its rows from the same adapter that shows the order lines.
				AppConfig.receiptPrinter.rowAdapter = itemsAdapter;
				

				// The order is uploaded straight away only when the export method is "Auto".
				if (importMode.equals("Auto")) {
					importdata.appContext = this;
					importer.uploadOrders(orderId);
				}
				AppConfig.receiptPrinter.rowAdapter = itemsAdapter;
				AppConfig.receiptPrinter.receiptHeader = partyName;
				
				// The print task runs only for new orders when AppConfig.orderAction equals 1.
				// finish() is then called at once, so printing continues in the AsyncTask while
				// the activity closes.
				if(!editMode && AppConfig.orderAction == 1) {
					new PrintTask().execute();
				}
				finish();
			}
		} catch (Exception e) {
			if (editMode && db.getWritableDatabase().inTransaction()) {
				db.getWritableDatabase().endTransaction();
			}
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the optional receipt print after a new order is saved. It shows a progress dialog,
	 * checks or prepares the printer off the UI thread, then prints the slip for orderId or toasts
	 * that no printer is connected.
	 */
	private class PrintTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// printerType "1" always re-checks readiness. Otherwise, readiness is checked only
				// with a stored Bluetooth address, no ready printer and Bluetooth on, or an
				// already ready printer is initialised.
				if(AppConfig.thermalPrinter) {
						
							if (AppConfig.printerType.equals("1")) {
								AppConfig.printerReady = AppConfig.receiptPrinter.isPrinterReady();
								
								} else if((!AppConfig.bluetoothAddress.isEmpty() && !AppConfig.printerReady) 
										&& LicenseManager.isBluetoothEnabled()) {
									
									AppConfig.printerReady = AppConfig.receiptPrinter.isPrinterReady();
									
								} else if(AppConfig.printerReady) {
									AppConfig.receiptPrinter.initializeIfConnected();
								}
							
						}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				if(AppConfig.thermalPrinter) {
				// The slip is printed only when the printer is ready and orderId was assigned. The
				// progress dialog is dismissed in every case that does not throw.
				if (AppConfig.printerReady && !orderId.isEmpty()
							) {								
						AppConfig.receiptPrinter.printSlip(orderId, "OS");
					} else {
						Toast.makeText(
								orderinv.this,
								orderinv.this
										.getString(R.string.msg_printernotconnect),
								Toast.LENGTH_SHORT).show();
					}
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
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
	/**
	 * Opens the payment entry screen for this party. The screen total is passed as a Double when
	 * present and an empty string otherwise, and orderId goes in "vounum", which is empty before a
	 * new order is saved.
	 */
	public void openReceipt() {
		try {
			
			Intent pay = new Intent(this, addbankdet.class);
			pay.putExtra("id", "0");
			pay.putExtra("party_code", partyCode);
			pay.putExtra("party_name", partyName);
			if(!totalView.getText().toString().isEmpty()) {
				// Text that Double.valueOf cannot parse throws here, and the catch shows the
				// message instead of opening the screen.
				pay.putExtra("amount", Double.valueOf(totalView.getText().toString()));
			} else {
				pay.putExtra("amount", "");
			}
			
			if(!orderId.isEmpty()) {
				pay.putExtra("vounum", orderId);
			} else {
				pay.putExtra("vounum", "");
			}
			
			startActivity(pay);
			
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	
}
