/*
 * Keeps the app's local SQLite file: builds the full schema and optional seed rows on first open,
 * and brings older files forward column by column on upgrade. Callers either go through the
 * SQLiteOpenHelper handles (getReadableDatabase, getWritableDatabase) or through the cached db
 * field, which openDatabase, executeSql, querySql and queryRaw all fill and close() empties.
 * dbDirPath is static and set by the constructor, so dbFileExists and openDatabase depend on an
 * instance having been built first. Backup and import copy the raw database file byte for byte
 * between app storage and a caller-chosen path, and report failures only through a Toast.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

// Local SQLite store: schema creation, default seed data, upgrades, backup and import.
public class PlusDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used for the package name in the backup and import paths and as the Toast target for errors.
	 */
	private final Context context;
	/**
	 * Shared handle reused by executeSql and querySql; queryRaw and openDatabase overwrite it, and
	 * close() sets it back to null so the next call reopens it.
	 */
	private SQLiteDatabase db;

	/**
	 * Static and empty until a constructor runs; every instance writes the same value into it.
	 */
	private static String dbDirPath = ""; 
	private static String dbFileName = "plusdb.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a new file runs
	 * onCreate, and an older file runs onUpgrade with its stored version as oldVersion. A new
	 * upgrade step needs a matching "oldVersion < n" block and this number raised to n.
	 */
	private static final int DATABASE_VERSION = 9;
	/**
	 * Read only in onCreate, so it must be set before the first open of a new file; when false,
	 * the tables and the single LangMaster row are still created, but group, method, setting and
	 * T92 rows are not.
	 */
	public static boolean  seedOnCreate=true;
	public PlusDatabaseHelper(Context context) {
		super(context, dbFileName, null, DATABASE_VERSION);
		// Both branches point at the databases directory in the app's private data; this path plus
		// dbFileName is what dbFileExists checks and openDatabase opens.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			dbDirPath = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			dbDirPath = "/data/data/" + context.getPackageName() + "/databases/";
		}
		this.context = context;
	}
	/**
	 * Seeds GroupMaster with 38 fixed rows, one per execSQL. In these rows a row whose FIELD04 is
	 * empty has FIELD07 '0', a row whose FIELD04 names a level-0 row has '1', and the two rows
	 * under G0000013 have '2'. The table has no keys or constraints, so rows may refer to ids
	 * inserted later, and a second call would add every row again.
	 */
	private void insertGroupMasters(SQLiteDatabase sqLiteDatabase){
			// Refers to G000001A through FIELD04 and FIELD05 even though that row is only inserted
			// further down; nothing in the table enforces the link, so the order of these
			// statements carries no meaning.
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000002','Reserves & Surplus','','G000001A','G000001A','B','1','RS','L','2','','Reserves & Surplus','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000003','Current Assets','','','G0000003','B','0','CA','A','1','','Current Assets','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000004','Bank Accounts (Banks) ','','G0000003','G0000003','B','1','BK','A','8','','Bank Accounts (BANKS)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000005','Cash-in-hand','','G0000003','G0000003','B','1','CS','A','9','','Cash-in-hand','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000006','Deposits (Asset)','','G0000003','G0000003','B','1','DA','A','4','','Deposits (Asset)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000007','Loans & Advances (Asset)','','G0000003','G0000003','B','1','LA','A','5','','Loans & Advances (Asset)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000009','Sundry Debtors','','G0000003','G0000003','B','1','PR','A','7','','Sundry Debtors','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000010','Current Liabilities','','','G0000010','B','0','CL','L','3','','Current Liabilities','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000011','Duties & Taxes','','G0000010','G0000010','B','1','TX','L','4','','Duties & Taxes','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000012','Provisions','','G0000010','G0000010','B','1','PV','L','5','','Provisions','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000013','Sundry Creditors','','G0000010','G0000010','B','1','PR','L','10','','Sundry Creditors','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G00000017','Bank OCC a/c','','G000016A','G000016A','B','1','BK','L','11','','Bank OCC a/c','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000018','Secured Loans','','G000016A','G0000003','B','1','SL','L','8','','Secured Loans','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000019','Unsecured Loans','','G000016A','G0000003','B','1','UL','L','9','','Unsecured Loans','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000021','Profit & Loss A/c','','','G0000021','B','0','PL','A','99','','Profit & Loss A/c','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000023','Expenses (Direct)','','','G0000023','T','0','ET','D','3','','Expenses (Direct)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000024','Expense Account','','','G0000024','P','0','PT','E','1','','Expense Account','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000025','Income','','','G0000025','P','0','IN','I','3','','Income','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000026','Purchase Account','','','G0000026','P','0','TP','D','2','','Purchase Account','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000027','Sales Account','','','G0000026','T','0','TS','C','1','','Sales Account','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000028','Suspense Account','','','G0000028','B','0','SA','L','6','','Suspense Account','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000031','Revenue Accounts','','','G0000031','P','0','ra','I','2','','Revenue Accounts','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000030','Trading Account','','','G0000031','T','0','TR','N','','','Trading Account','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000002A','Income(Other Then Sale)','','','G000002A','P','0','JP','I','4','','Income(Other Then Sale)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000001A','Capital Account','','','G000001A','B','0','CP','L','1','','Capital Account','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000014A','Fixed Assets','','','G000014A','B','0','FA','A','2','','Fixed Assets','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000015A','Investments','','','G000015A','B','0','IV','A','3','','Investments','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000016A','Loans (Liability)','','','G000016A','B','0','LI','L','7','','Loans (Liability)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000020A','Misc. Expenses (Asset)','','','G000020A','B','0','ME','A','6','','Misc. Expenses (Asset)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000023A','Income (Trading)','','','G000023A','T','0','TI','C','2','','Income (Trading)','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G0000008','Stock-in-hand','','','G0000008','B','0','XC','A','10','','Stock-in-hand','','','S','','')");
			// The only seeded group with a non-empty FIELD25; its FIELD04 points at the Trading
			// Account row G0000030.
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000030G','General Trading Account','','G0000030','G000030G','T','1','GT','N','100','','General Trading Account','','','S','CL_STOCK','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000024A','Partner Interest','','','G000024A','P','0','PI','E','2','','Partner Interest','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G000024B','Partner Remuneration','','','G000024B','P','0','PN','E','3','','Partner Remuneration','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G00002AT','Jobwork Income (Trading)','','','G00002AT','T','0','JT','I','4','','Jobwork Income (Trading)','','','S','','')");
			// FIELD07 is '2' here because the parent G0000013 is itself a level-1 row under
			// G0000010.
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G00002DT','Brokers','','G0000013','G00002DT','B','2','PR','L','11','','Brokers','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G00002CT','Creditors For Jobwork','','G0000013','G00002CT','B','2','PR','L','11','','Creditors For Jobwork','','','S','','')");
			sqLiteDatabase.execSQL("Insert into GroupMaster (FIELD01, FIELD02 , FIELD03 , FIELD04 ,FIELD05 ,FIELD06 ,FIELD07 ,FIELD08 ,FIELD09 ,FIELD10 , FIELD21 , FIELD11 , FIELD12 , FIELD13 , FIELD14 , FIELD25 ,FIELD26) values('G00002BT','Jobwork Expense (Trading)','','','G00002BT','T','0','JE','I','4','','Jobwork Expense (Trading)','','','S','','')");
	}
	/**
	 * Checks the file directly on disk, bypassing the helper; it depends on dbDirPath having been
	 * filled by a constructor.
	 */
	private boolean dbFileExists(){
		File file = new File(dbDirPath+dbFileName);
		return file.exists();
	}
	/**
	 * Public name for createDatabaseIfMissing; it adds no behaviour of its own.
	 */
	public void ensureDatabaseExists(){
		createDatabaseIfMissing();
	}

	/**
	 * Adds three T92 rows only when the table is empty, so calling it from both onCreate and the
	 * version 6 upgrade never stacks duplicates. For example, an upgrade from version 5 creates an
	 * empty T92 and gets all three rows, while a table that already holds one row gets none.
	 */
	public void insertT92Defaults(SQLiteDatabase sqLiteDatabase){
		// The rowid is aliased as _id only to match the other queries; here just the row count
		// matters.
		if (sqLiteDatabase.rawQuery("select rowid _id,* from T92",null).getCount()<=0){
			sqLiteDatabase.execSQL("insert into t92 (field01,field02,field03,field04) values('OS','R','0','TB')");
			sqLiteDatabase.execSQL("insert into t92 (field01,field02,field03,field04) values('CR','','0','TB')");
			sqLiteDatabase.execSQL("insert into t92 (field01,field02,field03,field04) values('BR','','0','TB')");
		}
	}
	/**
	 * Runs a statement that returns no rows on the shared handle; any SQLException from execSQL
	 * reaches the caller.
	 */
	public void executeSql(String sqlCommand){
		// A handle opened read-only, or none at all (after close()), is replaced by a writable
		// one; a writable handle already in place is reused.
		if (db==null || db.isReadOnly()){
			db = getWritableDatabase();
		}
		db.execSQL(sqlCommand);
	}
	/**
	 * Returns a Cursor on the shared handle; if that handle is already writable it is used as is,
	 * and only a missing or read-only handle triggers getReadableDatabase.
	 */
	public Cursor querySql(String sqlCommand){
		if (db==null || db.isReadOnly()){
			db = getReadableDatabase();
		}
		return db.rawQuery(sqlCommand,null);
	}
	/**
	 * When the file is absent, the open below makes the helper create it, which runs onCreate with
	 * the current seedOnCreate value; when the file already exists nothing is opened, so no
	 * upgrade runs here.
	 */
	public void createDatabaseIfMissing(){
		if (!dbFileExists()){
			// opening once lets SQLiteOpenHelper create the file and run onCreate
			getReadableDatabase();
			// Closes both the helper's handle and the shared db field, so the file is left
			// unopened and later calls open it again.
			close();
		}
	}
	/**
	 * Copies the live database file to spdmsbackup.db inside the given directory, replacing any
	 * file of that name. It does nothing when external storage cannot be written or the source
	 * file is missing, and any exception is shown as a short Toast with its message.
	 */
	public void backupDatabase(String path) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			// The whole copy is skipped when the external storage root is not writable, even if
			// path points somewhere else.
			if (sd.canWrite()) {
				// java.io.File collapses the doubled slashes, so this resolves to the data
				// directory followed by data/<package>/databases/plusdb.db.
				String currentDBPath = "//data//" + context.getPackageName()
						+ "//databases//" + dbFileName;
				File currentDB = new File(data, currentDBPath);
				// The leading slash is harmless because File joins parent and child with a single
				// separator.
				File backupDB = new File(path, "/spdmsbackup.db");

				if (currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB)
							.getChannel();
						 FileChannel dst = new FileOutputStream(backupDB)
							.getChannel()) {
						// transferFrom copies src.size() bytes starting at position 0 of the
						// target; the try-with-resources block closes both channels even when the
						// copy throws.
						dst.transferFrom(src, 0, src.size());
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Opens the file by absolute path instead of through the helper, so onCreate and onUpgrade do
	 * not run for this handle; CREATE_IF_NECESSARY makes an empty file when none exists. The
	 * result becomes the shared handle used by executeSql and querySql.
	 */
	public boolean openDatabase(){
		db = SQLiteDatabase.openDatabase(dbDirPath+dbFileName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return db != null;
    }
	@Override
	public synchronized void close(){
		// The handle may be the same object the helper holds, or one from openDatabase; closing it
		// first and then calling super.close() covers both cases.
		if (db != null)
			db.close();
		// Clearing the field is what makes executeSql and querySql reopen on their next call.
		db = null;
		super.close();
	}
	/**
	 * Returns null in two cases, an empty statement or any failure while opening or querying, and
	 * shows the exception message as a Toast on failure; callers must check for null. A null
	 * argument throws from isEmpty before the try.
	 */
	public Cursor queryRaw(String sqlStatement){
		Cursor cursor=null;
		if (!sqlStatement.isEmpty()) {
			try {
				// Always replaces the shared handle with the helper's readable one, even when a
				// handle from openDatabase was in place.
				db=getReadableDatabase();
				cursor = db.rawQuery(sqlStatement, null);
			}catch (Exception ex){
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		return cursor;
	}
	/**
	 * Selects every row of the named table with rowid exposed as _id, the column name Android
	 * cursor adapters require; the name is concatenated into the SQL as is.
	 */
	public Cursor queryTable(String tableName){
		Cursor cursor;
		cursor = getReadableDatabase().rawQuery("select rowid _id,* from "+tableName,null);
		return cursor;
	}

	/**
	 * Overwrites the live database file with the file at the given path, copying its bytes from
	 * position 0. It runs only when external storage is writable; a missing source or any other
	 * exception is reported with a fixed "Import Failed!" Toast and the live file is left as it
	 * was if opening the source failed.
	 */
	public void importDatabase(String path) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//" + context.getPackageName()
						+ "//databases//" + dbFileName;
				File currentDB = new File(data, currentDBPath);
				// Unlike backupDatabase, path here is the full file name of the source, not a
				// directory.
				File backupDB = new File(path);

				// The source is opened before the target, so a missing source throws before the
				// live file is opened for writing and truncated.
				try (FileChannel src = new FileInputStream(backupDB).getChannel();
					 FileChannel dst = new FileOutputStream(currentDB)
						.getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}

			}
		} catch (Exception e) {
			Toast.makeText(context, "Import Failed!", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Builds the schema at the latest version in one pass, so a new file never goes through
	 * onUpgrade. Every column that onUpgrade adds already appears here, which keeps new and
	 * upgraded files in the same shape.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes each create a no-op on a file that already has the table.
		db.execSQL("create table IF NOT EXISTS btsetting (id integer primary key, name text,btaddress text)");
		// Has a single settings row per file: only the seed below inserts it, and it stays absent
		// when seedOnCreate is false.
		db.execSQL("CREATE TABLE IF NOT EXISTS GenSetting (Cmpid Text,InvTitle TEXT,Invheader1 TEXT,Invheader2 TEXT,tinno TEXT,posno TEXT,StorageDir TEXT,billformatcode TEXT,fqrequired TEXT,cmplogo TEXT,printlogo TEXT,defactionrec INTEGER,smsno TEXT,pagetype TEXT,printertype TEXT,printerip TEXT,qtydecimal INTEGER,ratedecimal INTEGER,amountdecimal INTEGER,upassword TEXT,pwdhint TEXT,lMono TEXT,InvFooter TEXT,lEscPOS TEXT,CutterCmd TEXT,DrawerCmd TEXT,FontSize TEXT,CharTable TEXT,Server TEXT, ServerUser TEXT, ServerPwd TEXT, DbName TEXT,ImportMethod TEXT,ExportMethod TEXT,HeadPh1 TEXT,HeadPh2 TEXT,HeadPh3 TEXT,defactionorder INTEGER,prefillprd TEXT,fixdiscount TEXT,perdiscount TEXT,plcode Text,alcode Text,lbarcode Text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Customer_Detail(Id INTEGER PRIMARY KEY AUTOINCREMENT, Cusotmer_Id TEXT, Tra_Date TEXT, Particular TEXT, Payment_Type TEXT, Cheque_Number TEXT, Cheque_Date TEXT, Bank_Detail TEXT, Receipt TEXT, Amount TEXT, Old_New_Flag TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Customer_Master(Cusotmer_Id TEXT PRIMARY KEY, Customer_Name TEXT, City TEXT, Area TEXT, Balance TEXT, Language TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS DateTimeTable(Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS MethodMaster (MethodCode\tINTEGER PRIMARY KEY AUTOINCREMENT,MethodName TEXT,ldefault INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS order_master(id text,party_code text,cmpid TEXT,cmpname TEXT,total_qty text,total_free_qty text,lProcess TEXT,loc TEXT,cAction TEXT,Fdiscount TEXT,Pdiscount TEXT,vouno TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS party_master(id_party_master INTEGER PRIMARY KEY,party_code text,party_name text,city text,area text,tin_no text,pan_no text,address1 text,address2 text,address3 text,address4 text,phone1 text,phone2 text,mobile_no text,contact_person text,current_outstanding text,language text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS productwise_order(_id text,Date TEXT,cmpid TEXT,cmpname TEXT,party_code text,party_name text,product_code text,product_name text,qty_of_perticular_product text,free_qty_of_perticular_product text,rate text,total text,Fdiscount TEXT,Pdiscount TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS rowids(cmpid TEXT,cmpname TEXT,id INTEGER PRIMARY KEY,product_code text,product_name text,groups text,category text,tax_type text,stock text,rate text,language text,FIELD40 Text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS transactiontable(id text,party_code VARCHAR,party_name VARCHAR,cmpid TEXT,cmpname TEXT,date VARCHAR,payment_type VARCHAR, particular VARCHAR,amount VARCHAR,cheque_no VARCHAR,cheque_date VARCHAR,bank_name VARCHAR,lProcess TEXT,loc TEXT,cAction TEXT)");
		db.execSQL("create table IF NOT EXISTS AccountMaster (cmpid TEXT,cmpname TEXT,FIELD01 text,FIELD02 text,FIELD03 text,FIELD04 text,FIELD05 TEXT,FIELD06 TEXT,FIELD07 TEXT,FIELD08 TEXT,FIELD09 TEXT,FIELD10 numeric,FIELD11 numeric,FIELD12 TEXT,FIELD13 numeric,FIELD14 numeric,FIELD15 numeric,FIELD16 text,FIELD17 text,FIELD18 text,FIELD19 text,FIELD20 text,FIELD21 NUMERIC,FIELD22 text, FIELD31 TEXT,FIELD32 TEXT,FIELD33 TEXT,FIELD34 TEXT,FIELD51 TEXT, FIELD52 text,FIELD80 NUMERIC,FIELD90 NUMERIC,FIELD97 NUMERIC,FIELD98 NUMERIC,FIELD99 NUMERIC,ADDRESS1 TEXT,ADDRESS2 TEXT,ADDRESS3 TEXT,ADDRESS4 TEXT,PHONE1 TEXT,PHONE2 TEXT,MOBILE TEXT,PINCODE TEXT,CONTACT_PERSON TEXT,CURRENT_OUTSTANDING TEXT,EMAIL TEXT,WEBSITE TEXT,ldefault INTEGER)");
		// The seed rows in insertGroupMasters use these columns, so a column renamed here must
		// also be renamed in every insert there.
		db.execSQL("create table IF NOT EXISTS GroupMaster (FIELD01 TEXT, FIELD02 text, FIELD03 text, FIELD04 text, FIELD05 text,FIELD06 text,FIELD07 INTEGER,FIELD08 text,FIELD09 text,FIELD10 INTEGER, FIELD21 text, FIELD11 text, FIELD12 text, FIELD13 text, FIELD14 text, FIELD25 text,FIELD26 TEXT )");
		db.execSQL("create table IF NOT EXISTS StateMaster (StateCode integer PRIMARY KEY autoincrement, StateName text)");
		db.execSQL("create table IF NOT EXISTS CityMaster (CityCode integer PRIMARY KEY autoincrement, CityName text)");
		db.execSQL("create table IF NOT EXISTS AreaMaster (AreaCode integer PRIMARY KEY autoincrement, AreaName text)");
		db.execSQL("create table IF NOT EXISTS LangMaster (Language text)");
		// Runs regardless of seedOnCreate, so every new file starts with exactly one LangMaster
		// row.
		db.execSQL("Insert into LangMaster (Language) values ('02')");
		db.execSQL("create table IF NOT EXISTS T92 (FIELD01 TEXT, FIELD02 TEXT, FIELD03 integer, FIELD04 TEXT)");
		// Seeds the chart groups, two payment methods, the default settings row and the T92 rows
		// in one go; all of it is skipped when seedOnCreate is false.
		if (seedOnCreate) {
			insertGroupMasters(db);
			db.execSQL("Insert into MethodMaster (MethodName,ldefault) values ('CASH','0')");
			db.execSQL("Insert into MethodMaster (MethodName,ldefault) values ('DEBIT','0')");
			// Values line up with the 44 listed columns by position. The last seven match the
			// defaults the upgrade steps give existing rows: defactionorder '0', prefillprd '1',
			// fixdiscount '1', perdiscount '1', plcode '0', alcode '1', lbarcode '1'.
			db.execSQL("Insert Into GenSetting (Cmpid,InvTitle,Invheader1,Invheader2,tinno,posno,StorageDir,billformatcode,fqrequired,cmplogo,printlogo,defactionrec,smsno,pagetype,printertype,printerip,qtydecimal,ratedecimal,amountdecimal,upassword,pwdhint,lMono,InvFooter,lEscPOS,CutterCmd,DrawerCmd,FontSize,CharTable,Server,ServerUser,ServerPwd,DbName,ImportMethod,ExportMethod,HeadPh1,HeadPh2,HeadPh3,defactionorder,prefillprd,fixdiscount,perdiscount,plcode,alcode,lbarcode) Values('','','','','','','','','0','','','','','','','','2','2','2','','','1','','0','1B,64,05,1D,56,01','1B,70,00,19,FA','1','','','','','','MANUAL','MANUAL','','','','0','1','1','1','0','1','1')");
			insertT92Defaults(db);
		}
	}

	/**
	 * The steps are cumulative and ordered: each block runs when the stored version is below its
	 * number. For example, a file at version 5 runs the blocks for 6, 7, 8 and 9 in that order,
	 * while a file at version 1 runs all eight. newVersion is not read, so moving down in version
	 * does nothing here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adding a column with a DEFAULT fills that value into rows already present, so the
		// existing settings row gets '0'.
		if (oldVersion<2){
			db.execSQL("alter table GenSetting Add Column defactionorder INTEGER Default '0'");
		}
		if (oldVersion<3){
			db.execSQL("alter table GenSetting Add Column prefillprd TEXT Default '1'");
		}
		if (oldVersion<4){
			db.execSQL("alter table GenSetting Add Column fixdiscount TEXT Default '1'");
			db.execSQL("alter table GenSetting Add Column perdiscount TEXT Default '1'");
			db.execSQL("alter table rowids  Add Column FIELD40 TEXT");
			db.execSQL("alter table order_master  Add Column Fdiscount TEXT");
			db.execSQL("alter table order_master  Add Column Pdiscount TEXT");
			db.execSQL("alter table productwise_order  Add Column Fdiscount TEXT");
			db.execSQL("alter table productwise_order  Add Column Pdiscount TEXT");
		}
		if (oldVersion<5){
			db.execSQL("alter table GenSetting  Add Column plcode TEXT Default '0'");
			db.execSQL("alter table GenSetting  Add Column alcode TEXT Default '1'");
		}
		// T92 is created before it is seeded because files older than version 6 do not have it; IF
		// NOT EXISTS keeps this from failing if it does exist.
		if(oldVersion<6){
			db.execSQL("create table IF NOT EXISTS T92 (FIELD01 TEXT, FIELD02 TEXT, FIELD03 integer, FIELD04 TEXT)");
			db.execSQL("alter table order_master  Add Column vouno TEXT");

			// Seeds the three default T92 rows only when the table is empty, the same rule
			// onCreate relies on.
			insertT92Defaults(db);
		}
		if (oldVersion<7){
			// No default is given, so the settings row already present gets NULL in Cmpid, while a
			// newly seeded file gets an empty string.
			db.execSQL("alter table GenSetting  Add Column Cmpid TEXT");
		}
		// Adds one '02' row; the insert does not check for a row already present.
		if (oldVersion<8){
			db.execSQL("create table IF NOT EXISTS LangMaster (Language text)");
			db.execSQL("Insert into LangMaster (Language) values ('02')");
		}
		// Marks the current DATABASE_VERSION; the next schema change needs a block for oldVersion
		// below 10.
		if (oldVersion<9){
			db.execSQL("alter table GenSetting  Add Column lbarcode TEXT Default '1'");
		}
	}
}
