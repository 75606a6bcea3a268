/*
 * Lets the user send locally stored orders and receipts to a remote SQL Server table, write them
 * to CSV files on external storage, and start account and product syncs. Each send or sync handler
 * first checks the same guards: AppConfig.autoSync must be unset, AppConfig.userCode must be
 * non-empty and licenseSyncJob.isLicensedActive() must be true; otherwise it shows a toast. For
 * uploads, the handlers store the chosen action and id filter in fields, then start UploadTask,
 * whose background thread calls processOrders or processReceipts. The CSV dialogs store
 * exportAction and pendingOnly the same way before starting ExportTask, which calls a CSV writer
 * and reports the result through fileCreated. onCreate must run first because it sets the static
 * contexts, the local database helper and both progress dialogs that the tasks use.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.LicenseManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class importdata extends AppCompatActivity implements LocationListener {

    /**
     * Set to this activity in onCreate. It is used for toasts in the upload methods, for building
     * PlusDatabaseHelper when db is null, and for both progress dialogs.
     */
    public static Context appContext;
    Button partyButton,productButton;
    List<HashMap<String, String>> receiptRows = new ArrayList<>();
    /**
     * Holds "ORD" or "REC" for UploadTask.doInBackground to read. Any other value, including the
     * initial empty string, makes the task do nothing.
     */
    String pendingAction = "";
    /**
     * Written only by the OK buttons of the two CSV dialogs. Because it defaults to false, a
     * writer that runs before either dialog exports only rows whose lProcess is 'False'.
     */
    boolean pendingOnly = false;
    /**
     * Order id for processOrders. The empty string means every unprocessed order; exportorder
     * passes that.
     */
    String orderIdFilter = "";
    /**
     * Receipt id for processReceipts. It follows the same empty-means-all rule as orderIdFilter.
     */
    String receiptIdFilter = "";
    /**
     * Created in onCreate and shown by UploadTask.onPreExecute. If it is null, the resulting
     * exception is swallowed there and no dialog appears.
     */
    ProgressDialog uploadDialog;
    ProgressDialog exportDialog;
    private Toolbar toolbar;
    /**
     * Holds "ORD" or "REC" for ExportTask.doInBackground. The dialogs set it before they start the
     * task.
     */
    String exportAction = "";
    /**
     * Written in ExportTask.doInBackground and read in onPostExecute. AsyncTask runs the latter
     * after the former returns, so the toast reports the result of the current run.
     */
    boolean fileCreated = false;
    SqlServerSync connectionFactory;
    /**
     * This instance is replaced in onCreate after LicenseManager.appContext has been set.
     */
    LicenseManager licenseSyncJob = new LicenseManager();
    /**
     * Opened in onCreate. The two process methods open one from appContext if it is still null.
     */
    PlusDatabaseHelper db;
    /**
     * Rebuilt by each successful geocoder lookup in onLocationChanged. A failed lookup keeps the
     * previous text.
     */
    String addressText;
    String unusedTextK = "";
    String unusedTextL = "";
    String unusedTextM = "";
    String unusedTextN = "";
    List<HashMap<String, String>> orderRows = new ArrayList<>();
    List<HashMap<String, String>> orderRowsCopy = new ArrayList<>();
    List<HashMap<String, String>> receiptRowsCopy = new ArrayList<>();
    public static ArrayList<Integer> selectedIds = new ArrayList<>();
    public static ArrayList<Integer> selectedRowIds = new ArrayList<>();
    public static ArrayList<String> selectedNames = new ArrayList<>();
    long timeoutMillis = 20000;
    long minIntervalMillis = 1;

    public String readDeviceId(Context context) {
        // This returns what AppConfig.getDeviceId gives (the telephony id is refused to apps since
        // Android 10). The value becomes a prefix of the CSV file names.
        return AppConfig.getDeviceId(context);
    }

    /**
     * Called with "" from exportorder to send every unprocessed order, or with one order id. The
     * guards are checked in order, so a registration problem is reported before a failed
     * isLicensedActive check.
     */
    public void uploadOrders(String soId) {
        String message = "";
        if (AppConfig.autoSync|| AppConfig.userCode.isEmpty()) {
            message = "Please Register Your Application.";
        }else if(!licenseSyncJob.isLicensedActive()) {
            message = "Check Your Internet Connection...";
        } else {
            // Both fields must be set before execute, because doInBackground reads them on the
            // worker thread.
            pendingAction = "ORD";
            orderIdFilter = soId;
            new UploadTask().execute();
            return;
        }
        // Reached only when one of the two guards failed. The return above skips this line on
        // success.
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors uploadOrders for receipts. exportrec passes "" to send every unprocessed receipt.
     */
    public void uploadReceipts(String rcId) {
        String message = "";
        if (AppConfig.autoSync || AppConfig.userCode.isEmpty()) {
            message = "Please Register Your Application.";
        }else if(!licenseSyncJob.isLicensedActive()) {
            message = "Check Your Internet Connection...";
        } else {
            pendingAction = "REC";
            receiptIdFilter = rcId;
            new UploadTask().execute();
            return;
        }

        // appContext: the screen that made this instance, which is not itself a started screen
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on UploadTask's worker thread. For each unprocessed order_master row, it sends the
     * order's productwise_order lines as one JDBC batch into the remote table [userCode + "ORD"].
     * If every line is accepted, it marks an "A" order processed or deletes a "D" order locally.
     */
    public void processOrders(String soId) {
        String message = "";
        if (AppConfig.autoSync || AppConfig.userCode.isEmpty()) {
            message = "Please Register Your Application.";
        }else if(!licenseSyncJob.isLicensedActive()) {
            message = "Check Your Internet Connection...";
        } else {
            // The id filter narrows this to one order, but only if that order is still
            // unprocessed; a processed id returns no rows.
            String query = "select * from order_master where lProcess = 'False'";
            if (!soId.isEmpty()) {
                query = "select * from order_master where lProcess = 'False' and id = '"+soId+"'";
            }
            try {
                if (db == null) {
                    db = new PlusDatabaseHelper(appContext);
                }
                PreparedStatement statement = null;
                try {
                    // The connection is opened once and kept in AppConfig, so later calls,
                    // including processReceipts, reuse it.
                    if (AppConfig.dbConnection == null) {
                        AppConfig.dbConnection = new SqlServerSync().openConnection();
                    }
                    // The table name is built from the user code, e.g. a userCode of X targets
                    // [XORD]. There are 14 placeholders, bound in the loop below.
                    statement = AppConfig.dbConnection.prepareStatement("INSERT INTO [" + AppConfig.userCode + "ORD](CmpId,CmpName,OrdId,OrdDate,AccCode,PrdCode,Qty,FreeQty,Rate,location,cAction," +
                            "Fdiscount,Pdiscount,vouno) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The cursor starts before the first row, so the moveToFirst below positions it.
                // Each pass of the loop advances it once at its end.
                Cursor rs = db.querySql(query);

                Cursor lstrBD;
                rs.moveToFirst();
                for (int i = 0; i < rs.getCount(); i++) {
                    boolean isError = false;
                    // The test is a substring check on "A,D". Upper-cased "A" or "D" enter this
                    // branch; a value such as "E" goes to the else branch and is deleted locally
                    // without being sent.
                    if ("A,D".contains(rs.getString(rs.getColumnIndex("cAction")).toUpperCase())) {
                        // An order's lines are keyed by _id equal to the order's id. With zero
                        // lines the batch is empty, successCount is 0 and equals the count of 0,
                        // so the order still counts as sent.
                        lstrBD= db.querySql("select * from productwise_order where _id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                        lstrBD.moveToFirst();
                        // Counts from 1 to getCount, with one moveToNext per pass, so every line
                        // is visited exactly once.
                        for (int j = 1; j <= lstrBD.getCount(); j++) {
                            statement.setString(1, lstrBD.getString(lstrBD.getColumnIndexOrThrow("cmpid")));
                            statement.setString(2, lstrBD.getString(lstrBD.getColumnIndexOrThrow("cmpname")));
                            statement.setString(3, lstrBD.getString(lstrBD.getColumnIndexOrThrow("_id")));
                            statement.setString(4, lstrBD.getString(lstrBD.getColumnIndexOrThrow("Date")));
                            statement.setString(5, lstrBD.getString(lstrBD.getColumnIndexOrThrow("party_code")));
                            statement.setString(6, lstrBD.getString(lstrBD.getColumnIndexOrThrow("product_code")));
                            statement.setString(7, lstrBD.getString(lstrBD.getColumnIndexOrThrow("qty_of_perticular_product")));
                            statement.setString(8, lstrBD.getString(lstrBD.getColumnIndexOrThrow("free_qty_of_perticular_product")));
                            statement.setString(9, lstrBD.getString(lstrBD.getColumnIndexOrThrow("rate")));
                            // Location, cAction and vouno come from the order header row (rs), not
                            // from the line, so every line of an order carries the same values.
                            statement.setString(10, rs.getString(rs.getColumnIndex("loc")));
                            statement.setString(11, rs.getString(rs.getColumnIndex("cAction")));
                            // An empty discount string binds as 0.0, e.g. "" gives 0.0 and "2.5"
                            // gives 2.5. Parsing any other text throws, which ends the whole loop
                            // through the outer catch.
                            statement.setDouble(12, lstrBD.getString(lstrBD.getColumnIndex("Fdiscount")).isEmpty() ? 0d : Double.parseDouble(lstrBD.getString(lstrBD.getColumnIndex("Fdiscount"))));
                            statement.setDouble(13, lstrBD.getString(lstrBD.getColumnIndex("Pdiscount")).isEmpty() ? 0d : Double.parseDouble(lstrBD.getString(lstrBD.getColumnIndex("Pdiscount"))));
                            statement.setString(14, rs.getString(rs.getColumnIndex("vouno")));

                            // The same statement is reused for every order. Under JDBC,
                            // executeBatch empties the batch, so each order sends only its own
                            // lines.
                            statement.addBatch();
                            lstrBD.moveToNext();
                        }
                        int successCount = 0;
                        // Only entries greater than zero are counted. A driver answer such as
                        // Statement.SUCCESS_NO_INFO (-2) therefore counts as a failed line.
                        int[] result = statement.executeBatch();
                        for (int j = 0; j < result.length; j++) {
                            if (result[j] >0)
                                successCount++;
                        }
                        // Example: 3 lines with results [1,1,1] give 3 == 3, so there is no error.
                        // Results [1,0,1] give 2 != 3, so the local rows are left unprocessed and
                        // are picked up again on the next call.
                        isError = successCount != lstrBD.getCount();
                        if (!isError) {
                            if (rs.getString(rs.getColumnIndex("cAction")).toUpperCase().equals("A")) {
                                db.executeSql("update order_master SET lProcess = 'True' where id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                            } else if (rs.getString(rs.getColumnIndex("cAction")).toUpperCase().equals("D")) {
                                db.executeSql("delete from order_master where id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                                db.executeSql("delete from productwise_order where _id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                            }
                        }
                    }else{
                        // Orders whose action is neither "A" nor "D" are removed, together with
                        // their lines, without any server call.
                        db.executeSql("delete from order_master where id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                        db.executeSql("delete from productwise_order where _id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                    }
                    rs.moveToNext();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        }
        Toast.makeText(importdata.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bound as a click handler, hence the View parameter. It asks whether to export all orders or
     * only pending ones, then starts ExportTask with "ORD".
     */
    public void csvorder(View v)
    {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(importdata.this);
            alert.setTitle("Select Option");
            final LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams mPLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(mPLayoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            final RadioGroup group = new RadioGroup(this);
            final RadioButton rdAll = new RadioButton(this);
            rdAll.setText("All Order");
            group.addView(rdAll);
            final RadioButton rdPending = new RadioButton(this);
            rdPending.setText("Pending Order");
            group.addView(rdPending);
            // "All Order" is preselected, so pressing OK without a change exports every order of
            // the company.
            group.check(rdAll.getId());
            layout.addView(group);

            alert.setView(layout);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    // true when "All" is chosen: writeOrdersCsv then does not filter to unprocessed rows
                    pendingOnly = group.getCheckedRadioButtonId() == rdAll.getId();
                    exportAction = "ORD";
                    new ExportTask().execute();
                }
            });

            // Cancel only closes the dialog; no task starts and the fields keep their previous
            // values.
            alert.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            alert.show();
        }
        catch (Exception ex)
        {
        }
    }
    /**
     * Same dialog flow as csvorder, but for receipts; it sets exportAction to "REC".
     */
    public void csvreceipt(View v)
    {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(importdata.this);
            alert.setTitle("Select Option");
            final LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams mPLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(mPLayoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            final RadioGroup group = new RadioGroup(this);
            final RadioButton rdAll = new RadioButton(this);
            rdAll.setText("All Receipt");
            group.addView(rdAll);
            final RadioButton rdPending = new RadioButton(this);
            rdPending.setText("Pending Receipt");
            group.addView(rdPending);
            group.check(rdAll.getId());
            layout.addView(group);

            alert.setView(layout);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // Same as the order dialog: true means all receipts are exported
                pendingOnly = group.getCheckedRadioButtonId() == rdAll.getId();
                exportAction = "REC";
                new ExportTask().execute();
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
            alert.show();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Runs the upload chosen by pendingAction off the UI thread. The blocking dialog is shown
     * before the work and dismissed after it.
     */
    public class UploadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                switch (pendingAction) {
                    case "ORD":
                        processOrders(orderIdFilter);
                        break;
                    case "REC":
                        processReceipts(receiptIdFilter);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            try {
                uploadDialog.setMessage("Uploading Data...\nPlease Wait...");
                uploadDialog.setTitle("Sales Plus");
                uploadDialog.setCancelable(false);
                uploadDialog.show();
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                uploadDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the CSV writer chosen by exportAction off the UI thread, then reports the outcome in a
     * toast.
     */
    public class ExportTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                switch (exportAction) {
                    case "ORD":
                        // The writer returns true only when there were matching rows and the
                        // file was written.
                        fileCreated = writeOrdersCsv();
                        break;
                    case "REC":
                        fileCreated = writeReceiptsCsv();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            try {
                exportDialog.setMessage("Uploading Data...\nPlease Wait...");
                exportDialog.setTitle("Sales Plus");
                exportDialog.setCancelable(false);
                exportDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                exportDialog.dismiss();
                // fileCreated is never reset between runs. An exportAction outside "ORD" and "REC"
                // would therefore show the previous run's result.
                Toast.makeText(getApplicationContext(), fileCreated ? "File Created" : "File Not Created", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Unlike processOrders, this sends one insert per receipt inside a single transaction. Local
     * changes are applied only after the server commit.
     */
    public void processReceipts(String rcId) {
        String message = "";
        if (AppConfig.autoSync|| AppConfig.userCode.isEmpty()) {
            message = "Please Register Your Application.";
        }else if(!licenseSyncJob.isLicensedActive()) {
            message = "Check Your Internet Connection...";
        } else {
            String query = "select * from transactiontable where lProcess = 'False'";
            if (!rcId.isEmpty()) {
                query = "select * from transactiontable where lProcess = 'False' and id = '"+rcId+"'";
            }
            // Holds the local SQL to run after the commit. If commit throws, the loop in the
            // finally block is skipped, so no local row is marked or deleted.
            List<String> sentUpdates = new ArrayList<>();
            try {
                if (db == null) {
                    db = new PlusDatabaseHelper(appContext);
                }
                PreparedStatement statement = null;
                try {
                    if (AppConfig.dbConnection == null) {
                        AppConfig.dbConnection = new SqlServerSync().openConnection();
                    }
                    // This disables auto-commit on the shared AppConfig connection, which
                    // processOrders also uses. The finally block switches it back on.
                    AppConfig.dbConnection.setAutoCommit(false);
                    // RecType is fixed to 'R' in the SQL, so only 13 values are bound. The binding
                    // order is different from the CSV column order in writeReceiptsCsv.
                    statement = AppConfig.dbConnection.prepareStatement("INSERT INTO [" + AppConfig.userCode + "REC](CmpId,CmpName,AccCode,RecId,RecDate,Amount,PaymentType,ChkNumber,ChkDate,BankName,RecType,location," +
                            "Narration,cAction) " +
                            "VALUES (?,?,?,?,?,?,?,?,?,?,'R',?,?,?)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Cursor rs = db.querySql(query);

                rs.moveToFirst();
                for (int i = 1; i <= rs.getCount(); i++) {
                    // The try is per receipt, so one failing row is skipped, keeps lProcess
                    // 'False', and the loop goes on with the next row.
                    try {
                        statement.setString(1, rs.getString(rs.getColumnIndexOrThrow("cmpid")));
                        statement.setString(2, rs.getString(rs.getColumnIndexOrThrow("cmpname")));
                        statement.setString(3, rs.getString(rs.getColumnIndexOrThrow("party_code")));
                        statement.setString(4, rs.getString(rs.getColumnIndexOrThrow("id")));
                        statement.setString(5, rs.getString(rs.getColumnIndexOrThrow("date")));
                        statement.setString(6, rs.getString(rs.getColumnIndexOrThrow("amount")));
                        statement.setString(7, rs.getString(rs.getColumnIndexOrThrow("payment_type")));
                        statement.setString(8, rs.getString(rs.getColumnIndexOrThrow("cheque_no")));
                        statement.setString(9, rs.getString(rs.getColumnIndexOrThrow("cheque_date")));
                        statement.setString(10, rs.getString(rs.getColumnIndexOrThrow("bank_name")));
                        statement.setString(11, rs.getString(rs.getColumnIndexOrThrow("loc")));
                        statement.setString(12, rs.getString(rs.getColumnIndex("particular")));
                        statement.setString(13, rs.getString(rs.getColumnIndex("cAction")));

                        int rowsAffected = statement.executeUpdate();
                        // Only a single-row insert marks the receipt as processed, or deletes it
                        // for "D", once the server has committed it (in the finally block). For
                        // any other cAction, updateQuery stays empty and executeSql is called
                        // with "".
                        if (rowsAffected == 1) {
                            String updateQuery = "";
                            if (rs.getString(rs.getColumnIndex("cAction")).toUpperCase().equals("A")) {
                                updateQuery = "update transactiontable SET lProcess = 'True' where id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'";
                            } else if (rs.getString(rs.getColumnIndex("cAction")).toUpperCase().equals("D")) {
                                updateQuery = "delete from transactiontable where id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'";
                            }
                            sentUpdates.add(updateQuery);
                        }
                    }catch (Exception e) {
                        e.getMessage();
                    }
                    rs.moveToNext();
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                try {
                    AppConfig.dbConnection.commit();
                    AppConfig.dbConnection.setAutoCommit(true);
                    // Each local statement runs in its own try, so one failure does not stop the
                    // rest. They run in the order the receipts were read.
                    for (String updateQuery : sentUpdates) {
                        try {
                            db.executeSql(updateQuery);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        Toast.makeText(importdata.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Button handler that uploads every unprocessed order.
     */
    public void exportorder(View v) {

        uploadOrders("");
    }

    public void exportrec(View v) {
        uploadReceipts("");
    }


    /**
     * Button handler that starts the account sync in LicenseManager after the usual registration
     * and isLicensedActive guards.
     */
    public void inserparty(View v) {
        String message = "";
        if (AppConfig.autoSync|| AppConfig.userCode.isEmpty()) {
            message = "Please Register Your Application.";
        }else if(!licenseSyncJob.isLicensedActive()) {
            message = "Check Your Internet Connection...";
        } else {
            licenseSyncJob.startAccountSync(true);
            return;
        }
        Toast.makeText(importdata.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same guards as inserparty, then starts the product sync.
     */
    public void insertprdserver(View v) {
        String message = "";
        if (AppConfig.autoSync || AppConfig.userCode.isEmpty()) {
            message = "Please Register Your Application.";
        } else if(!licenseSyncJob.isLicensedActive()) {
            message = "Check Your Internet Connection...";
        } else {
            licenseSyncJob.startProductSync(true);
            return;
        }
        Toast.makeText(importdata.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on ExportTask's worker thread. If the company has matching orders, it writes the header
     * and one CSV line per product line to a file under external storage. It then marks every
     * order of the company processed and returns true; it returns false when there are no rows or
     * when an exception occurs.
     */
    public boolean writeOrdersCsv() {
        String qry = "select * from order_master where cmpid = '"+ AppConfig.companyId+"'";
        // Unless all records were requested, export only unprocessed ones
        if(!pendingOnly) {
            qry += " and lProcess = 'False'";
        }

        // This cursor is used only for the row count. The same query runs again below for the rows
        // that are written.
        Cursor cOdr = db.querySql(qry);
        cOdr.moveToFirst();
        if (cOdr.getCount() > 0) {

            // mkdir creates only the last directory level. Its result is printed and does not stop
            // the write.
            String baseDir = android.os.Environment.getExternalStorageDirectory().getPath();
            final String fileName = "order.csv";
            File mypath = new File(baseDir + File.separator + "plus");
            boolean isDirectoryCreated = false;
            if (!mypath.exists()) {
                isDirectoryCreated = mypath.mkdir();
            }
            System.out.println(isDirectoryCreated);
            try {
                // The path is the external storage root plus "plus/", the device id and
                // "order.csv", e.g. a device id of abc gives plus/abcorder.csv. FileWriter without
                // an append flag overwrites the previous export.
                FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory().getPath() + "/plus/" + readDeviceId(getApplicationContext()) + fileName);
                int i = 1;

                // There are 11 column names, each followed by a comma, so the header and every
                // data line end with a trailing comma before the newline.
                fw.append("CmpId");
                fw.append(',');
                fw.append("CmpName");
                fw.append(',');
                fw.append("OrdId");
                fw.append(',');
                fw.append("OrdDate");
                fw.append(',');
                fw.append("AccCode");
                fw.append(',');
                fw.append("PrdCode");
                fw.append(',');
                fw.append("Qty");
                fw.append(',');
                fw.append("FreeQty");
                fw.append(',');
                fw.append("Rate");
                fw.append(',');
                fw.append("location");
                fw.append(',');
                fw.append("cAction");
                fw.append(',');

                fw.append('\n');
                Cursor rs = db.querySql(qry);
                Cursor lstrBD;
                rs.moveToFirst();
                // The outer loop visits each order and the inner loop visits its lines. An order
                // with no lines adds nothing to the file.
                for (i = 1; i <= rs.getCount(); i++) {
                    lstrBD= db.querySql("select * from productwise_order where _id = '" + rs.getString(rs.getColumnIndexOrThrow("id")) + "'");
                    lstrBD.moveToFirst();
                    for (int j = 1; j <= lstrBD.getCount(); j++) {
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("cmpid")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("cmpname")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("_id")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("Date")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("party_code")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("product_code")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("qty_of_perticular_product")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("free_qty_of_perticular_product")));
                        fw.append(',');
                        fw.append(lstrBD.getString(lstrBD.getColumnIndexOrThrow("rate")));
                        fw.append(',');
                        fw.append(rs.getString(rs.getColumnIndex("loc")));
                        fw.append(',');
                        fw.append(rs.getString(rs.getColumnIndex("cAction")));
                        fw.append(',');
                        fw.append('\n');
                        lstrBD.moveToNext();
                    }
                    rs.moveToNext();
                }

                // The file is closed before the update below, so an exception while writing
                // returns false and leaves lProcess unchanged.
                fw.close();

                Log.e("Done", "File Created");
                // This marks every order of the company processed, not only the exported ones.
                // Rows already marked 'True' stay 'True'.
                db.executeSql("update order_master set lProcess = 'True' where cmpid = '"+ AppConfig.companyId+"'");
            } catch (Exception ex) {
                Log.e("Exceptioin", ex.getMessage());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirrors writeOrdersCsv for transactiontable. It writes one line per receipt with 14 columns
     * and RecType fixed to "R", then marks every receipt of the company processed.
     */
    public boolean writeReceiptsCsv() {
        String qry = "select * from transactiontable where cmpid = '"+ AppConfig.companyId+"'";
        if(!pendingOnly) {
            qry += " and lProcess = 'False'";
        }

        Cursor cRec = db.querySql(qry);
        cRec.moveToFirst();
        if (cRec.getCount() > 0) {

            String baseDir = android.os.Environment.getExternalStorageDirectory().getPath();
            final String fileName = "receipt.csv";

            File mypath = new File(baseDir + File.separator + "plus");
            boolean isDirectoryCreated = false;
            if (!mypath.exists()) {
                isDirectoryCreated = mypath.mkdir();
            }
            System.out.println(isDirectoryCreated);
            try {
                // Same path rule as the order export, ending in receipt.csv, and it also
                // overwrites the previous file.
                FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory().getPath() + "/plus/" + readDeviceId(getApplicationContext()) + fileName);
                int i = 1;
                fw.append("CmpId");
                fw.append(',');
                fw.append("CmpName");
                fw.append(',');
                fw.append("RecId");
                fw.append(',');
                fw.append("AccCode");
                fw.append(',');
                fw.append("RecDate");
                fw.append(',');
                fw.append("Amount");
                fw.append(',');
                fw.append("Payment Type");
                fw.append(',');
                fw.append("ChkNumber");
                fw.append(',');
                fw.append("ChkDate");
                fw.append(',');
                fw.append("BankName");
                fw.append(',');
                fw.append("RecType");
                fw.append(',');
                fw.append("location");
                fw.append(',');
                fw.append("Narration");
                fw.append(',');
                fw.append("cAction");
                fw.append(',');
                fw.append('\n');
                Cursor rs = db.querySql(qry);
                rs.moveToFirst();
                // One line per receipt row, in the header's column order. RecId comes before
                // AccCode here, while the upload binds AccCode first.
                for (i = 1; i <= rs.getCount(); i++) {
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("cmpid")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("cmpname")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("id")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("party_code")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("date")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("amount")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("payment_type")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("cheque_no")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("cheque_date")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("bank_name")));
                    fw.append(',');
                    fw.append("R");
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("loc")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("particular")));
                    fw.append(',');
                    fw.append(rs.getString(rs.getColumnIndexOrThrow("cAction")));
                    fw.append(',');
                    fw.append('\n');
                    rs.moveToNext();
                }

                fw.close();
                // Runs only after the file is closed without error; an exception returns false
                // first.
                db.executeSql("update transactiontable set lProcess = 'True' where cmpid = '"+ AppConfig.companyId+"'");

                Log.e("Done", "File Created");
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Exceptioin", ex.getMessage());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importdata);
        db = new PlusDatabaseHelper(this);
        this.toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar. When it has one, it becomes the action bar with the up
        // arrow shown.
        if(toolbar != null) {
            this.setSupportActionBar(this.toolbar);
            ActionBar ab = this.getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }
        partyButton = findViewById(R.id.btnImportPartyMaster);
        productButton = findViewById(R.id.btnImportProductMaster);

        SqlServerSync.context = this;
        connectionFactory = new SqlServerSync();
        LicenseManager.appContext = this;
        licenseSyncJob = new LicenseManager();
        appContext = this;
        uploadDialog = new ProgressDialog(appContext);
        exportDialog = new ProgressDialog(appContext);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_importdata, menu);
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double longi = location.getLongitude();

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        StringBuilder strReturnedAddress = new StringBuilder();

        try {
            addresses = geocoder.getFromLocation(lat, longi, 1);
            // Only the first geocoder result is used. getMaxAddressLineIndex is inclusive, so
            // index 0 means one line. An empty result list throws IndexOutOfBoundsException, which
            // the catch below takes.
            int len = addresses.get(0).getMaxAddressLineIndex();
            for (int i = 0; i <= len; i++) {
                strReturnedAddress.append(addresses.get(0).getAddressLine(i)).append("\n");
            }

            // Assigned only after every line has been appended, so a failed lookup leaves the
            // previous address in place.
            addressText = strReturnedAddress.toString();
        } catch (IOException | NullPointerException | IndexOutOfBoundsException ioException) {

        }
    }

    /**
     * Required by LocationListener; no status handling is needed here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Required by LocationListener; enabling a provider needs no action.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Required by LocationListener; disabling a provider needs no action.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
