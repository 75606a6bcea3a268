/*
 * Edits one company's GenSetting row through a single screen. onCreate binds the views, and
 * loadSettings then copies the stored row into the text fields, the radio groups and the code
 * strings. Each populate method builds a Yes/No or three-entry list whose codes equal list
 * positions and selects the entry named by its code. onItemSelected keeps those code strings
 * current as the user picks entries. saveSettings turns the checked radio buttons into codes 0 to
 * 4, makes sure the row exists, updates it, mirrors the values into AppConfig and closes the
 * activity.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen for the GenSetting row of the current company: loads it into fields, spinners
 * and radio groups, writes it back on save and pushes the values into AppConfig.
 */
public class voucher_setup extends AppCompatActivity implements AdapterView.OnItemSelectedListener 
{
	private Toolbar toolbar;
	
	PlusDatabaseHelper              dbHelper;
	
	EditText              posNoField, qtyDecimalField, rateDecimalField, amountDecimalField;
	RadioGroup            recActionGroup, orderActionGroup;
	RadioButton           noActionRecButton, printRecButton, pdfRecButton, imageRecButton, smsRecButton;
	RadioButton           noActionOrderButton, printOrderButton, pdfOrderButton, imageOrderButton, smsOrderButton;
	Spinner               freeQtySpinner, prefillSpinner, areaSpinner, plSpinner, fixDiscountSpinner, perDiscountSpinner, barcodeSpinner;
	
	SimpleAdapter         fixDiscountAdapter, perDiscountAdapter, freeQtyAdapter, prefillAdapter, areaAdapter,plAdapter, barcodeAdapter;
	
	/**
	 * Each code is a spinner list position kept as text, read from GenSetting and written back to
	 * it. These defaults hold when no row is loaded: for example, freeQtyCode "1" selects No and
	 * plCode "1" selects Product-Group.
	 */
	String                freeQtyCode="1", areaCode="0", plCode="1", prefillCode="1", fixDiscountCode = "1", perDiscountCode = "1", barcodeCode = "1";
	
	/**
	 * Backing lists for the spinner adapters; the populate methods clear and refill them, so
	 * calling one twice does not duplicate entries.
	 */
	List<HashMap<String, String>> freeQtyItems, areaItems, prefillItems, perDiscountItems, fixDiscountItems, barcodeItems, plItems;
	
	/**
	 * The lists are allocated here so the populate methods can clear them without a null check.
	 */
	public voucher_setup() 
	{
		perDiscountItems = new ArrayList<HashMap<String, String>>();
		fixDiscountItems = new ArrayList<HashMap<String, String>>();
		freeQtyItems     = new ArrayList<HashMap<String, String>>();
		plItems          = new ArrayList<HashMap<String, String>>();
		areaItems        = new ArrayList<HashMap<String, String>>();
		prefillItems     = new ArrayList<HashMap<String, String>>();
		barcodeItems     = new ArrayList<HashMap<String, String>>();
	}
	
	/**
	 * Counts the current company's GenSetting rows; returns 0 when the cursor has no row.
	 */
	private int countSettings()
	{
		int recordCount = 0;
		
		String queryString = "Select count(*) as totrec from GenSetting where Cmpid = ?";
		
		// The company id is bound as a parameter, so its text needs no quoting.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(queryString, new String[]{AppConfig.companyId});
        // moveToFirst places the cursor on the single aggregate row; getInt can only read it after
        // that.
        cursor.moveToFirst();
        if (cursor.getCount()>0)
           recordCount = cursor.getInt(cursor.getColumnIndex("totrec"));
        
        return recordCount;		
	}
	
	/**
	 * Fills the screen from the first GenSetting row for AppConfig.companyId and sets the code
	 * strings the populate methods later use to select spinner entries, so it must run before
	 * them. With no matching row nothing changes and the defaults stay. An exception shows its
	 * message in a toast and leaves any later fields as they were.
	 */
	private void loadSettings()
	{
		try
		{
			String queryString = "Select * from GenSetting where Cmpid='" + AppConfig.companyId +"'";
			
			Cursor cursor = dbHelper.queryRaw(queryString);
	        cursor.moveToFirst();
	        
	        if (cursor.getCount()>0)
	        {
	        	posNoField.setText(cursor.getString(cursor.getColumnIndex("posno")));
	        	// Decimal counts are stored as integers and shown as their decimal text, e.g. 2
	        	// becomes "2".
	        	qtyDecimalField.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("qtydecimal"))));
	        	rateDecimalField.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("ratedecimal"))));
	        	amountDecimalField.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("amountdecimal"))));
	        	freeQtyCode = cursor.getString(cursor.getColumnIndex("fqrequired"));
	        	prefillCode = cursor.getString(cursor.getColumnIndex("prefillprd"));
	        	areaCode = cursor.getString(cursor.getColumnIndex("alcode"));
	        	plCode = cursor.getString(cursor.getColumnIndex("plcode"));
	        	fixDiscountCode = cursor.getString(cursor.getColumnIndex("fixdiscount"));
	        	perDiscountCode = cursor.getString(cursor.getColumnIndex("perdiscount"));
                // A null lbarcode column becomes "0", which selects Yes in the barcode spinner.
                barcodeCode = cursor.getString(cursor.getColumnIndex("lbarcode"))!= null?cursor.getString(cursor.getColumnIndex("lbarcode")):"0";

	        	// Codes 0 to 4 check the no-action, print, pdf, image and sms receipt buttons in
	        	// that order; any other code leaves the group's check unchanged. saveSettings uses
	        	// the same numbering, so both places must change together.
	        	int selectedRadioCode = cursor.getInt(cursor.getColumnIndex("defactionrec"));
	        			
	        	if (selectedRadioCode == 0)
	        		recActionGroup.check(noActionRecButton.getId());
	        	else if (selectedRadioCode == 1)
	        		recActionGroup.check(printRecButton.getId());
	        	else if (selectedRadioCode == 2)
	        		recActionGroup.check(pdfRecButton.getId());	        	
	        	else if (selectedRadioCode == 3)
	        		recActionGroup.check(imageRecButton.getId());	        			        			        	
	        	else if (selectedRadioCode == 4)
	        		recActionGroup.check(smsRecButton.getId());	        			        			        		        				        		
	        	
	        	// The order group follows the same 0 to 4 numbering, read from the defactionorder
	        	// column.
	        	selectedRadioCode = cursor.getInt(cursor.getColumnIndex("defactionorder"));
	        	
	        	if (selectedRadioCode == 0)
	        		orderActionGroup.check(noActionOrderButton.getId());
	        	else if (selectedRadioCode == 1)
	        		orderActionGroup.check(printOrderButton.getId());
	        	else if (selectedRadioCode == 2)
	        		orderActionGroup.check(pdfOrderButton.getId());	        	
	        	else if (selectedRadioCode == 3)
	        		orderActionGroup.check(imageOrderButton.getId());	        			        			        	
	        	else if (selectedRadioCode == 4)
	        		orderActionGroup.check(smsOrderButton.getId());        	
	        } //if (cursor.getCount()>0)
		}
		catch(Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each entry's code equals its index, so setSelection(Integer.parseInt(freeQtyCode)) selects
	 * by code: "0" gives Yes at position 0 and "1" gives No at position 1. An empty code skips the
	 * call, and the spinner shows position 0.
	 */
	private void populateFreeQtySpinner()
    {    		
		freeQtyItems.clear();
		
		HashMap<String,String> item = new HashMap<String,String>();
    	item.put( "fqname", "Yes");
    	item.put( "fqcode", "0");			    				
    	freeQtyItems.add(item);
    	
    	item = new HashMap<String,String>();
    	item.put( "fqname", "No");
    	item.put( "fqcode", "1");			    				
    	freeQtyItems.add(item);
		
		String[] fields     = new String[] { "fqname", "fqcode" };
        // Only the first key is bound, because SimpleAdapter pairs keys with view ids by index and
        // there is one id. The name appears in text1 and the code stays hidden.
        int[]    fieldViews = new int[]    { android.R.id.text1};

        freeQtyAdapter = new SimpleAdapter(this.getBaseContext(), freeQtyItems, android.R.layout.simple_list_item_2 , fields, fieldViews);
        freeQtyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        freeQtySpinner.setAdapter(freeQtyAdapter);
        if (!freeQtyCode.isEmpty()) freeQtySpinner.setSelection(Integer.parseInt(freeQtyCode));
    }

	/**
	 * Three entries with codes 0, 1 and 2 that match their positions; plCode "2" selects
	 * Product-Category. The code string itself, not a boolean, is later stored in
	 * AppConfig.productListMode.
	 */
	private void populatePlSpinner()
    {    		
		plItems.clear();
		
		HashMap<String,String> item = new HashMap<String,String>();
    	item.put( "plname", "Product");
    	item.put( "plcode", "0");			    				
    	plItems.add(item);
    	
    	item = new HashMap<String,String>();
    	item.put( "plname", "Product-Group");
    	item.put( "plcode", "1");			    				
    	plItems.add(item);

    	item = new HashMap<String,String>();
    	item.put( "plname", "Product-Category");
    	item.put( "plcode", "2");			    				
    	plItems.add(item);

    	String[] fields     = new String[] { "plname", "plcode" };
        int[]    fieldViews = new int[]    { android.R.id.text1};

        plAdapter = new SimpleAdapter(this.getBaseContext(), plItems, android.R.layout.simple_list_item_2 , fields, fieldViews);
        plAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        plSpinner.setAdapter(plAdapter);
        if (!plCode.isEmpty()) plSpinner.setSelection(Integer.parseInt(plCode));
    }
	
	/**
	 * Uses the same Yes/No layout as the free quantity list, keyed by pername and percode.
	 * perDiscountCode "0" means Yes, and on save it makes AppConfig.percentDiscount true.
	 */
	private void populatePerDiscountSpinner()
    {    		
		perDiscountItems.clear();
		
		HashMap<String,String> item = new HashMap<String,String>();
    	item.put( "pername", "Yes");
    	item.put( "percode", "0");			    				
    	perDiscountItems.add(item);
    	
    	item = new HashMap<String,String>();
    	item.put( "pername", "No");
    	item.put( "percode", "1");			    				
    	perDiscountItems.add(item);
		
		String[] fields     = new String[] { "pername", "percode" };
        int[]    fieldViews = new int[]    { android.R.id.text1};

        perDiscountAdapter = new SimpleAdapter(this.getBaseContext(), perDiscountItems, android.R.layout.simple_list_item_2 , fields, fieldViews);
        perDiscountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        perDiscountSpinner.setAdapter(perDiscountAdapter);
        if (!perDiscountCode.isEmpty()) perDiscountSpinner.setSelection(Integer.parseInt(perDiscountCode));
    }
	
	/**
	 * Yes/No list for fixdiscount, keyed by fixname and fixcode; its code follows the same index
	 * rule when selected.
	 */
	private void populateFixDiscountSpinner()
    {    		
		fixDiscountItems.clear();
		
		HashMap<String,String> item = new HashMap<String,String>();
    	item.put( "fixname", "Yes");
    	item.put( "fixcode", "0");			    				
    	fixDiscountItems.add(item);
    	
    	item = new HashMap<String,String>();
    	item.put( "fixname", "No");
    	item.put( "fixcode", "1");			    				
    	fixDiscountItems.add(item);				
		
		String[] fields     = new String[] { "fixname", "fixcode" };
        int[]    fieldViews = new int[]    { android.R.id.text1};

        fixDiscountAdapter = new SimpleAdapter(this.getBaseContext(), fixDiscountItems, android.R.layout.simple_list_item_2 , fields, fieldViews);
        fixDiscountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fixDiscountSpinner.setAdapter(fixDiscountAdapter);
        if (!fixDiscountCode.isEmpty()) fixDiscountSpinner.setSelection(Integer.parseInt(fixDiscountCode));
    }

    /**
     * Yes/No list for lbarcode. Because loadSettings maps a null column to "0", such rows open
     * with Yes selected.
     */
    private void populateBarcodeSpinner()
    {
        barcodeItems.clear();

        HashMap<String,String> item = new HashMap<String,String>();
        item.put( "bname", "Yes");
        item.put( "bcode", "0");
        barcodeItems.add(item);

        item = new HashMap<String,String>();
        item.put( "bname", "No");
        item.put( "bcode", "1");
        barcodeItems.add(item);

        String[] fields     = new String[] { "bname", "bcode" };
        int[]    fieldViews = new int[]    { android.R.id.text1};

        barcodeAdapter = new SimpleAdapter(this.getBaseContext(), barcodeItems, android.R.layout.simple_list_item_2, fields, fieldViews);
        barcodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        barcodeSpinner.setAdapter(barcodeAdapter);
        if (!barcodeCode.isEmpty()) barcodeSpinner.setSelection(Integer.parseInt(barcodeCode));
    }
	
	/**
	 * Yes/No list for alcode. Unlike the other Yes/No codes, areaCode defaults to "0", so Yes
	 * shows when no row was loaded.
	 */
	private void populateAreaSpinner()
    {    		
		areaItems.clear();
		
		HashMap<String,String> item = new HashMap<String,String>();
    	item.put( "alname", "Yes");
    	item.put( "alcode", "0");			    				
    	areaItems.add(item);
    	
    	item = new HashMap<String,String>();
    	item.put( "alname", "No");
    	item.put( "alcode", "1");			    				
    	areaItems.add(item);
		
		String[] fields     = new String[] { "alname", "alcode" };
        int[]    fieldViews = new int[]    { android.R.id.text1};

        areaAdapter = new SimpleAdapter(this.getBaseContext(), areaItems, android.R.layout.simple_list_item_2 , fields, fieldViews);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(areaAdapter);
        if (!areaCode.isEmpty()) areaSpinner.setSelection(Integer.parseInt(areaCode));
    }
	
	/**
	 * Yes/No list for prefillprd, keyed by pfname and pfcode; saveSettings writes the selected
	 * code unchanged.
	 */
	private void populatePrefillSpinner()
    {    		
		prefillItems.clear();
		
		HashMap<String,String> item = new HashMap<String,String>();
    	item.put( "pfname", "Yes");
    	item.put( "pfcode", "0");			    				
    	prefillItems.add(item);
    	
    	item = new HashMap<String,String>();
    	item.put( "pfname", "No");
    	item.put( "pfcode", "1");			    				
    	prefillItems.add(item);
		
		String[] fields     = new String[] { "pfname", "pfcode" };
        int[]    fieldViews = new int[]    { android.R.id.text1};

        prefillAdapter = new SimpleAdapter(this.getBaseContext(), prefillItems, android.R.layout.simple_list_item_2 , fields, fieldViews);
        prefillAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prefillSpinner.setAdapter(prefillAdapter);
        if (!prefillCode.isEmpty()) prefillSpinner.setSelection(Integer.parseInt(prefillCode));
    }	

	/**
	 * Writes the screen back to the current company's row and to AppConfig, then finishes the
	 * activity. The spinner codes come from the fields that onItemSelected keeps current, not from
	 * the spinners directly.
	 */
	public void saveSettings()
	{
		// getCheckedRadioButtonId gives -1 when no button is checked; that matches no button, so
		// the code stays 0.
		int selectedRecActionRadio = recActionGroup.getCheckedRadioButtonId();
		int selectedOrdActionRadio = orderActionGroup.getCheckedRadioButtonId();
		int selectedRecRadioCode = 0;
		int selectedOrdRadioCode = 0;
    	
    	// Reverse of the mapping in loadSettings: the checked button's place in the none, print,
    	// pdf, image, sms order becomes the stored code.
    	if (selectedRecActionRadio == noActionRecButton.getId())
    		selectedRecRadioCode = 0;
    	else if (selectedRecActionRadio == printRecButton.getId())
    		selectedRecRadioCode = 1;
    	else if (selectedRecActionRadio == pdfRecButton.getId())
    		selectedRecRadioCode = 2;
    	else if (selectedRecActionRadio == imageRecButton.getId())
    		selectedRecRadioCode = 3;
    	else if (selectedRecActionRadio == smsRecButton.getId())
    		selectedRecRadioCode = 4;
    	
    	if (selectedOrdActionRadio == noActionOrderButton.getId())
    		selectedOrdRadioCode = 0;
    	else if (selectedOrdActionRadio == printOrderButton.getId())
    		selectedOrdRadioCode = 1;
    	else if (selectedOrdActionRadio == pdfOrderButton.getId())
    		selectedOrdRadioCode = 2;
    	else if (selectedOrdActionRadio == imageOrderButton.getId())
    		selectedOrdRadioCode = 3;
    	else if (selectedOrdActionRadio == smsOrderButton.getId())
    		selectedOrdRadioCode = 4;    		    	
    	
    	// Creates the company's row first when it has none, so the update below has a row to change.
    	if (countSettings() <= 0)
    		dbHelper.executeSql(AppConfig.insertGenSettingSql());			    								    		    					    		
    	
    	// quotes in typed text are doubled so they stay inside the SQL literals
    	dbHelper.executeSql("Update GenSetting set posno = '" + posNoField.getText().toString().replace("'", "''") + 
    			                                 "',prefillprd = '" + prefillCode +
    			                                 "',fqrequired = '" + freeQtyCode +
	    				                         "',defactionrec = '" + selectedRecRadioCode + 	    				                         
	    				                         "',qtydecimal = '" + qtyDecimalField.getText().toString().replace("'", "''") + 
	    				                         "',ratedecimal = '" + rateDecimalField.getText().toString().replace("'", "''") + 
	    				                         "',amountdecimal = '" + amountDecimalField.getText().toString().replace("'", "''") + 	    				                         
	    				                         "',defactionorder = '" + selectedOrdRadioCode + 
	    				                         "',fixdiscount='" + fixDiscountCode + 
	    				                         "',perdiscount='" + perDiscountCode + 
	    				                         "',plcode='" + plCode + 
	    				                         "',alcode='"  + areaCode + 
                                                 "',lbarcode='" + barcodeCode +
	    				                         "' where Cmpid='" + AppConfig.companyId +"'");	    				
		
    	// Shown once both statements have been issued, before AppConfig is updated.
    	Toast.makeText(this, "Setting Saved Successfully.",Toast.LENGTH_SHORT).show();
    	    	
    	// Mirrors the saved values into AppConfig's static fields. Each flag is true when its code
    	// is "0", the Yes entry: freeQtyCode "0" makes freeQtyEnabled true, and "1" makes it
    	// false.
    	AppConfig.posNumber = posNoField.getText().toString();
    	// The footer is reset to empty text on every save.
    	AppConfig.billFooter = "";
    	AppConfig.freeQtyEnabled = "0".equals(freeQtyCode);
    	AppConfig.fixedDiscount = "0".equals(fixDiscountCode);
		AppConfig.percentDiscount = "0".equals(perDiscountCode);
		AppConfig.productListMode = plCode;
		AppConfig.flagD = "0".equals(areaCode);
		AppConfig.prefillProducts = "0".equals(prefillCode);
		// The receipt and order action codes are stored in AppConfig.receiptAction and
		// AppConfig.orderAction.
		AppConfig.receiptAction = selectedRecRadioCode;
		AppConfig.orderAction = selectedOrdRadioCode;
        AppConfig.barcodeEnabled = "0".equals(barcodeCode);

    		// A digit count n builds the pattern "#0." followed by n zeros. For "2", "%02d"
    		// formats 0 as "00", giving "#0.00"; "0" gives "#0" with no point. An empty field
    		// keeps the existing format.
    		if (!qtyDecimalField.getText().toString().isEmpty()){
                AppConfig.rateFormat = qtyDecimalField.getText().toString().equals("0")?new DecimalFormat("#0"):new DecimalFormat("#0." + String.format("%0" + qtyDecimalField.getText()+ "d", 0));
            }
    		if (!rateDecimalField.getText().toString().isEmpty())
    			AppConfig.quantityFormat = rateDecimalField.getText().toString().equals("0")?new DecimalFormat("#0"):new DecimalFormat("#0." + String.format("%0" + rateDecimalField.getText() + "d", 0));
    		if (!amountDecimalField.getText().toString().isEmpty())
    			AppConfig.amountFormat = amountDecimalField.getText().toString().equals("0")?new DecimalFormat("#0"):new DecimalFormat("#0." + String.format("%0" + amountDecimalField.getText()+ "d", 0));    	
    	
    	// Closes the screen once the values are written to the table and to AppConfig.
    	finish();
	}
	
	/**
	 * Order matters here: views are found before loadSettings writes into them, and loadSettings
	 * runs before the populate methods so each spinner selects the stored code rather than the
	 * default.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher_setup);
        
        // The toolbar is optional in the layout; the up arrow is enabled only when one is found
        // and installed as the action bar.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // One helper serves both the load and the save.
        dbHelper             = new PlusDatabaseHelper(this);

        posNoField           = (EditText) findViewById(R.id.txtposno);
	    qtyDecimalField      = (EditText) findViewById(R.id.txtqtydecimal);
	    rateDecimalField     = (EditText) findViewById(R.id.txtratedecimal);
	    amountDecimalField   = (EditText) findViewById(R.id.txtamountdecimal);
	    
	    freeQtySpinner       = (Spinner)  findViewById(R.id.cmbfreeqty);
	    prefillSpinner       = (Spinner)  findViewById(R.id.cmbprefill);
	    areaSpinner          = (Spinner)  findViewById(R.id.cmbarea);
	    plSpinner            = (Spinner)  findViewById(R.id.cmlistpopup);
	    fixDiscountSpinner   = (Spinner)  findViewById(R.id.fixcmbdiscount);
	    perDiscountSpinner   = (Spinner)  findViewById(R.id.cmbperdiscount);
	    
	    recActionGroup     = (RadioGroup) findViewById(R.id.rbtngrouprec);
	    noActionRecButton  = (RadioButton)findViewById(R.id.rbtnnoactionrec);
	    printRecButton     = (RadioButton)findViewById(R.id.rbtnprintrec);
	    pdfRecButton       = (RadioButton)findViewById(R.id.rbtnpdfrec);
	    imageRecButton     = (RadioButton)findViewById(R.id.rbtnimagerec);
	    smsRecButton       = (RadioButton)findViewById(R.id.rbtnsmsrec);	   
	    
	    orderActionGroup     = (RadioGroup) findViewById(R.id.rbtngroupord);
	    noActionOrderButton  = (RadioButton)findViewById(R.id.rbtnnoactionord);
	    printOrderButton     = (RadioButton)findViewById(R.id.rbtnprintord);
	    pdfOrderButton       = (RadioButton)findViewById(R.id.rbtnpdford);
	    imageOrderButton     = (RadioButton)findViewById(R.id.rbtnimageord);
	    smsOrderButton       = (RadioButton)findViewById(R.id.rbtnsmsord);

        barcodeSpinner       = (Spinner) findViewById(R.id.spbarcode);
        // Listeners are attached before the adapters are set. When a spinner reports its
        // selection, onItemSelected copies that entry's code into the matching field; this is the
        // loaded code whenever setSelection ran.
        barcodeSpinner.setOnItemSelectedListener(this);

        freeQtySpinner.setOnItemSelectedListener(this);
	    prefillSpinner.setOnItemSelectedListener(this);            

	    loadSettings();
	    populateFreeQtySpinner();
	    populatePrefillSpinner();
        populateBarcodeSpinner();

	    fixDiscountSpinner.setOnItemSelectedListener(this);
	    perDiscountSpinner.setOnItemSelectedListener(this);            
	    plSpinner.setOnItemSelectedListener(this);            
	    areaSpinner.setOnItemSelectedListener(this);            
	    
	    populateFixDiscountSpinner();
	    populatePerDiscountSpinner(); 
	    populateAreaSpinner();
	    populatePlSpinner();
    }

    /**
     * Uses the menu_save resource; returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the save item calls saveSettings; every item, save included, is then passed on to
        // the superclass.
        if (id != R.id.action_help && id != R.id.action_rateus && id == R.id.action_save) {
	    		saveSettings();
	    }
        return super.onOptionsItemSelected(item);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// The item is the HashMap a populate method built for that spinner, so each branch must
		// read the code key used there; a wrong key would store null.
		HashMap<String, String> spinnerList = (HashMap<String, String>) parent.getAdapter().getItem(position);				
		
		// Spinners are told apart by view id. The chosen code stays in memory until saveSettings
		// writes it.
		if (parent.getId() == freeQtySpinner.getId())
			freeQtyCode = spinnerList.get("fqcode");
		else if (parent.getId() == prefillSpinner.getId())
			prefillCode = spinnerList.get("pfcode");
		else if (parent.getId() == fixDiscountSpinner.getId())
			fixDiscountCode = spinnerList.get("fixcode");
		else if (parent.getId() == perDiscountSpinner.getId())
			perDiscountCode = spinnerList.get("percode");	
		else if (parent.getId() == plSpinner.getId())
			plCode = spinnerList.get("plcode");	
		else if (parent.getId() == areaSpinner.getId())
			areaCode = spinnerList.get("alcode");	
        else if (parent.getId() == barcodeSpinner.getId())
            barcodeCode = spinnerList.get("bcode");
	}

	/**
	 * Nothing to do here: the code fields keep their last values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}    
}
