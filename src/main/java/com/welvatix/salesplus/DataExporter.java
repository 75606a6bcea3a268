/*
 * Writes the local order or receipt data to a CSV file in the plus folder of external storage and
 * sends it to an FTP server on a background task. The constructor stores the party and payment
 * fields, then compares tag with == against "order" and "receipt". On a match it builds that
 * listener, whose constructor checks the network, runs exportOrders or exportReceipts and, when
 * the queried table had rows, starts UploadTask with the same CSV path. uploadFile picks the local
 * file from words in the path, stores it under /dms/ and then deletes the local copy.
 */
package com.welvatix.salesplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataExporter
{
 /**
  * exportOrders writes one CSV line per map, reading the keys product_code, product_name, qty and
  * freeqty. An empty list gives a file with only the header.
  */
 List<HashMap<String,String>> orderRows=new ArrayList<HashMap<String, String>>();
 /**
  * Holds the result of the last storeFile call, which uploadFile returns.
  */
 boolean uploadSucceeded =false;
 Context context;
    /**
     * Set by exportOrders or exportReceipts from whether their table had rows. The listeners read
     * it right afterwards to decide whether to start an upload.
     */
    boolean hasData;
    String companyCode;
    String partyCode;
    String partyName;
    String customerCode;
    /*variables for receipt export process*/
    String transactionDate;
    String paymentType;
    String unusedField;
    String amount;
    String chequeNumber;
    String chequeDate;
    String bankName;
    /**
     * Created by onPreExecute only while null; onPostExecute dismisses it but keeps the reference.
     */
    ProgressDialog progressDialog;
    /**
     * uploadFile sets pendingFilePath once the local file exists, and it decides which copy is
     * deleted after storing. totalQty and totalFreeQty are repeated on every order line.
     */
    String pendingFilePath,totalQty,totalFreeQty;

    /*string variable for storing filepath of file to be uplaod*/
    String lastUploadPath = "";
StringBuilder logBuffer=new StringBuilder();
    PlusDatabaseHelper dbHelper;


    /**
     * The id is part of every CSV name: company code C01 and id abc give C01abcorder.csv, so each
     * device uploads its own file.
     */
    public String getDeviceId(Context context) {

        // the telephony id is refused to apps since Android 10; AppConfig.getDeviceId reads ANDROID_ID there
        return AppConfig.getDeviceId(context);
    }


    /**
     * Export and upload can start before this constructor returns, because building a listener
     * runs its constructor. The listener is never attached to a view here.
     */
    public DataExporter(String tag, String pCompanyCode, String pPartyCode,String pPartyName,
                        String pTransactionDate, String pPaymentType, String pUnusedField,
                        String pAmount, String pChequeNumber,String pChequeDate,String pBankName, Context context) {
        this.context = context;
        // Both codes take pCompanyCode, so order and receipt files share the same name prefix.
        customerCode = companyCode = pCompanyCode;
        partyCode = pPartyCode;
        partyName= pPartyName;
        transactionDate=pTransactionDate;
        paymentType=pPaymentType;
        unusedField=pUnusedField;
        amount=pAmount;
        chequeNumber=pChequeNumber;
        chequeDate=pChequeDate;
        bankName=pBankName;
        // Opened before the tag checks because the listener constructors query through it.
        dbHelper = new PlusDatabaseHelper(context);

        if (tag == "order") {

            OrderExportClickListener ordDataExporterListener = new OrderExportClickListener();
        }
        if (tag == "receipt") {

            ReceiptExportClickListener recDataExporterListener = new ReceiptExportClickListener();
        }

    }


    /**
     * Runs uploadFile off the UI thread with the first execute argument as the path, bracketed by
     * the progress dialog.
     */
    class UploadTask extends AsyncTask implements ListItemMarker
    {


        @Override
        protected void onPreExecute()
        {
            if(progressDialog == null)
            {
                progressDialog=ProgressDialog.show(context, null, "Exporting..",true);
            }
        }


        @Override
        protected Object doInBackground(Object... strings)
        {
            // The boolean result is dropped. Outcomes show only through printed traces or the
            // missing-file toast.
            uploadFile(strings[0].toString());
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Queries order_master only to test whether it has rows. The CSV body comes from orderRows and
     * the party and total fields, not from the cursor.
     */
    public void exportOrders()
    {
        Cursor cur=null;

        String sql="select * from order_master";
        cur=dbHelper.querySql(sql);
        cur.moveToFirst();
        if(cur.getCount()>0)
        {
            hasData = true;
            String directory_path = Environment.getExternalStorageDirectory().getPath() + "/plus";
            File file = new File(directory_path);

            // res stays false when the folder already exists, so a printed false does not by
            // itself mean failure.
            boolean res = false;
            if (!file.exists()) {
                res = file.mkdir();
            }
            System.out.println(res);
            String csv;

            try
            {
                // The name joins customerCode, the device id and "order.csv" with no separators.
                // uploadFile and the order listener rebuild this same string, so all of them must
                // change together.
                csv=Environment.getExternalStorageDirectory().getPath()+"/plus/"+customerCode+ getDeviceId(context)+"order.csv";
                // Without append mode, FileWriter replaces any earlier file of the same name.
                FileWriter fw=new FileWriter(csv);
                fw.append("Party Code");fw.append(',');
                fw.append("Party Name");fw.append(',');
                fw.append("Product Code");fw.append(',');
                fw.append("Product Name");fw.append(',');
                fw.append("Qty");fw.append(',');
                fw.append("Free Qty");fw.append(',');
                fw.append("Total Qty");fw.append(',');
                fw.append("Total Free Qty");fw.append(',');
                // Every header and data line ends with a comma before the newline, giving a
                // trailing empty column.
                fw.append('\n');
                for(int i=0;i<orderRows.size();i++)
                {
                    fw.append(partyCode);fw.append(',');
                    fw.append(partyName);fw.append(',');
                    fw.append(orderRows.get(i).get("product_code"));fw.append(',');
                    fw.append(orderRows.get(i).get("product_name"));fw.append(',');
                    fw.append(orderRows.get(i).get("qty"));fw.append(',');
                    fw.append(orderRows.get(i).get("freeqty"));fw.append(',');
                    fw.append(totalQty);fw.append(',');
                    fw.append(totalFreeQty);fw.append(',');
                    fw.append('\n');
                }
                fw.close();
                Log.e("Done", "File Created");
            }
            catch (Exception e)
            {
                // A failed write leaves hasData true, so the listener still starts an upload, and
                // uploadFile then finds whatever file exists.
                Log.e("Exceptioin", e.getMessage());
            }
        }
        else
        {
            hasData = false;
            // hasData false keeps the listener from starting an upload.
            Toast.makeText(context, "File not existed", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Returns true only when login succeeds and storeFile reports success. The local file to check
     * is picked by whether filePath contains "order" or "receipt", with "receipt" taking priority
     * when both appear. A path with neither word checks the plus folder itself.
     */
    public boolean uploadFile(String filePath)
    {
        lastUploadPath = filePath;
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/plus");

        if(filePath.contains("order")) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/plus/"+customerCode+ getDeviceId(context) + "order.csv");
        }

        if(filePath.contains("receipt")) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "/plus/"+companyCode+ getDeviceId(context) + "receipt.csv");
        }

        if (file.exists()) {
            // Recorded before connecting so the cleanup below deletes the same kind of file.
            pendingFilePath = filePath;
            try{

                // Any exception from connecting, logging in or reading the file prints a trace and
                // returns false, without the toast.
                FTPClient ftp = new FTPClient();
                try
                {
                    // The server name comes from default shared preferences under FTPServerName,
                    // with a built-in fallback host.
                    SharedPreferences prefs =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    String ftpserver=prefs.getString("FTPServerName", "ftp.vendor.example");
                    ftp.connect(ftpserver, FTP.DEFAULT_PORT);
                    // In passive mode the client opens the data connection to the server, which
                    // usually gets through NAT and firewalls.
                    ftp.enterLocalPassiveMode();
                    ftp.login("FTP_USER", "FTP_PASSWORD");
                    if (!ftp.login("FTP_USER", "FTP_PASSWORD"))
                    {
                        ftp.logout();
                    }
                    else
                    {
                        ftp.enterLocalPassiveMode();
                        // Binary mode sends the CSV bytes unchanged, with no line-ending
                        // conversion.
                        ftp.setFileType(FTP.BINARY_FILE_TYPE);
                        // The stream reads filePath itself rather than the file checked above; the
                        // listeners pass the same path for both.
                        File file1 = new File(filePath);
                        FileInputStream ifile = new FileInputStream(file1);
                        // Adding 5 skips the length of "plus/". For example,
                        // /storage/emulated/0/plus/C01abcorder.csv is stored as
                        // /dms/C01abcorder.csv. If "plus/" is absent, the index is 4 and the first
                        // four characters are dropped.
                        String path = filePath.substring(filePath.lastIndexOf("plus/")+5);

                        uploadSucceeded=ftp.storeFile("/dms/"+path, ifile);
                        ifile.close();
                        // The local copy is deleted whatever storeFile returned, so another try
                        // needs a fresh export.
                        if(pendingFilePath.contains("order")) {
                            file1 = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/plus/"+customerCode+ getDeviceId(context) + "order.csv");
                            if (file1.exists()){
                                file1.delete();
                            }
                        }
                        if(pendingFilePath.contains("receipt")) {
                            file1 = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/plus/"+companyCode+ getDeviceId(context) + "receipt.csv");
                            if (file1.exists()){
                                file1.delete();
                            }
                        }
                        // Returning from inside the try skips the missing-file notice below.
                        return uploadSucceeded;
                    }
                }
                catch (Exception e)
                {e.printStackTrace(); return false;}
            }
            catch(Exception e){e.printStackTrace(); return false;}

        }

        // reached when the file is missing or the FTP login failed
        new MissingFileNotifier();
        return false;
    }




    /**
     * Constructing it is the whole action: the toast is posted to the main looper and the object
     * is thrown away.
     */
    class MissingFileNotifier
    {
        MissingFileNotifier()
        {
            // uploadFile runs in UploadTask's background thread, which has no looper to toast on
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "File not existed", Toast.LENGTH_LONG).show());
        }
    }


    /**
     * The constructor and onClick run the same export-then-upload sequence. Building one does the
     * work once, and each click on a view it is attached to repeats it.
     */
    class OrderExportClickListener implements View.OnClickListener
    {
        OrderExportClickListener()
        {
            if (NetworkUtil.isNetworkAvailable(context))
            {
                try {
                    exportOrders();
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                }
                // hasData is read only after exportOrders has set it from the row count. An
                // exception thrown before that point leaves the value from an earlier call.
                if(hasData) {
                    // The path must match the one exportOrders wrote. It contains "order", which
                    // steers uploadFile to the order file.
                    new UploadTask().execute(Environment.getExternalStorageDirectory().getPath()+"/plus/"+customerCode+ getDeviceId(context)+"order.csv");
                }
            }
            else
                {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onClick(View v)
        {
            if (NetworkUtil.isNetworkAvailable(context))
            {
                try
                {
                    exportOrders();
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                }

                if(hasData)
                {

                    new UploadTask().execute(Environment.getExternalStorageDirectory().getPath()+"/plus/"+
                            customerCode+getDeviceId(context)+"order.csv");
                }
            }
            else

            {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Checks transactiontable for rows, then writes a single data line from the constructor's
     * fields rather than from the table, tagged with transaction type R.
     */
    public void exportReceipts()
    {
        Cursor cur=null;

        String sql="select * from transactiontable";
        cur=dbHelper.querySql(sql);
        cur.moveToFirst();
        if(cur.getCount()>0)
        {
            hasData = true;
            String directory_path = Environment.getExternalStorageDirectory().getPath() + "/plus";
            File file = new File(directory_path);

            boolean res = false;
            if (!file.exists())
            {
                res = file.mkdir();
            }
            System.out.println(res);

            String csv;

            try{
                // Same naming scheme as orders, but with companyCode and receipt.csv. uploadFile
                // rebuilds this name for its existence check and cleanup.
                csv=Environment.getExternalStorageDirectory().getPath()+"/plus/"+companyCode+ getDeviceId(context)+"receipt.csv";
                FileWriter fw=new FileWriter(csv);
                fw.append("Customer Id");fw.append(',');
                fw.append("Transaction Date");fw.append(',');
                fw.append("Amount");fw.append(',');
                fw.append("Payment Type");fw.append(',');
                fw.append("Cheque Number");fw.append(',');
                fw.append("Cheque Date");fw.append(',');
                fw.append("Bank Name");fw.append(',');
                fw.append("Transaction Type");fw.append(',');
                fw.append('\n');
                fw.append(companyCode);fw.append(',');
                fw.append(transactionDate);fw.append(',');
                fw.append(amount);fw.append(',');
                fw.append(paymentType);fw.append(',');
                fw.append(chequeNumber);fw.append(',');
                fw.append(chequeDate);fw.append(',');
                fw.append(bankName);fw.append(',');
                fw.append("R");fw.append(',');

                fw.append('\n');

                fw.close();
                Log.e("Done", "File Created");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Exceptioin", e.getMessage());
            }
        }
        else
        {
            hasData = false;
            Toast.makeText(context, "File not existed", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Mirrors the order listener: the constructor and onClick each export receipts and, when
     * hasData is set, upload the receipt CSV.
     */
    class ReceiptExportClickListener implements View.OnClickListener
    {

        ReceiptExportClickListener()
        {
            if (NetworkUtil.isNetworkAvailable(context)) {
                try {
                    exportReceipts();
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                }

                if(hasData) {
                    // The path contains "receipt", so uploadFile checks for and later deletes the
                    // receipt file.
                    new UploadTask().execute(Environment.getExternalStorageDirectory().getPath()+"/plus/"+companyCode
                            + getDeviceId(context)+"receipt.csv");
                }

            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }


        @Override
        public void onClick(View v)
        {
            if (NetworkUtil.isNetworkAvailable(context))
            {

                try{
                    exportReceipts();
                }catch (Exception e){e.getStackTrace();}

                if(hasData)
                {
                    new UploadTask().execute(Environment.getExternalStorageDirectory().getPath()+"/plus/"
                            +companyCode+getDeviceId(context)+"receipt.csv");
                }
            }
            else
            {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }

    }

}
