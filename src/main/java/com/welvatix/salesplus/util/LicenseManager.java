/*
 * Checks a locally stored license file, runs account and product syncs in the background, and
 * offers shared helpers for document numbering, legacy font text conversion, permissions, store
 * links and labels. checkLicense reads the '#'-separated license text, copies its fields into
 * static fields and AppConfig, and passes the text before the first '#' to validateLicense.
 * validateLicense unscrambles it with the position-shift cipher in unscramble and the alphabet
 * tables, then tests a key, an expiry date and a company limit, leaving a status code and message
 * on the instance. verifyLicenseOnStart runs that check at launch and, for some statuses with a
 * network, starts LicenseActivationTask, which sends the fields to the server, writes any returned
 * license back and checks again. startAccountSync and startProductSync set syncMode and a replace
 * flag, then one AsyncTask runs the matching sync on a worker thread behind a progress dialog.
 */
package com.welvatix.salesplus.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.welvatix.salesplus.AppConfig;
import com.welvatix.salesplus.PlusDatabaseHelper;
import com.welvatix.salesplus.R;
import com.welvatix.salesplus.SoapService;
import com.welvatix.salesplus.SqlServerSync;
import com.welvatix.salesplus.lcReg;
import com.welvatix.salesplus.list;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LicenseManager {

	/**
	 * Shared by every instance and static helper; the two ProgressDialog field initializers below
	 * read it, so it has to be set before the first LicenseManager is constructed.
	 */
	public static Context appContext; 
	/**
	 * Static license fields filled by the latest checkLicense, so LicenseActivationTask and later
	 * instances see what any instance last read; they are cleared when the text has fewer than
	 * nine '#' fields.
	 */
	public static String licenseCustomer = "";
	public static String licenseProduct = "";
	public static String licenseSerial = "";
	public static String licenseMobile = "";
	public static String licensePlan = "";
	public static String licenseExpiryDate = "";
	/**
	 * Status code set by validateLicense: "1" key mismatch, "2" outside the accepted date window,
	 * "3" company limit exceeded, "5" near expiry but accepted; stays empty when none applied.
	 */
	public String licenseStatus = "";
	/**
	 * Shown as a toast by verifyLicenseOnStart when not empty.
	 */
	public String licenseMessage = "";
	/**
	 * Screen whose refreshCompanies runs after any sync finishes, if one is set.
	 */
	public static list listScreen;
	/**
	 * Written by LicenseActivationTask on its worker thread and read in its onPostExecute.
	 */
	String serverResponse = "";
	SoapService serverClient = new SoapService();
	ProgressDialog downloadDialog = new ProgressDialog(appContext);
	ProgressDialog syncDialog = new ProgressDialog(appContext);
	/**
	 * "ACC" or "PRD"; AccountSyncTask.doInBackground reads it to choose which sync runs.
	 */
	String syncMode = "";
	/**
	 * Replace flags handed to SqlServerSync as replaceAccounts and replaceProducts.
	 */
	boolean accountFlag;
	boolean productFlag;
	
	/**
	 * Returns validateLicense's result, or false when the file text is empty or reading throws
	 * LicenseFileException. companyCount is passed through unchanged to the company limit test.
	 */
	public boolean checkLicense(Date currentDate,int companyCount)
	{
		String externalMask = "MOBDMS";
		// The expected key is derived from the fixed product code and AppConfig.companyAddress, so
		// a license key only matches for that address value.
		String realMask = permuteText("EFABJUVQRYZCDGHKLXMNOPSTWI", externalMask, AppConfig.companyAddress);
		boolean isValid = false;
		try {
			File myDir = null;
			// Before API 30 the file sits under the external storage root, from 30 on under the
			// public Documents directory; saveLicenseFile and verifyLicenseOnStart make the same
			// choice, so all three must agree.
			if (30 > Build.VERSION.SDK_INT) {
				myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SalesPlus");
			} else {
				myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/SalesPlus");
			}


			lcReg.savedLicense = LicenseFileWriter.read(new File(myDir,"spdms.lic"));
			if(!lcReg.savedLicense.isEmpty()) {
				// The encoded license is the text before the first '#'; with no '#' indexOf gives
				// -1 and substring throws StringIndexOutOfBoundsException, which the
				// LicenseFileException catch does not handle.
				String fileLine1 = lcReg.savedLicense.substring(0,lcReg.savedLicense.indexOf("#"));
				if(!fileLine1.isEmpty()) {
					// The split also trims whitespace around each '#'. For "K#a#b#C#P#S#M#L#E" the
					// list has nine items, so customer is "C", product "P" and expiry "E".
					List<String> tList = Arrays.asList(lcReg.savedLicense.split("\\s*#\\s*"));
					if(tList.size()>=9) {
						licenseCustomer = tList.get(3);
						licenseProduct = tList.get(4);
						licenseSerial = tList.get(5);
						licenseMobile = tList.get(6);
						licensePlan = tList.get(7);
						licenseExpiryDate = tList.get(8);
					} else {
						licenseCustomer = "";
						licenseProduct = "";
						licenseSerial = "";
						licenseMobile = "";
						licensePlan = "";
						licenseExpiryDate = "";
					}
					// The license fields double as database settings: mobile becomes the user
					// code, customer the database user, product the password, serial the database
					// name and plan the server.
					AppConfig.userCode = licenseMobile;
					AppConfig.dbPassword = licenseProduct;
					AppConfig.dbName = licenseSerial;
					AppConfig.dbUser = licenseCustomer;
					AppConfig.dbServer = licensePlan;
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					// userRole gets the expiry date plus 365 days as dd-MM-yyyy; licenseExpiryDate
					// must be dd-MM-yyyy, otherwise addDays counts from the current time instead.
					String strDate = dateFormat.format(addDays(licenseExpiryDate.toString(),365));
					AppConfig.userRole = strDate;
				}
				// Runs even when fileLine1 is empty, so the empty string is validated too.
				isValid = validateLicense(fileLine1, realMask,currentDate,companyCount);
			}
		} catch (LicenseFileException e) {
			e.printStackTrace();
		}

		return isValid;
	}
	/**
	 * Mode and flag are set before execute because the task reads them on its worker thread; a new
	 * dialog is built for each run.
	 */
	public void startAccountSync(boolean replace) {
		syncMode = "ACC";
		accountFlag = replace;
		downloadDialog = new ProgressDialog(appContext);

		try {
			new AccountSyncTask().execute();
		} catch(Exception ex) {
			ex.printStackTrace();

		}
	}
	/**
	 * Shares AccountSyncTask with accounts; the "PRD" mode makes doInBackground call
	 * runProductSync.
	 */
	public void startProductSync(boolean replace) {
		syncMode = "PRD";
		productFlag = replace;
		downloadDialog = new ProgressDialog(appContext);

		try {
			new AccountSyncTask().execute();
		} catch(Exception ex) {
			ex.printStackTrace();

		}
	}
	/**
	 * Runs on AccountSyncTask's worker thread. AppConfig.dbConnection is opened only when null, so
	 * later syncs reuse the same connection. Exceptions are not caught here and reach
	 * doInBackground's catch.
	 */
	public void runAccountSync() {
		PlusDatabaseHelper dbHandler = new PlusDatabaseHelper(appContext);
		List<String> syncResult = new ArrayList<String>();
		SqlServerSync.context = appContext;
		SqlServerSync SS = new SqlServerSync();
		if(AppConfig.dbConnection==null) {
			AppConfig.dbConnection = SS.openConnection();
		}
		SS.replaceAccounts = accountFlag;
		SS.syncAccounts();
	}
	/**
	 * Unlike runAccountSync, failures are caught here, so doInBackground's own catch never sees
	 * them.
	 */
	public void runProductSync() {
		try {
			PlusDatabaseHelper dbHandler = new PlusDatabaseHelper(appContext);
			List<String> syncResult = new ArrayList<String>();
			SqlServerSync.context = appContext;
			SqlServerSync SS = new SqlServerSync();
			if(AppConfig.dbConnection==null) {
				AppConfig.dbConnection = SS.openConnection();
			}
			SS.replaceProducts = productFlag;
			SS.syncProducts();
		} catch(Exception ex) {
			// runs in AccountSyncTask's background thread, which has no looper to toast on
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext,ex.getMessage(),Toast.LENGTH_SHORT).show());
		}
	}

	/**
	 * Does nothing when no license file exists. AppConfig.autoSync is set to the opposite of
	 * checkLicense's result, and statuses "2", "4" and "5" send the license for activation when a
	 * network is available.
	 */
	public void verifyLicenseOnStart() {
		File myDir = null;
		if (30 > Build.VERSION.SDK_INT) {
			myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SalesPlus");
		} else {
			myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/SalesPlus");
		}
		File products = new File(myDir,"spdms.lic");
		if(products.exists()) {
			// Status and message come from lcm, while the activation task belongs to this instance
			// and reads the static license fields that lcm's check has just filled.
			LicenseManager lcm = new LicenseManager();
			boolean isExpired = lcm.checkLicense(new Date(),1);
			if(isExpired) {
				AppConfig.autoSync = false;
			} else {
				AppConfig.autoSync = true;
			}
			switch (lcm.licenseStatus) {
				case "1" : {
					break;
				}
				case "2" : {
					if (lcm.isLicensedActive()) {
						new LicenseActivationTask().execute(new Void[0]);
					}
					break;
				}
				case "3" : {
					break;
				}
				case "4" : {
					if (lcm.isLicensedActive()) {
						new LicenseActivationTask().execute(new Void[0]);
					}
					break;
				}
				case "5" : {
					if (lcm.isLicensedActive()) {
						new LicenseActivationTask().execute(new Void[0]);
					}
					break;
				}
			}
			if(!lcm.licenseMessage.isEmpty()) {
				Toast.makeText(appContext, lcm.licenseMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * After unscrambling with the newMask/altMask pair, fixed slices are read: characters 3-4, 8-9
	 * and 13-14 give a six-character yyMMdd expiry, 18-19 the company limit, and the rest the key,
	 * which must equal realMask. Any exception returns isValid as it stood when thrown.
	 */
	private boolean validateLicense(String licenseString,String realMask,Date biometricDate,int companyCount) {
		boolean isValid = false;
		try {
			String newMask = "0WZB2NSHDQXI7MAYKLC9F8T3E51PVGO4R6JU";
			String altMask = "SVNK7M5DEHQIBUT286G0YWFO1P43J9XCZARL";
			licenseString = unscramble(licenseString,newMask, altMask);
			// The first two characters of this seed are the year digits, and they choose the
			// alphabet pair used to unscramble the key.
			String keySeed = unscramble(licenseString.substring(3,5)+licenseString.substring(8,10)+licenseString.substring(13,15),"3MOTYPZV946EU8KHGBWSCQFI0J1NAR57L2XD","HOP0Y3T98DZNGKXV5LQR47SIUEBC1JM6F2WA");

			// Key characters are slices 0-2, 5-7, 10-12, 15-17 and 20 onward, joined in that
			// order; the string needs at least 20 characters or substring throws.
			String licenseKey = unscramble(licenseString.substring(0,3)+licenseString.substring(5,8)+licenseString.substring(10,13)+licenseString.substring(15,18)+licenseString.substring(20),getAlphabet(keySeed.substring(0, 2)),getCipherAlphabet(keySeed.substring(0, 2)));
			// A mismatch returns false at once with status "1", before any date or count is looked
			// at.
			if(!realMask.equals(licenseKey))
			{
				licenseMessage = "Invalid License Key";
				licenseStatus = "1";
				return isValid;
			}
			// Same slices and alphabets as keySeed, so expiry holds the same yyMMdd text.
			String expiry = unscramble(licenseString.substring(3,5)+licenseString.substring(8,10)+licenseString.substring(13,15),"3MOTYPZV946EU8KHGBWSCQFI0J1NAR57L2XD","HOP0Y3T98DZNGKXV5LQR47SIUEBC1JM6F2WA");
			// a matching key whose day part cannot be read is still accepted
			isValid = true;
			// The last two characters are the day; a day outside 1..31 marks the license invalid
			// and leaves expiry in its raw form.
			int dd = Integer.parseInt(expiry.substring(expiry.length()-2));
			if(dd>=1&&Integer.parseInt(expiry.substring(expiry.length()-2))<=31) {
				isValid = true;
			} else {
				isValid = false;
			}
			if (isValid) {
				// yyMMdd is rearranged to dd-MM-20yy, the form that SimpleDateFormat and addDays
				// below expect.
				expiry = expiry.substring(expiry.length()-2) + "-" + expiry.substring(2,4) + "-20" + expiry.substring(0,2);
			}
			// AppConfig.userName receives the expiry text, formatted or raw.
			AppConfig.userName = expiry;
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date companyDeFactoDate = null;

			try{
				companyDeFactoDate = sdf.parse(expiry);
			}catch(ParseException e){
				e.printStackTrace();
			}
			// The date window is only tested when the day was in range.
			if(isValid) {
				// inside the 30 day period after the expiry date the license stays valid
				if (!(biometricDate.after(companyDeFactoDate)&&biometricDate.before(addDays(expiry,30)))) {
					licenseMessage = "Your Licence is going to expired\nPlease Renew Your Licence";
					licenseStatus = "2";
					isValid = false;
					sdf = new SimpleDateFormat("dd-MM-yyyy");
					// Outside the window the license is still accepted, with status "5", when the
					// file's own expiry date is on or before the check date and the check date is
					// still before the decoded expiry date.
					if (sdf.parse(licenseExpiryDate).compareTo(biometricDate) <= 0&&biometricDate.before(addDays(expiry,0))) {
						licenseMessage = "Your Licence is about to expire. Please Renew it soon.";
						licenseStatus = "5";
						isValid = true;
					}
				}
			}
			if(isValid) {
				// Characters 18-19, unscrambled with the fixed pair, are the allowed company
				// count; asking for more companies gives status "3".
				if(companyCount>Integer.parseInt(unscramble(licenseString.substring(18,20),"3MOTYPZV946EU8KHGBWSCQFI0J1NAR57L2XD","HOP0Y3T98DZNGKXV5LQR47SIUEBC1JM6F2WA"))) {
					licenseMessage = "Company Limit is Over";
					licenseStatus = "3";
					isValid = false;
				}
			}
			

		} catch(Exception ex) {
			ex.getMessage();
		}
		return isValid;
	}
	/**
	 * Java's % keeps the sign of a, so -3 % 36 is -3; adding b gives 33. Needs b > 0.
	 */
	private int positiveMod(int a,int b) {
		int c = a % b;
		if(c < 0) c += b;
		return c;
	}
	/**
	 * Values below 4 become 4 and the table is indexed at listNo-4. Entries repeat in groups of
	 * three, so 4-6 share one alphabet, 7-9 the next, and 22-23 the last pair. A non-numeric key
	 * throws NumberFormatException.
	 */
	private String getAlphabet(String sequenceKey)
	{
		String alphabet = "";
		int seqNo = Integer.parseInt(sequenceKey);
		if(seqNo<4)
		{
			seqNo = 4;
		}
		// numbers above 23 use alphabet number 20
		int listNo = (seqNo<4||seqNo>23) ? 20 : seqNo;
		String[] alphaList = new String[] { 
				"12WY79HF03LSAM4GJVK8ZT5EPDO6UNBCXRIQ","12WY79HF03LSAM4GJVK8ZT5EPDO6UNBCXRIQ","12WY79HF03LSAM4GJVK8ZT5EPDO6UNBCXRIQ",     "UBL4KAI8EF2ZDWV6JSTRG1PQX9073NCMYHO5","UBL4KAI8EF2ZDWV6JSTRG1PQX9073NCMYHO5","UBL4KAI8EF2ZDWV6JSTRG1PQX9073NCMYHO5",     "J2DAUBTXWQZOLS3I6PM14Y0E5RNKGFH978VC","J2DAUBTXWQZOLS3I6PM14Y0E5RNKGFH978VC","J2DAUBTXWQZOLS3I6PM14Y0E5RNKGFH978VC",     "86R5EZBJCG1DAHPL0SQY3XOM7UVWT9IKF4N2","86R5EZBJCG1DAHPL0SQY3XOM7UVWT9IKF4N2","86R5EZBJCG1DAHPL0SQY3XOM7UVWT9IKF4N2",
				"9UYDH4CJLX0RVP1G5EZM37FW8OI26ASTKNQB","9UYDH4CJLX0RVP1G5EZM37FW8OI26ASTKNQB","9UYDH4CJLX0RVP1G5EZM37FW8OI26ASTKNQB",     "G286HX0JAYBOTU5DFSWI1EVNM3Q47LKRPCZ9","G286HX0JAYBOTU5DFSWI1EVNM3Q47LKRPCZ9","G286HX0JAYBOTU5DFSWI1EVNM3Q47LKRPCZ9",     "RZC6Y8KBWLS49Q31P0H2OVTF7EI5DJMAUGXN","RZC6Y8KBWLS49Q31P0H2OVTF7EI5DJMAUGXN"
		}; 

		alphabet = alphaList[listNo-4];
		return alphabet;
	}
	/**
	 * For each character, its index in baseAlphabet is shifted back by its position i, wrapped
	 * into 0..length-1, a 0 is turned into 36, and cipher's character at x-1 is emitted. Example:
	 * index 5 at position 2 gives 3, so cipher.charAt(2) is output. A character missing from
	 * baseAlphabet has index -1 and still maps to some character. The output is as long as the
	 * input; an exception returns what was built so far.
	 */
	private String unscramble(String incomingText,String cipher,String baseAlphabet)
	{
		String outgoingText = "";

		try
		{
			int i,x,sequence;
			x=0;
			for(i=0;i<incomingText.length();i++)
			{
				sequence = baseAlphabet.indexOf(String.valueOf(incomingText.charAt(i)));
				sequence = sequence-i;
				sequence = sequence+cipher.length();
				sequence = this.positiveMod(sequence,cipher.length());
				x = sequence;
				if(x==0) x=36;
				outgoingText = outgoingText+String.valueOf(cipher.charAt(x-1));
			}
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}
		return outgoingText;
	}
	/**
	 * For each position i of accountKey, adds the codes of accountKey's other characters among the
	 * first cipher.length positions, plus natureKey's code at i when natureKey is that long, wraps
	 * into 1..cipher.length and emits that cipher character. Example with accountKey "AB",
	 * natureKey "XY" and a 26-letter cipher: at i=0, 66 + 88 = 154, mod 26 is 24, so
	 * cipher.charAt(23). Output length equals accountKey's.
	 */
	private String permuteText(String cipher,String natureKey,String accountKey)
	{
		String newAlphabet = "";
		try
		{
			int i,papaya,banana,x,y;
			x=0;

			for(i=0;i<accountKey.length();i++)
			{
				papaya = 0;
				for(y=0;y<cipher.length();y++)
				{
					if(y==i) continue;
					if(y>accountKey.length()-1)
					{
						papaya = papaya+0;
						continue;
					}
					papaya = papaya+(int)(accountKey.charAt(y));
				}
				if(i>natureKey.length()-1)
				{
					papaya = papaya+0;
				}
				else
				{	
					papaya = papaya+(int)(natureKey.charAt(i));
				}
				banana = this.positiveMod(papaya,cipher.length());
				x = banana;
				if(x==0) x=cipher.length();
				newAlphabet = newAlphabet+String.valueOf(cipher.charAt(x-1));
			}
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}

		return newAlphabet;
	}

	/**
	 * Doubles single quotes so a value stays one SQL literal, e.g. it's becomes it''s; null stays
	 * null and is concatenated as the text null.
	 */
	private static String sqlQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Looks up the numbering series in t92 by table name and series type and returns the prefix in
	 * FIELD02 followed by the stored counter plus one, e.g. prefix INV with counter 41 gives
	 * INV42. Returns "" when no row matches. Only reads; incrementCounter advances the counter.
	 */
	public static String getNextCode(String tableName, String seriesType) {
		int seriesCounter = 0;
		String nextCode = "";

		PlusDatabaseHelper dbHandler = new PlusDatabaseHelper(appContext);
		Cursor c = dbHandler.queryRaw("select * from t92 where FIELD01='"+sqlQuote(tableName)+"' AND FIELD04='"+sqlQuote(seriesType)+"'");
		c.moveToFirst();
		if(c.getCount()>0)
		{
			nextCode = c.getString(c.getColumnIndex("FIELD02"));
			seriesCounter = c.getInt(c.getColumnIndex("FIELD03"));
			nextCode = nextCode + (seriesCounter+1);
		}
		return nextCode;
	}
	/**
	 * Returns the stored counter plus one, or 0 when no series row matches.
	 */
	public static int getNextCounter(String tableName, String seriesType) {
		int seriesCounter = 0;

		PlusDatabaseHelper dbHandler = new PlusDatabaseHelper(appContext);
		Cursor c = dbHandler.queryRaw("select * from t92 where FIELD01='"+sqlQuote(tableName)+"' AND FIELD04='"+sqlQuote(seriesType)+"'");
		c.moveToFirst();
		if(c.getCount()>0)
		{
			seriesCounter = c.getInt(c.getColumnIndex("FIELD03"));
			return (seriesCounter+1);
		}
		return 0;
	}
	/**
	 * Stores the next counter as the current one, so each call advances the series by one and a
	 * second call skips a number; with no matching row the update changes nothing.
	 */
	public static void incrementCounter(String tableName, String seriesType) {
		int seriesCounter = getNextCounter(tableName,seriesType);
		PlusDatabaseHelper dbHandler = new PlusDatabaseHelper(appContext);
		dbHandler.executeSql("Update t92 set FIELD03 = '"+seriesCounter+"' where FIELD01='"+sqlQuote(tableName)+"' AND FIELD04='"+sqlQuote(seriesType)+"'");
	}
	/**
	 * AlertDialog.show needs a context that can host a window, such as an Activity, and runs on
	 * the main thread.
	 */
	public static void showAlert(Context appC, String alertText, String alertTitle) {
		final AlertDialog alertDialog = new AlertDialog.Builder(appC).create();

		// Setting Dialog Title
		alertDialog.setTitle(alertTitle);

		// Setting Dialog Message
		alertDialog.setMessage(alertText);

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.error);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	/**
	 * Rewrites text in a legacy font encoding into Unicode. Sign characters are first reordered
	 * into the order the table expects, then the text is matched greedily, up to three characters
	 * at a time, against column 1 of the chosen table, and column 0 of the matching row is
	 * emitted. An empty input returns "".
	 */
	public static String convertUnicodeToLegacy(String incomingText,String languageCode) throws UnsupportedEncodingException {
		String[][] langHex = new String[0][0];
		// "01" selects gujaratiHex; every other code, including "03", selects hindiHex.
		if("01".equals(languageCode))
		{
			String[][] gujaratiHex = new String[][] {
					{"\u0a81","216"},
					{"\u0a82","215"},
					{"\u0a83","131"},
					{"\u0a85","133"},
					{"\u0a86","133219"},
					{"\u0a86\u0acd","133"},
					{"\u0a87","134"},
					{"\u0a88","136"},
					{"\u0a89","138"},
					{"\u0a8a","140"},
					{"\u0a8b","222"},
					{"\u0a8f","133233"},
					{"\u0a90","133237"},
					{"\u0a93","133233219"},
					{"\u0a93","133219233"},
					{"\u0a94","133237219"},
					{"\u0a95","244"},
					{"\u0a96","148219"},
					{"\u0a96\u0acd","148"},
					{"\u0a97","149219"},
					{"\u0a97\u0acd","149"},
					{"\u0a98","150219"},
					{"\u0a98\u0acd","150"},
					{"\u0a99","151"},
					{"\u0a9a","152219"},
					{"\u0a9a\u0acd","152"},
					{"\u0a9b","153"},
					{"\u0a9c","155"},
					{"\u0a9d","161"},
					{"\u0a9e","163219"},
					{"\u0a9e\u0acd","163"},
					{"\u0a9f","164"},
					{"\u0aa0","165"},
					{"\u0aa1","166"},
					{"\u0aa2","167"},
					{"\u0aa3","168219"},
					{"\u0aa3\u0acd","168"},
					{"\u0aa4","169219"},
					{"\u0aa4\u0acd","169"},
					{"\u0aa5","172219"},
					{"\u0aa4\u0acd\u0ab0","170219"},
					{"\u0aa5\u0acd","172"},
					{"\u0a9c\u0ac0","156"},
					{"\u0aa6","173"},
					{"\u0aa4\u0acd\u0aa4\u0acd","171"},
					{"\u0aa4\u0acd\u0aa4","171219"},
					{"\u0aa6","251"},
					{"\u0aa7","176219"},
					{"\u0aa7","181219"},
					{"\u0aa7\u0acd","181"},
					{"\u0aa7\u0acd","176"},
					{"\u0aa8","182219"},
					{"\u0aa8\u0acd","182"},
					{"\u0aaa","184219"},
					{"\u0aaa\u0acd","184"},
					{"\u0aab","185"},
					{"\u0aab","186"},
					{"\u0aac\u0acd","188"},
					{"\u0aac","188219"},
					{"\u0aad","189219"},
					{"\u0aad\u0acd","189"},
					{"\u0aae","190219"},
					{"\u0aae\u0acd","190"},
					{"\u0aaf","191219"},
					{"\u0aaf\u0acd","191"},
					{"\u0aaf","192"},
					{"\u0ab0","193"},
					{"\u0ab2","197219"},
					{"\u0ab2\u0acd","197"},
					{"\u0ab3","199"},
					{"\u0ab5","200219"},
					{"\u0ab5\u0acd","200"},
					{"\u0ab6","201219"},
					{"\u0ab6\u0acd","201"},
					{"\u0ab7","204219"},
					{"\u0aa6\u0acd\u0ab0","174"},
					{"\u0ab7\u0acd","204"},
					{"\u0ab8","205219"},
					{"\u0ab8\u0acd","205"},
					{"\u0ab9","207"},
					{"\u0ab9","208"},
					{"","245"},
					{"","247"},
					{"","248"},
					{"\u0abd","151"},
					{"\u0abe","219"},
					{"\u0abf","220"},
					{"\u0ac0","224"},
					{"\u0ac1","228"},
					{"\u0ac2","230"},
					{"\u0ac3","232"},
					{"\u0ac4","231"},
					{"\u0ac7","233"},
					{"\u0ac8","237"},
					{"\u0acb","233219"},
					{"\u0acb\u0acd","233"},
					{"\u0acd","213"},
					{"\u0ae0","242"},
					{"\u0ae0","162"},
					{"\u0ab0\u0acd","217"},
					{"\u0acd\u0ab0","214"},
					{"\u0acd\u0ab0","243"},
					{"\u0a95\u0acd\u0ab0","146"},
					{"\u0aa8\u0acd\u0aa8","183219"},
					{"\u0aa8\u0acd\u0aa8\u0acd","183"},
					{"\u0acb","219233"},
					{"\u0ab0\u0ac1","196"},
					{"\u0ac1\u0a82","215228"},
					{"\u0abe\u0a82","215219"},
					{"\u0a95\u0acd\u0ab7","147219"},
					{"\u0a95\u0acd\u0ab7\u0acd","147"},
					{"\u0ab0\u0ac2","194"},
					{"\u0ab6\u0acd\u0ab0\u0ac0","203219224"},
					{"\u0a97","8226219"},
					{"\u0aab\u0acd\u0ab0","187"}
			};
			langHex = gujaratiHex;
		} else {
			String[][] hindiHex = new String[][] {
					{"\u20b9","126"},
					{"\u0908","131"},
					{"\u0903","132"},
					{"\u0964","133"},
					{"\u0905","134"},
					{"\u0906","134214"},
					{"\u0913","134214234"},
					{"\u0914","134214238"},
					{"\u0914","134238214"},
					{"\u0907","135"},
					{"\u0909","136"},
					{"\u090a","137"},
					{"\u090b","138"},
					{"\u090f","139"},
					{"\u0915","140214"},
					{"\u0915\u094d","140"},
					{"\u0918","145214"},
					{"\u0919","146"},
					{"\u091a","147214"},
					{"\u091a\u094d","147"},
					{"\u091b","148"},
					{"\u091c","149214"},
					{"\u091c\u094d","149"},
					{"","150"},
					{"\u091d\u094d","151"},
					{"\u091d","151214"},
					{"\u091e","152"},
					{"\u091f","153"},
					{"\u0920","154"},
					{"\u0921","155"},
					{"\u0921\u094d","155203"},
					{"\u0922","156"},
					{"","157"},
					{"","158"},
					{"\u0924","159214"},
					{"\u0924\u094d","159"},
					{"","160"},
					{"\u0924\u094d\u0930","161214"},
					{"\u0924","162214"},
					{"\u0925","163214"},
					{"\u0926","164"},
					{"","165"},
					{"","166"},
					{"\u0926\u094d\u0926","167"},
					{"\u0926\u094d\u0927","168"},
					{"","169"},
					{"\u0927","170"},
					{"\u0926\u094d\u0927","171"},
					{"\u0927","172214"},
					{"\u0927\u094d","172"},
					{"\u0928","173214"},
					{"\u0928\u094d","173"},
					{"","174"},
					{"\u092a","175214"},
					{"\u092a\u094d","175"},
					{"\u092b","176214"},
					{"\u092b\u094d","176"},
					{"\u092b","177"},
					{"\u092c\u094d","178"},
					{"\u092c","178214"},
					{"\u092d","179214"},
					{"\u092e","180214"},
					{"\u092f","181214"},
					{"\u092f\u094d","181"},
					{"\u0915\u094d\u0937","183214"},
					{"\u0930","184"},
					{"\u0930\u0941","185"},
					{"","186"},
					{"\u0932","187214"},
					{"\u0932\u094d","187"},
					{"","188"},
					{"","189"},
					{"\u0935","190214"},
					{"\u0936","191214"},
					{"\u0936\u094d","191"},
					{"\u0935\u094d","190"},
					{"","192"},
					{"\u0936\u094d\u0930","193214"},
					{"\u0937","194214"},
					{"\u0937\u094d","194"},
					{"\u0938","195214"},
					{"\u0938\u094d","195"},
					{"","196"},
					{"\u0939","197"},
					{"\u0939","198"},
					{"\u094d\u0930","207"},
					{"\u092e\u094d","180"},
					{"\u094d","203"},
					{"\u094d\u0930","210"},
					{"\u0902","211"},
					{"\u0930\u094d","212"},
					{"","213"},
					{"\u093e","214"},
					{"\u094b","214234"},
					{"","215"},
					{"","216"},
					{"","217"},
					{"","218"},
					{"\u093f","219"},
					{"","220"},
					{"","221"},
					{"","222"},
					{"\u0940","223"},
					{"\u0945\u0940","223212"},
					{"","224"},
					{"","225"},
					{"","226"},
					{"\u0941","227"},
					{"\u0963","228"},
					{"\u0941","229"},
					{"\u0942","230"},
					{"","231"},
					{"","232"},
					{"\u0943","233"},
					{"\u0947","234"},
					{"\u094c","234238214"},
					{"","235"},
					{"","236"},
					{"","237"},
					{"\u094c","214238"},
					{"\u0948","238"},
					{"\u0923","239214"},
					{"","240"},
					{"","241"},
					{"","242"},
					{"\u0933","243"},
					{"\u0934","244"},
					{"","245"},
					{"","246"},
					{"","247"},
					{"","248"},
					{"","249"},
					{"\u0915","250"},
					{"\u0915\u094d\u0930","251"},
					{"\u095e\u094d\u0930","252"},
					{"\u0916","253214"},
					{"\u0916\u094d","253"},
					{"\u0917","254214"},
					{"\u0917\u094d","254"},
					{"\u0908","131211"},
					{"","255"},
					{"\u0949","214242"}
			};
			langHex = hindiHex;
		}

		if(incomingText.contains("\u00dc")&&("01".equals(languageCode)))
		{
			StringBuilder y =
					new StringBuilder();

			for(int w=0;w<incomingText.length();w++)
			{
				int offset = w+1;
				String current = incomingText.substring(w,offset);
				if("\u00dc".equals(current))
				{
					String m = "";
					String l = "";
					int next = offset;

					while(true)
					{
						if(offset < incomingText.length())
						{
							next = offset+1;
							y.append(incomingText.substring(offset,next));
							m = "";

							if(incomingText.length()-1 >= next)
								m = incomingText.substring(next,offset+2);

							if(incomingText.length()-1 >= offset+2)
								l = incomingText.substring(offset+2,offset+3);

							if(incomingText.substring(offset,next).contains("\u00db"))
							{
								if(!m.contains("\u00f3"))
								{
									y.append("\u00dc");
									break;
								}
								offset = next;
								continue;
							}
							if(incomingText.substring(offset,next).contains("\u00f3"))
							{
								y.append("\u00dc");
								break;
							}
							if("\u201c\u201d\u2022\u2013\u02dc\u00a8\u00a9\u00aa\u00ab\u00ac\u00b5\u00b6\u00b7\u00b8\u00bc\u00bd\u00be\u00bf\u00c5\u00c6\u00c8\u00c9\u00cb\u00cc\u00cd\u2550".contains(incomingText.substring(offset,next)))
							{
								offset = next;
								continue;
							}
							y.append("\u00dc");
						}
						else
							y.append("\u00dc");
						break;
					}
					// Resumes the outer loop after the characters already copied.
					w = next-1;
				}
				else
				{
					y.append(incomingText.substring(w,offset));
				}
			}
			incomingText = y.toString();
		}
		if(incomingText.contains("\u00d9")&&("01".equals(languageCode)))
		{
			String newstring = "";
			StringBuilder y =
					new StringBuilder();
			int lastPos = -1;
			for(int i=0;i<incomingText.length();i++)
			{
				if("\u00d9".equals(incomingText.substring(i,i+1)))
				{
					int v=0;
					String saveStr = "";

					// look back for the first character that is not a sign
					for(v=i-1;v>=0;v--)
					{
						saveStr = incomingText.substring(v,v+1);
						if("\u00d5\u00d6\u00d7\u00d8\u250c\u00db\u00dc\u03c3\u00b5\u03c4\u03a6\u0398\u03a9\u03b4\u221e\u03c6\u03b5\u2229\u2261\u00b1\u2265\u2264\u00e0\u00e9".contains(saveStr))
							continue;

						indexOfRow(langHex,saveStr,1);
						break;
					}
					if(v < 0)
						v = lastPos;

					if(v > -1)
						y.insert(v,'\u00d9');
					lastPos = v;
				}else
					y.append(incomingText.substring(i,i+1));
			}
			newstring = y.toString();
			incomingText = newstring;
		}
		if(incomingText.contains("\u00db")&&("03".equals(languageCode)))
		{
			StringBuilder y =
					new StringBuilder();
			boolean followedBySign = false;
			x: for(int w=0;w<incomingText.length();w++)
			{
				int offset = w+1;
				String current = incomingText.substring(w,offset);
				if("\u00db".equals(current))
				{
					String m = "";
					String l = "";

					do
					{
						w = offset;
						if(w >= incomingText.length())
						{
							y.append("\u00db");
							continue x;
						}
						offset = w+1;
						y.append(incomingText.substring(w,offset));
						if(incomingText.length()-1 >= offset)
							m = incomingText.substring(offset,w+2);
						if(incomingText.length()-1 >= w+2)
							l = incomingText.substring(w+2,w+3);
						if(w<incomingText.length()-1)
							followedBySign = incomingText.substring(offset,w+2).contains("\u00d6");
						if(followedBySign)
						{
							y.append("\u00d6");
							y.append("\u00db");
							w = offset;
							continue x;
						}
					} while("\u201c\u201d\u2022\u2013\u00ad\u00ad\u02dc\u00a9\u00aa\u00ab\u00ac\u00b5\u00b6\u00b7\u00bc\u00bd\u00be\u00bf\u00c5\u00c8\u00c9\u00cb\u00cc\u00cd\u2550\u00af\u00c3\u00c2\u00ad\u00ad\u00ad\u0152\u00cf\u0178\u00e9\u00b2".contains(incomingText.substring(w,offset)));
					y.append("\u00db");
				}else
					y.append(incomingText.substring(w,offset));
			}


			incomingText = y.toString();
		}

		if(incomingText.contains("\u00d4")&&("03".equals(languageCode)))
		{
			StringBuilder y =
					new StringBuilder();
			int lastPos = -1;
			for(int i=0;i<incomingText.length();i++)
			{
				if("\u00d4".equals(incomingText.substring(i,i+1)))
				{
					int v=0;
					String saveStr="";
					for(v=i-1;v>=0;v--)
					{
						saveStr = incomingText.substring(v,v+1);
						if("\u00d5\u00d6\u00d7\u00ea\u00d8\u250c\u00db\u00dc\u03c3\u03c4\u03a6\u0398\u03a9\u03b4\u221e\u03c6\u03b5\u2229\u2261\u00b1\u2265\u2264\u00df".contains(saveStr))
							continue;

						indexOfRow(langHex,saveStr,1);
						break;
					}
					if(v < 0)
						v = lastPos;
					if(v > -1)
						y.insert(v,'\u00d4');
					lastPos = v;
				}
				else
					y.append(incomingText.substring(i,i+1));
			}
			incomingText = y.toString();
		}

		if(incomingText.contains("\u00d3")&&("03".equals(languageCode)))
		{
			StringBuilder y =
					new StringBuilder();

			for(int w=0;w<incomingText.length();w++)
			{
				int offset = w;
				String current = incomingText.substring(offset,offset+1);
				if("\u00d3".equals(current) && w<incomingText.length()-1
						&& "\u00d6".equals(incomingText.length()+1 >= offset ? incomingText.substring(offset+1,offset+2) : ""))
				{
					y.append("\u00d6");
					y.append("\u00d3");
					w = offset+1;
				}
				else
					y.append(incomingText.substring(offset,offset+1));
			}
			incomingText = y.toString();
		}

		String outgoingText = "";
		int check = 0;
		String inText = incomingText;
		// Each round consumes one to three characters, so the loop ends once inText is empty.
		while(inText.length() > 0)
		{
			if(inText.length() > 3)
			{
				check = 3;
			}
			else
			{
				check = inText.length();
			}

			// Longest match first: three characters are tried before two, then one.
			for(int i=check;i>0;i--)
			{
				if(inText.length() >= i)
				{
					String pp = inText.substring(0,i);

					InputStreamReader isReader =
							new InputStreamReader(new ByteArrayInputStream(pp.getBytes("Windows-1252")), "windows-1252");
					StringBuilder sb =
							new StringBuilder();
					try {
						while (isReader.ready())
						{
							// the table keys are the decimal character codes written one after another
							sb.append(isReader.read());
						}
						isReader.close();
					}
					catch(IOException e){}

					sb.toString().toString();
					// indexOfRow returns the first matching row, so where a key repeats only the
					// earlier row is used.
					int cip = indexOfRow(langHex,sb.toString(),1);

					if(cip>-1)
					{
						outgoingText = outgoingText + langHex[cip][0];
						inText = inText.substring(i);
						break;
					}
					else if(i==1)
					{
						// A single character with no table row is copied through unchanged.
						outgoingText = outgoingText + inText.substring(0,1);
						inText = inText.substring(i);
					}
				}
			}
		}

		return outgoingText;
	}

	/**
	 * Returns the first row whose column rowLen equals value, or -1; a row too short for rowLen
	 * throws, which is caught and also yields -1.
	 */
	static int indexOfRow(String[][] array, String value, int rowLen) {
		if (array != null) {
			try {
				for (int i = 0; i < array.length; i++) {
					if (array[i][rowLen] != null
							&& array[i][rowLen].equals(value)) {
						return i;
					}
				}
			} catch (Exception ex) {

			}
		}
		return -1;
	}
	/**
	 * True only when all ten permissions are granted to appContext.
	 */
	public static boolean hasRequiredPermissions() {
		final boolean bluetoothPermissionGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
		final boolean bluetoothAdminPermissionGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
		final boolean internetPermissionGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
		final boolean writeExternalStoragePermissionGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		final boolean readExternalStoragePermissionGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		final boolean accessNetworkStatePermissionGranted= ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
		final boolean accessFineLocationPermissionGranted= ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		final boolean readPhoneStatePermissionGranted= ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		final boolean accessCoarseLocationPermissionGranted= ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		final boolean cameraPermissionGranted= ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		return bluetoothPermissionGranted && bluetoothAdminPermissionGranted && internetPermissionGranted && writeExternalStoragePermissionGranted && readExternalStoragePermissionGranted && accessNetworkStatePermissionGranted && accessFineLocationPermissionGranted && readPhoneStatePermissionGranted && accessCoarseLocationPermissionGranted && cameraPermissionGranted;
	}
	/**
	 * Returns false only when no app handles the intent; other exceptions reach the caller.
	 */
	private static boolean tryStartActivity(Intent intent) {
		try {
			appContext.startActivity(intent);
			return true;
		} catch(ActivityNotFoundException anfe) {
			return false;
		}
	}
	/**
	 * Tries the store app URI first, then the web page, and toasts when neither opens.
	 */
	public static void openMarket() {
		try {
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.welvatix.salesplus"));
			if(!tryStartActivity(intent)) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.welvatix.salesplus"));
				if(!tryStartActivity(intent)) {
					Toast.makeText(appContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
				}
			}
		} catch(Exception ex) {
			Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * btnLabel picks the short button label over the longer title for each code; "BC" has one
	 * label for both, and any unknown code gives "".
	 */
	public static String getLabelForCode(String invoiceCode,boolean btnLabel) {
		switch(invoiceCode) {
			case "JR":
				return (btnLabel)?appContext.getString(R.string.label_jr):appContext.getString(R.string.label_jrnl);
			case "CR":
				return (btnLabel)?appContext.getString(R.string.label_cr):appContext.getString(R.string.label_crcpt);
			case "CP":
				return (btnLabel)?appContext.getString(R.string.label_cp):appContext.getString(R.string.label_cpymt);
			case "BR":
				return (btnLabel)?appContext.getString(R.string.label_br):appContext.getString(R.string.label_brcpt);
			case "BP":
				return (btnLabel)?appContext.getString(R.string.label_bp):appContext.getString(R.string.label_bpymt);
			case "OS":
				return (btnLabel)? appContext.getString(R.string.btnorderreports) : appContext.getString(R.string.lable_sorder);
			case "OP":
				return (btnLabel)? appContext.getString(R.string.btnorderreportp) : appContext.getString(R.string.label_porder);
			case "BC":
				return appContext.getString(R.string.label_ctra);
			default: return "";
		}
	}
	/**
	 * Same selection as getAlphabet over its own table; both tables must stay indexed alike
	 * because unscramble uses the matching entry from each.
	 */
	private String getCipherAlphabet(String sequenceKey)
	{
		String alphabet = "";
		int seqNo = Integer.parseInt(sequenceKey);
		if(seqNo<4)
		{
			seqNo = 4;
		}
		// numbers above 23 use alphabet number 20
		int listNo = (seqNo<4||seqNo>23) ? 20 : seqNo;
		String[] alphaList = new String[] {
				"OMVGC3N40L6RX5AEFZ9Y1P8DU2IWBSK7THQJ","OMVGC3N40L6RX5AEFZ9Y1P8DU2IWBSK7THQJ","OMVGC3N40L6RX5AEFZ9Y1P8DU2IWBSK7THQJ",     "7C1JUGRPO4AN0IL6MSZEY8K3TXH59WQ2FBDV","7C1JUGRPO4AN0IL6MSZEY8K3TXH59WQ2FBDV","7C1JUGRPO4AN0IL6MSZEY8K3TXH59WQ2FBDV",     "TL04OIJ96CG8XQVKWRH17DEUMN5BS3PFZYA2","TL04OIJ96CG8XQVKWRH17DEUMN5BS3PFZYA2","TL04OIJ96CG8XQVKWRH17DEUMN5BS3PFZYA2",     "MET9SJC8731RBA546LHQU2KFGO0VYWNPXIDZ","MET9SJC8731RBA546LHQU2KFGO0VYWNPXIDZ","MET9SJC8731RBA546LHQU2KFGO0VYWNPXIDZ",
				"M72U1WFBYPOVNZTSRQ9EAK8J50IHGLD4X63C","M72U1WFBYPOVNZTSRQ9EAK8J50IHGLD4X63C","M72U1WFBYPOVNZTSRQ9EAK8J50IHGLD4X63C",     "26CJ7PZRVSUBFG0Y3XATH95O4ML1EIWQK8DN","26CJ7PZRVSUBFG0Y3XATH95O4ML1EIWQK8DN","26CJ7PZRVSUBFG0Y3XATH95O4ML1EIWQK8DN",     "TMU7G8P5JSZ2CFYXQ6OEDA1KLWNR0IH3V94B","TMU7G8P5JSZ2CFYXQ6OEDA1KLWNR0IH3V94B"
		};

		alphabet = alphaList[listNo-4];
		return alphabet;
	}
	/**
	 * Parses expiryDate as dd-MM-yyyy and adds days. If parsing fails, the calendar keeps the
	 * current time and days are added to now.
	 */
	public Date addDays(String expiryDate,int days) {		
		Calendar cal = Calendar.getInstance();		
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			cal.setTime(sdf.parse(expiryDate.toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		cal.add(Calendar.DATE, days); //minus number would decrement the days
		sdf = new SimpleDateFormat("dd-MM-yyyy");
		String formattedDate = null;
		Date finalDate = null;
		try {
			// Formatting and parsing back drops the time of day, so the result is at midnight.
			formattedDate = sdf.format(cal.getTime());
			SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy");
			finalDate = simpleFormat.parse(formattedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return finalDate;
	}
	/**
	 * Returns false when the device has no adapter or it is switched off; the result is also
	 * stored in AppConfig.flagA.
	 */
	public static boolean isBluetoothEnabled() {
		boolean hasBTSupport = true;
		boolean isBTON = true;
		BluetoothAdapter mAdapter;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mAdapter!=null) {
			hasBTSupport = true;
		} else {
			hasBTSupport = false;
		}
		if (hasBTSupport && !mAdapter.isEnabled()) {
			isBTON = false;
		}
		if(hasBTSupport&&mAdapter.isEnabled()&&isBTON) {
			AppConfig.flagA = true;
		} else {
			AppConfig.flagA = false;
		}
		return AppConfig.flagA;
	}
	/**
	 * Inner class of the manager that started it, so it writes that instance's serverResponse and
	 * calls its checkLicense.
	 */
	private class LicenseActivationTask extends AsyncTask<Void, Void, Void> {
		public LicenseActivationTask()
		{
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(Void... params) {
			// Network call on the worker thread; the product code is sent as the fixed mask text.
			serverResponse = serverClient.insertTranData(licenseCustomer,licenseProduct,licenseSerial,AppConfig.companyAddress,licensePlan,"","MOBDMS",licenseMobile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try {
				if(!serverResponse.isEmpty()) {
					// LEXP, PIS and MNNA are matched case-insensitively and only shown as toasts;
					// any other non-empty reply is taken as new license data.
					switch (serverResponse.toUpperCase()) {
						case "LEXP": {
							Toast.makeText(appContext, "License is Expired. Please Purchase New License.", Toast.LENGTH_SHORT).show();
							break;
						}
						case "PIS": {
							Toast.makeText(appContext, "Payment is Online", Toast.LENGTH_SHORT).show();
							break;
						}
						case "MNNA": {
							Toast.makeText(appContext, "Mobile No. Not Authorized", Toast.LENGTH_SHORT).show();
							break;
						}
						case "": {
							break;
						}
						default: {
							// The reply leads the rebuilt line, so the next checkLicense reads it
							// back as the text before the first '#'.
							String newLicenseString = serverResponse + "#01#" + licenseCustomer + "#" + licenseProduct + "#" + licenseSerial + "#" + licenseMobile + "#" + licensePlan + "#" + licenseExpiryDate;

							saveLicenseFile(newLicenseString);
							// Re-reads the file just written so the static fields, AppConfig and
							// autoSync follow the new license.
							boolean isExpired = checkLicense(new Date(),1);
							if(isExpired) {
								AppConfig.autoSync = false;
							} else {
								AppConfig.autoSync = true;
							}
							break;
						}
					}
				} else {
					Toast.makeText(appContext, "Unable To Find Your License Details.", Toast.LENGTH_SHORT).show();
				}
			} catch(Exception ex) {
				Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		}

	}
	/**
	 * mkdir creates only the final directory, so the parent has to exist already. Write failures
	 * are only printed.
	 */
	private void saveLicenseFile(String newLicenseString) {
		File myDir = null;
		if (30 > Build.VERSION.SDK_INT) {
			myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SalesPlus");
		} else {
			myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/SalesPlus");
		}

		if (!myDir.exists()) {
			myDir.mkdir();
		}
		File licenseFile = new File(myDir, "spdms.lic");
		try {
			LicenseFileWriter.write(AppConfig.companyAddress, newLicenseString, licenseFile);
		} catch (LicenseFileException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Returns whether a network is available, as reported by NetworkUtil.
	 */
	public boolean isLicensedActive() {
		return com.welvatix.salesplus.NetworkUtil.isNetworkAvailable(appContext);
	}
	/**
	 * Runs whichever sync syncMode names: the dialog is shown before the work, the sync runs on
	 * the worker thread, and the dialog is dismissed and the company list refreshed afterwards.
	 */
	public class AccountSyncTask extends AsyncTask<Void, Void, Void> {
		public AccountSyncTask()
		{
		}

		@Override
		protected void onPreExecute() {
			try {
				// When AppConfig.tempTextD is "AUTO" in any case, no dialog is shown, and
				// onPostExecute skips dismissing it.
				if (!AppConfig.tempTextD.toUpperCase().equals("AUTO")) {
					downloadDialog.setMessage("Downloading Data...\nPlease Wait...");
					downloadDialog.setTitle("Sales Plus");
					downloadDialog.setCancelable(false);
					downloadDialog.show();
				}
			} catch(Exception ex) {

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any other mode runs nothing, but onPostExecute still refreshes the list.
				switch(syncMode) {
					case "ACC":
						runAccountSync();
						break;
					case "PRD":
						runProductSync();
						break;
				}
			} catch(Exception ex) {
				// doInBackground has no looper to toast on
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_SHORT).show());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try {
				if (!AppConfig.tempTextD.toUpperCase().equals("AUTO")) {
					downloadDialog.dismiss();
				}
				// Runs on the main thread, so the list screen can be updated directly.
				if(listScreen!=null) {
					listScreen.refreshCompanies();
				}
			} catch(Exception ex) {
				Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
