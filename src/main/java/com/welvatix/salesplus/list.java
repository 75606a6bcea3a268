/*
 * Runs the main dashboard screen. onCreate resolves a device ID through the nested DeviceIdHelper,
 * pads it and stores it in AppConfig, runs the license check, and fills a company spinner from
 * AccountMaster. Picking a company in the spinner copies that company's GenSetting row into
 * AppConfig statics through loadSettings. When ImportMethod is AUTO and the license conditions
 * hold, ServerConnectTask opens a server connection in the background behind a progress dialog,
 * and a Timer posts TimerPoster every 20 seconds until onDestroy cancels it. The click handlers
 * open other screens, and the back key shows a Yes/No exit dialog.
 */
package com.welvatix.salesplus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.welvatix.salesplus.util.LicenseManager;
import com.welvatix.salesplus.util.Policy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The main dashboard activity. It loads per-company settings into AppConfig statics, resolves a
 * device ID, checks the license and optionally starts a server connection and refresh timer.
 */
@SuppressWarnings("deprecation")
public class list extends AppCompatActivity implements AdapterView.OnItemSelectedListener {	
	
	public static class DeviceIdHelper {
		/**
		 * onCreate sets this before getDeviceId2 runs, and both settings lookups reach the content
		 * resolver through it.
		 */
		static Context appContext;
		/**
		 * Holds the resolved ID for the life of the process, so later calls return it without
		 * reading the settings again.
		 */
		private static String cachedId;

		/**
		 * Returns the device ID, reading ANDROID_ID on first use. When the
		 * value is "0" another identifier is computed and written back under
		 * the "DeviceID" setting.
		 * 
		 * @return id
		 */
		public static String getDeviceId2() {

			// No cached uniqueId yet, has to be computed.
			if (cachedId == null) {
				// An exception from the lookup is caught and only its message is read, so cachedId
				// keeps the value it had.
				try{
					cachedId=Settings.Secure.getString(
							appContext.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}catch (Exception e){
					e.getMessage();
				}

			}

			// readDeviceId always returns a SHA-1 hex string, so after this branch the cached ID
			// is 40 characters long.
			if (cachedId.equals("0")) {
				cachedId = readDeviceId();
				if (cachedId != null) {
						Settings.Secure.putString(appContext.getContentResolver(),
								"DeviceID", cachedId);


				}
			}
			return cachedId;
		}

		/**
		 * Return a hex encoded SHA-1 of the UTF-8 bytes of the given string.
		 */
		public static String sha1Hex(String input) {
			// Get hash.
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			byte id[] = null;
			try {
				id = digest.digest(input.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Convert to hex.
			StringBuilder b = new StringBuilder();
			// Each of the 20 digest bytes becomes two uppercase hex digits, so the result is
			// always 40 characters; for example byte -1 formats as FF and byte 10 as 0A.
			for (byte x : id) {
				b.append(String.format("%02X", x));
			}
			return b.toString(); // no prefix
		}

		/**
		 * Reads ANDROID_ID afresh instead of using cachedId, and hashes whichever value it settles
		 * on, so even a usable ANDROID_ID comes back as its SHA-1 hex rather than as-is.
		 */
		private static String readDeviceId() {
			String expSN = Settings.Secure.getString(appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// Fall back to the telephony device ID, then a random number, when ANDROID_ID is unusable
			if ("9774d56d682e549c".equals(expSN) || expSN == null) {


				TelephonyManager manager = (TelephonyManager) appContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				String serial = manager.getDeviceId();

				if (serial != null) {
					expSN = serial;
				} else {
					// The random fallback differs on every call; getDeviceId2 keeps the first one
					// by caching it and writing it to the DeviceID setting.
					expSN = String.valueOf(new Random().nextLong());
				}
			}
			expSN = sha1Hex(expSN);

			return expSN;
		}
	}

	/**
	 * onPreExecute shows the activity's progressDialog on the UI thread, doInBackground opens the
	 * connection off it, and onPostExecute dismisses the dialog whether or not the connection
	 * succeeded.
	 */
	private class ServerConnectTask extends AsyncTask<Void, Void, Void> {
	
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The connection is stored in the shared static AppConfig.dbConnection for other
				// screens to use.
				AppConfig.dbConnection = new SqlServerSync().openConnection();
			} catch (Exception e) {
				// Toasts must be shown on the UI thread, so the failure message is posted through
				// runOnUiThread instead of being shown from the background thread.
				runOnUiThread(() -> Toast.makeText(list.this, e.getMessage(), Toast.LENGTH_SHORT).show());
			}	
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Toast.makeText(list.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}	
		}
		@Override
		protected void onPreExecute() {
			try {
				
				progressDialog.setMessage("Connecting to Server...\nPlease Wait...");
				progressDialog.setTitle("Sales Plus");
				// Not cancelable, so back cannot close it while the connection attempt runs; only
				// onPostExecute dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
				Toast.makeText(list.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	   /**
	    * Each click handler below starts its screen with an explicit Intent and does not finish
	    * this activity, so it stays on the back stack.
	    */
	   public void btncalltohead_click(View  view)
       {
       	Intent nextScreen = new Intent(this, CalltoHead.class);
		   startActivity(nextScreen);
       }
	   public void btnexport_click(View  view)
       {
       	Intent nextScreen = new Intent(this, exportdata.class);
       	startActivity(nextScreen);
       }
	   public void btnftpsetting_click(View  view)
       {
       	Intent nextScreen = new Intent(this, SettingScreen.class);
       	startActivity(nextScreen);
       }
	   /**
	    * Shows the ID from AppConfig.getDeviceId in a simple dialog with a single OK button.
	    */
	   public void btngetimei_click(View  view)
       {
		    
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("IMEI NUMBER");
			 
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LayoutParams(
				     LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			 
			TextView txtMsg = new TextView(this);
			txtMsg.setText(AppConfig.getDeviceId(this));
			 
			LayoutParams lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			txtMsg.setLayoutParams(lparam);
			layout.addView(txtMsg);
		    dialog.setView(layout);
		    dialog.setPositiveButton("OK", new ListCancelListener(this));
		    AlertDialog alert = dialog.create();
			// A failure to show the dialog is only printed to the log; the user sees nothing.
			try{
			     alert.show();
			 }catch(Exception e){
			        e.printStackTrace();
			 }
       }
	   public void btnimport_click(View  view)
       {
		   // The static is assigned before startActivity, so it already holds this activity when
		   // the import screen starts.
		   importdata.appContext=list.this;
       	Intent nextScreen = new Intent(this, importdata.class);
       	startActivity(nextScreen);
       }
	   public void btnmaster_click(View  view)
       {
       	Intent nextScreen = new Intent(this, listmaster.class);
       	startActivity(nextScreen);
       }
       public void btnpartylist_click(View  view)
       {
       	Intent nextScreen = new Intent(this, neworder.class);
      	startActivity(nextScreen);
       }
       public void btnsetting_click(View  view)
       {
           Intent nextScreen = new Intent(this,setting.class);
   	       startActivity(nextScreen);
       }
       public void btnutility_click(View  view)
       {
           Intent nextScreen = new Intent(this, UtilityScreen.class);
           startActivity(nextScreen);
       }
       @Override
   	public boolean dispatchKeyEvent(KeyEvent e) {
   		int action = e.getAction(); 
   		int keyCode = e.getKeyCode(); 
   		// The back case falls through to default. Back-key releases and repeats therefore return
   		// false, and no event is passed to super.dispatchKeyEvent.
   		switch (keyCode) {
   		case KeyEvent.KEYCODE_BACK:
   		    if (action == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) { 
   		    	showExitDialog();
   		       
   		        return true;
   		    }
   		default:
   		    return false;
   		}
   	}
       
       /**
        * The Handler binds to the calling thread's looper. onCreate calls this on the main thread,
        * so TimerPoster gets a main-thread handler. A delay of 0 and a period of 20000 ms mean the
        * first run is immediate and later runs come every 20 seconds.
        */
       public void startRefreshTimer() {
           Handler handler = new Handler();
           refreshTimer = new Timer();
           TimerPoster  refreshTask = new TimerPoster(list.this,handler);
           refreshTimer.schedule(refreshTask, 0, 20000);

       }
  	 public   void showExitDialog()
       {
       		// set title
       		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list.this);  
       		alertDialogBuilder.setTitle("Confirmation");
       		// With setCancelable(false), the dialog can only be closed through Yes or No, not by
       		// back or a tap outside it.
       		alertDialogBuilder
       			.setMessage("Are you sure you want to exit?")
           				.setCancelable(false)
               			.setPositiveButton("Yes", new ListFinishListener(list.this))
           				 .setNegativeButton("No", new ListCancelListener(list.this));            				
       				AlertDialog alertDialog = alertDialogBuilder.create();
       				
       				alertDialog.show();
       }
	 private Toolbar toolbar;
	 private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		public static String pendingMessage = "";
		ProgressDialog progressDialog;
		/**
		 * Assigned only in startRefreshTimer. It stays null when the auto-connect conditions fail,
		 * which is why onDestroy checks it.
		 */
		Timer refreshTimer;
		
		public  PlusDatabaseHelper dbHelper;
		/**
		 * Copies one GenSetting row for the given company into AppConfig statics. When no row
		 * matches, the earlier values are left unchanged. Any exception stops loading part-way and
		 * is shown as a toast.
		 */
		private  void loadSettings(String companyId)
		{	Cursor selectedCursor;
			try{
				selectedCursor=dbHelper.querySql("Select * from GenSetting where Cmpid = '"+companyId+"'");
				selectedCursor.moveToFirst();
				// moveToFirst runs before the count check. With zero rows nothing is read and the
				// cursor is just closed.
				if(selectedCursor.getCount()>0)
				{
					AppConfig.invoiceTitle = selectedCursor.getString(selectedCursor.getColumnIndex("InvTitle"));
					AppConfig.invoiceHeader1 = selectedCursor.getString(selectedCursor.getColumnIndex("Invheader1"));
					AppConfig.invoiceHeader2 = selectedCursor.getString(selectedCursor.getColumnIndex("Invheader2"));
					AppConfig.tinNumber = selectedCursor.getString(selectedCursor.getColumnIndex("tinno"));
					AppConfig.posNumber = selectedCursor.getString(selectedCursor.getColumnIndex("posno"));
					AppConfig.billFormatCode = selectedCursor.getString(selectedCursor.getColumnIndex("billformatcode"));
					// Each flag column turns its flag on only when its text is exactly "0"; null
					// or any other text gives false. For example, fqrequired "0" gives true and
					// "1" gives false.
					AppConfig.freeQtyEnabled = selectedCursor.getString(selectedCursor.getColumnIndex("fqrequired")) != null ? selectedCursor
							.getString(selectedCursor.getColumnIndex("fqrequired")).equals("0") : false;
					AppConfig.prefillProducts = selectedCursor.getString(selectedCursor.getColumnIndex("prefillprd")) != null ? selectedCursor
							.getString(selectedCursor.getColumnIndex("prefillprd")).equals("0") : false;
					AppConfig.printLogo = selectedCursor.getString(selectedCursor.getColumnIndex("printlogo")) != null ? selectedCursor
							.getString(selectedCursor.getColumnIndex("printlogo")).equals("0") : false;
					AppConfig.monoPrint = selectedCursor.getString(selectedCursor.getColumnIndex("lMono")) != null ? selectedCursor
							.getString(selectedCursor.getColumnIndex("lMono")).equals("0") : false;
					AppConfig.storageDir = selectedCursor.getString(selectedCursor.getColumnIndex("StorageDir"));
					AppConfig.logoPath = selectedCursor.getString(selectedCursor.getColumnIndex("cmplogo"));
					AppConfig.receiptAction = selectedCursor.getInt(selectedCursor.getColumnIndex("defactionrec"));
					AppConfig.orderAction = selectedCursor.getInt(selectedCursor.getColumnIndex("defactionorder"));
					AppConfig.smsNumber= selectedCursor.getString(selectedCursor.getColumnIndex("smsno"));
					AppConfig.pageType=selectedCursor.getString(selectedCursor.getColumnIndex("pagetype"));
					AppConfig.printerType=selectedCursor.getString(selectedCursor.getColumnIndex("printertype"));
					AppConfig.printerIp=selectedCursor.getString(selectedCursor.getColumnIndex("printerip"));
					AppConfig.invoiceFooter=selectedCursor.getString(selectedCursor.getColumnIndex("InvFooter"));
					
					AppConfig.thermalPrinter = selectedCursor.getString(selectedCursor.getColumnIndex("lEscPOS")) != null ? selectedCursor
							.getString(selectedCursor.getColumnIndex("lEscPOS")).equals("0") : false;
					AppConfig.cutterCommand = selectedCursor.getString(selectedCursor.getColumnIndex("CutterCmd"));
					AppConfig.drawerCommand = selectedCursor.getString(selectedCursor.getColumnIndex("DrawerCmd"));
					
					AppConfig.headOfficePhone1 = selectedCursor.getString(selectedCursor.getColumnIndex("HeadPh1"));
					AppConfig.headOfficePhone2 = selectedCursor.getString(selectedCursor.getColumnIndex("HeadPh2"));
					
					AppConfig.headOfficePhone3 = selectedCursor.getString(selectedCursor.getColumnIndex("HeadPh3"));
					AppConfig.productListMode = selectedCursor.getString(selectedCursor.getColumnIndex("plcode"));

					AppConfig.flagD = selectedCursor.getString(selectedCursor.getColumnIndex("alcode")) != null ? selectedCursor
                            .getString(selectedCursor.getColumnIndex("alcode")).equals("0") : false;
					AppConfig.barcodeEnabled = selectedCursor.getString(selectedCursor.getColumnIndex("lbarcode")) != null ? selectedCursor
                            .getString(selectedCursor.getColumnIndex("lbarcode")).equals("0") : false;
					AppConfig.fixedDiscount = selectedCursor.getString(selectedCursor.getColumnIndex("fixdiscount")) != null ? selectedCursor
                            .getString(selectedCursor.getColumnIndex("fixdiscount")).equals("0") : false;
					AppConfig.percentDiscount = selectedCursor.getString(selectedCursor.getColumnIndex("perdiscount")) != null ? selectedCursor
                            .getString(selectedCursor.getColumnIndex("perdiscount")).equals("0") : false;
					// A pagetype of "1" sets the line width to 40, and anything else sets it to 30.
					if(AppConfig.pageType.equals("1"))
						AppConfig.lineWidth=40;
					else
						AppConfig.lineWidth=30;
							    
			    	// A decimal-count column such as "2" becomes String.format("%02d", 0) = "00",
			    	// giving the pattern #0.00, so 3.14159 formats as 3.14. "0" gives #0 with no
			    	// decimal part, and an empty value keeps the earlier format.
			    	if(!selectedCursor.getString(selectedCursor.getColumnIndex("qtydecimal")).isEmpty())	
			    		AppConfig.rateFormat = selectedCursor.getString(selectedCursor.getColumnIndex("qtydecimal")).equals("0") ? new DecimalFormat("#0") : new DecimalFormat("#0." + String.format("%0" + selectedCursor.getString(selectedCursor.getColumnIndex("qtydecimal")) + "d", 0));
			    	if(!selectedCursor.getString(selectedCursor.getColumnIndex("ratedecimal")).isEmpty())
			    		AppConfig.quantityFormat = selectedCursor.getString(selectedCursor.getColumnIndex("ratedecimal")).equals("0") ? new DecimalFormat("#0") : new DecimalFormat("#0." + String.format("%0" + selectedCursor.getString(selectedCursor.getColumnIndex("ratedecimal")) + "d", 0));              	            	
		           	if(!selectedCursor.getString(selectedCursor.getColumnIndex("amountdecimal")).isEmpty())
		           		AppConfig.amountFormat = selectedCursor.getString(selectedCursor.getColumnIndex("amountdecimal")).equals("0") ? new DecimalFormat("#0") : new DecimalFormat("#0." + String.format("%0" + selectedCursor.getString(selectedCursor.getColumnIndex("amountdecimal")) + "d", 0));
		           	
					//Import and Export Details
					AppConfig.syncServer = selectedCursor.getString(selectedCursor.getColumnIndex("Server"));
					AppConfig.syncDbName = selectedCursor.getString(selectedCursor.getColumnIndex("DbName"));
				AppConfig.syncServerUser = selectedCursor.getString(selectedCursor.getColumnIndex("ServerUser"));
					AppConfig.syncServerPassword = selectedCursor.getString(selectedCursor.getColumnIndex("ServerPwd"));
					AppConfig.tempTextD = selectedCursor.getString(selectedCursor.getColumnIndex("ImportMethod"));
					AppConfig.exportMethod = selectedCursor.getString(selectedCursor.getColumnIndex("ExportMethod"));
				}
				selectedCursor.close();

				// Only the first LangMaster row is read. With no rows, language keeps its earlier
				// value.
				selectedCursor=dbHelper.querySql("Select * from LangMaster");
				selectedCursor.moveToFirst();
				if(selectedCursor.getCount()>0)
				{
					AppConfig.language= selectedCursor.getString(selectedCursor.getColumnIndex("Language"));
				}
				selectedCursor.close();
			}catch(Exception ae){
				// Any failure after some assignments leaves those AppConfig values updated and the
				// rest unchanged.
				Toast.makeText(this, ae.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}
	
	    /**
	     * loadCompanies refills the same list object the adapter holds, so notifyDataSetChanged
	     * shows the new rows. Index 0 is the placeholder, so position 1 is the first real company;
	     * with only the placeholder present the selection is left alone.
	     */
	    public void refreshCompanies() {
        loadCompanies();
        companyAdapter.notifyDataSetChanged();
        if(companySpinner.getAdapter().getCount()>1)
        	companySpinner.setSelection(1);//SetSelection only if default is select Company
        	
   }
	    
	 /**
	  * Rebuilds companyList with a "Select Company" placeholder whose cmpid "0" onItemSelected
	  * treats as no company, then adds one entry per distinct cmpid/cmpname pair. On an empty
	  * AccountMaster the cursor is already after the last row, so only the placeholder remains.
	  * dbHelper must exist before this runs.
	  */
	 public void loadCompanies() {
	        Cursor selectedCursor = dbHelper.querySql("SELECT DISTINCT cmpid,cmpname FROM AccountMaster");
        selectedCursor.moveToFirst();
           companyList.clear();
            HashMap<String, String> datum = new HashMap<String, String>(2);
            datum.put("cmpname", "Select Company");
            datum.put("cmpid", "0");
            companyList.add(datum);
            
            while (!selectedCursor.isAfterLast()) {

              HashMap<String, String> datum2 = new HashMap<String, String>(2);
              datum2.put("cmpname",  selectedCursor.getString(selectedCursor.getColumnIndex("cmpname")));
              datum2.put("cmpid", selectedCursor.getString(selectedCursor.getColumnIndex("cmpid")));
            
              companyList.add(datum2);
              
              selectedCursor.moveToNext();
            }
        }
	 Spinner companySpinner;
       List<HashMap<String,String>> companyList = new ArrayList<HashMap<String,String>>();
       String selectedCompanyId="";
       String selectedCompanyName="";
       SimpleAdapter companyAdapter;
       int selectedPosition;
   	   final long delayMillis = 1000;
   	  
       /**
        * The from array has two keys but to has one view. SimpleAdapter binds pairs only up to the
        * length of to, so only cmpname is shown in text1, while cmpid stays in each map for
        * onItemSelected.
        */
       private void setupCompanySpinner() {
           loadCompanies();
           
           // define the list of accepted constants
           final String[] from = new String[] { "cmpname", "cmpid" };
           // and the views that these constants need to go into
           final int[] to = new int[] { android.R.id.text1 };
           // create simple adapter
           companyAdapter = new SimpleAdapter(this.getBaseContext(), companyList, android.R.layout.simple_list_item_2, from, to);
           
           companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
           // attach the adapter to the Spinner view
           companySpinner.setPrompt("Select Comapny");
           companySpinner.setAdapter(companyAdapter);

       }
       
    /**
     * The selected item is one of the HashMaps built by loadCompanies. Choosing the placeholder
     * sets companyId to "0" and clears selectedCompanyName, but leaves AppConfig.companyName and
     * every loaded setting as they were.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
   	   
   		HashMap<String, String> selectedItem = (HashMap<String, String>) parent.getAdapter().getItem(position);
   		
           // Only the company spinner is handled; selections from any other spinner are ignored.
           if (((Spinner)parent).getId() == companySpinner.getId()){
                   try{
                   	selectedCompanyId = selectedItem.get("cmpid");
                   	selectedPosition = position;
                       if(selectedCompanyId != null)
                       {
                       	if(selectedCompanyId.equals("0"))
                       	{
                       	selectedCompanyName = "";
                   		AppConfig.companyId = selectedCompanyId;
                       	}
                       	else
                       	{
	                       	selectedCompanyName = selectedItem.get("cmpname");
	                   		AppConfig.companyId = selectedCompanyId;
	                   		AppConfig.companyName = selectedCompanyName;
	                       // invoiceTitle is set to the company name here, and loadSettings may
	                       // then overwrite it with InvTitle when a settings row exists.
	                       AppConfig.invoiceTitle = selectedCompanyName;
	                   	// loadSettings catches its own exceptions, so the catch below only covers
	                   	// the map lookups and assignments before it.
	                   	loadSettings(selectedCompanyId);
                       	}
                       }                    
                   }catch(Exception ae){
                   	
						Toast.makeText(this, ae.getMessage(),Toast.LENGTH_SHORT).show();
					}
           }
       }
       @Override
       public void onNothingSelected(AdapterView<?> parent) {
       
      }     
       /**
        * The order below matters. DeviceIdHelper.appContext must be set before getDeviceId2 is
        * called. The spinner selection can trigger loadSettings, which fills AppConfig.tempTextD
        * before it is read further down. progressDialog must exist before ServerConnectTask runs.
        */
       @Override
		protected void onCreate(Bundle savedInstanceState) {

		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.activity_list_new);
				LicenseManager.appContext =this.getApplicationContext();
				// Runtime permissions apply from API 23, and LicenseManager.appContext switches
				// from the application context to this activity. The condition stores the result
				// of hasRequiredPermissions in isOnlineMode and branches on it. When that result
				// is false, the permissions are requested with request code 101 and isOnlineMode
				// stays false. Below API 23, isOnlineMode is not touched here.
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					LicenseManager.appContext =this;
					if (AppConfig.isOnlineMode=LicenseManager.hasRequiredPermissions()) {
						AppConfig.isOnlineMode= true;
					}
					else{
						ActivityCompat.requestPermissions(list.this, new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.CAMERA,
								Manifest.permission.ACCESS_COARSE_LOCATION
								 }, 101);

					}
						
					}


			this.toolbar = findViewById(R.id.toolbar);
			// The layout may have no toolbar view; then no support action bar is set and the up
			// button is not enabled.
			if (this.toolbar != null) {
				this.setSupportActionBar(this.toolbar);
				this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			// Must be created before setupCompanySpinner, because loadCompanies queries it.
			dbHelper = new PlusDatabaseHelper(list.this);
			AppConfig.receiptPrinter =new ReceiptPrinter(list.this);

			DeviceIdHelper.appContext=this.getBaseContext();
			// The device ID is stored in AppConfig.companyAddress.
			AppConfig.companyAddress=DeviceIdHelper.getDeviceId2();

			// Left-pad the device ID with zeros to 16 characters
			if(AppConfig.companyAddress.length()<16){
					// For a 3-character ID "abc", the pattern becomes "%013d%s", which prints 13
					// zeros followed by abc. A 40-character hashed ID skips this step unchanged.
					AppConfig.companyAddress=String.format("%0"+(16 - AppConfig.companyAddress.length())+"d%s",0,AppConfig.companyAddress);
			}

				LicenseManager.appContext=list.this;
				// lm is kept in a local so the isLicensedActive check further down uses the same
				// instance that ran verifyLicenseOnStart.
				LicenseManager lm=new LicenseManager();
			    lm.verifyLicenseOnStart();

		companySpinner = findViewById(R.id.spinner_nav);
		companySpinner.setOnItemSelectedListener(this);
		setupCompanySpinner();
		
		progressDialog=new ProgressDialog(this);
			LicenseManager.listScreen=list.this;
		// Auto-connect and the refresh timer start only when ImportMethod is "AUTO" in any letter
		// case, the license is active, autoSync (unlicensed) is off and a user code is set.
		if(AppConfig.tempTextD.toUpperCase().equals("AUTO"))
		{
				if(lm.isLicensedActive() && !AppConfig.autoSync && !AppConfig.userCode.isEmpty()){
					ServerConnectTask ct = new ServerConnectTask();
					ct.execute();

					startRefreshTimer();
					}

		}

			Bundle extras = getIntent().getExtras();

			// Only an extras bundle whose lpolicy value is "YES" opens the Policy screen on top of
			// this one.
			if (extras!=null && extras.getString("lpolicy").equals("YES")) {

					startActivity(new Intent(this,Policy.class));
			}
		}

		@Override
		protected void onDestroy() {
			// the refresh timer that onCreate started ends with this screen
			if (refreshTimer != null)
				refreshTimer.cancel();
			super.onDestroy();
		}


		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dashboard_layout, menu);
		return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

				Intent intent;
				switch (item.getItemId()) {
					// Each language entry opens its AppConfig URL with ACTION_VIEW and lets the
					// system choose the app. Every case, including the ones handled here, still
					// returns through super.onOptionsItemSelected.
					case R.id.action_hindi: { intent =new Intent(Intent.ACTION_VIEW,Uri.parse(AppConfig.salesHPdfUrl)); startActivity(intent);
							break;
					}
					case R.id.action_gujarati: {intent = new Intent(Intent.ACTION_VIEW,Uri.parse(AppConfig.salesGPdfUrl)); startActivity(intent);
							break;
					}
						case R.id.action_english:{
								intent = new Intent(Intent.ACTION_VIEW,Uri.parse(AppConfig.salesPdfUrl)); startActivity(intent);
							break;
						}
					case R.id.action_rateus: {
						// appContext is reset to this activity just before openMarket, because
						// other screens may have assigned the static since onCreate.
						LicenseManager.appContext=list.this;
						LicenseManager.openMarket(); break;
					}
					default:
						break;
				}
			return super.onOptionsItemSelected(item);
			}
		}
