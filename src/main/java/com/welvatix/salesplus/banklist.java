package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Cash and bank vouchers (transactiontable) of the selected company for one date; a row opens the
 * delete, print and image options.
 */
public class banklist extends AppCompatActivity {
    PlusDatabaseHelper dbHelper;
    ArrayList<SummaryRow> records = new ArrayList<>();
    BankListAdapter adapter;
    /** The id of the voucher last tapped, which the options act on. */
    String selectedId = "";
    CharSequence[] items;
    ListView listView;
    Button dateButton;
    /** The listed date, in the stored form yyyy-MM-dd. */
    String selectedDate = AppConfig.isoDateFormat.format(new Date());
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banklist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new PlusDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        dateButton = (Button) findViewById(R.id.btndate);
        dateButton.setText(AppConfig.longDateFormat.format(new Date()));
        listView = (ListView) findViewById(R.id.listbank);
        listView.setOnItemClickListener(new BankItemClickListener(this));
        ((SearchView) findViewById(R.id.searchbank)).setOnQueryTextListener(new BankSearchListener(this));
        // Loaded only here and on date changes. There is no reload on resume.
        refreshList();
    }

    /** Reloads the active vouchers of the selected date and binds a new adapter. */
    void refreshList() {
        records = new ArrayList<>();
        // Only rows with cAction 'A' are listed. The date must equal the stored yyyy-MM-dd text
        // exactly.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from transactiontable where cmpid = ? and cAction = 'A' and date = ?", new String[]{AppConfig.companyId, selectedDate});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            try {
                // Stored text that fails to parse is shown unchanged.
                date = AppConfig.shortDateFormat.format(AppConfig.isoDateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Ids are CR/BR (receipts) or CP/BP (payments), so the second letter gives the type.
            records.add(new SummaryRow(id, id.substring(1, 2), date, cursor.getString(cursor.getColumnIndexOrThrow("party_name")), cursor.getString(cursor.getColumnIndexOrThrow("amount"))));
        }
        cursor.close();
        // A new adapter is bound on every load, so the old one no longer reflects records.
        adapter = new BankListAdapter(this, records, getResources());
        listView.setAdapter(adapter);
    }

    /** Takes a 1-based month, as BankDateListener passes it. */
    void setDateText(int year, int month, int day) {
        // Zero padding keeps the stored form: month 3, day 7 gives "-03-07" here and "07-03-" on
        // the button.
        selectedDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        dateButton.setText(String.format("%02d", day) + "-" + String.format("%02d", month) + "-" + year);
        refreshList();
    }

    public void pickDate(View view) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If the stored date fails to parse, the picker opens on today.
            calendar.setTime(AppConfig.isoDateFormat.parse(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DatePickerDialog takes a 0-based month, which Calendar.MONTH already is.
        new DatePickerDialog(this, new BankDateListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void confirmDelete(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Record");
        builder.setMessage("Are you sure you want delete this Entry?");
        // The voucher id is bound into the listener when the dialog opens.
        builder.setPositiveButton("YES", new DeleteConfirmListener(this, id));
        builder.setNegativeButton("NO", new BankDeleteCancelListener(this));
        builder.create().show();
    }

    /**
     * Connects to the printer in the background, then prints the voucher in selectedId; a
     * laser/inkjet setting prints it through the PDF instead.
     */
    class PrintTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Connecting to Printer");
            progressDialog.setCancelable(false);
            // Not cancelable, so the user waits until the probe finishes.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Only a thermal printer is probed. Otherwise printerReady keeps its last value,
                // and onPostExecute does not read it then.
                if (AppConfig.thermalPrinter) {
                    AppConfig.printerReady = AppConfig.receiptPrinter.isPrinterReady();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed on the UI thread before printing starts.
            progressDialog.dismiss();
            try {
                if (!AppConfig.thermalPrinter) {
                    // The PDF path needs no printer connection.
                    AppConfig.receiptPrinter.createReceiptPdf(selectedId, "P");
                } else if (AppConfig.printerReady) {
                    AppConfig.receiptPrinter.printSlip(selectedId, "CB");
                } else {
                    Toast.makeText(banklist.this, "Printer Not Connected...Please Check Connection.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
