/*
 * Shows the details of one order or one receipt as two-line rows and lets the user edit it. The
 * "id" extra selects an order: its productwise_order lines are joined to order_master for the
 * voucher number, and each line becomes a product row. Without it, the "tranin" extra selects a
 * transactiontable row, shown field by field. addRow fills the shared rows list, which is bound
 * once at the end of onCreate; editclick uses which extra was present to pick the edit screen.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one order ("id", its product lines) or one receipt ("tranin", its fields) line by line;
 * Edit opens it in orderinv or addbankdet in edit mode.
 */
public class vieworderdetail extends AppCompatActivity {
    /**
     * RECEIPT_COLUMNS and RECEIPT_LABELS are read with the same index, so they must keep the same
     * length and order.
     */
    static final String[] RECEIPT_COLUMNS = {"id", "date", "payment_type", "particular", "amount", "cheque_no", "cheque_date", "bank_name"};
    static final String[] RECEIPT_LABELS = {"Voucher No", "Date", "Type", "Particular", "Amount", "Cheque No", "Cheque Date", "Bank Name"};
    PlusDatabaseHelper dbHelper;
    String orderId, receiptId, partyCode, partyName, voucherNo;
    List<HashMap<String, String>> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vieworderdetail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new PlusDatabaseHelper(this);
        orderId = getIntent().getStringExtra("id");
        receiptId = getIntent().getStringExtra("tranin");
        if (orderId != null) {
            // productwise_order._id holds the order_master id, so this yields one row per product
            // line of the order.
            Cursor c = dbHelper.getReadableDatabase().rawQuery("select productwise_order.*, order_master.vouno as vouno from productwise_order inner join order_master on order_master.id = productwise_order._id where productwise_order._id = ?", new String[]{orderId});
            // partyCode, partyName and voucherNo are overwritten on each line, so the values of
            // the last line are kept.
            while (c.moveToNext()) {
                partyCode = c.getString(c.getColumnIndexOrThrow("party_code"));
                partyName = c.getString(c.getColumnIndexOrThrow("party_name"));
                voucherNo = c.getString(c.getColumnIndexOrThrow("vouno"));
                // A line with qty 5, free 1, rate 10 and total 50 reads "Qty 5   Free 1   Rate 10
                // Total 50".
                addRow(c.getString(c.getColumnIndexOrThrow("product_name")), "Qty " + c.getString(c.getColumnIndexOrThrow("qty_of_perticular_product"))
                        + "   Free " + c.getString(c.getColumnIndexOrThrow("free_qty_of_perticular_product"))
                        + "   Rate " + c.getString(c.getColumnIndexOrThrow("rate"))
                        + "   Total " + c.getString(c.getColumnIndexOrThrow("total")));
            }
            c.close();
        } else {
            Cursor c = dbHelper.getReadableDatabase().rawQuery("select * from transactiontable where id = ?", new String[]{String.valueOf(receiptId)});
            if (c.moveToFirst()) {
                partyName = c.getString(c.getColumnIndexOrThrow("party_name"));
                for (int i = 0; i < RECEIPT_COLUMNS.length; i++) {
                    // getColumnIndexOrThrow throws if a listed column is missing from the table,
                    // rather than returning -1.
                    addRow(RECEIPT_LABELS[i], c.getString(c.getColumnIndexOrThrow(RECEIPT_COLUMNS[i])));
                }
            }
            c.close();
        }
        ((TextView) findViewById(R.id.txtpartyname)).setText(partyName);
        ((ListView) findViewById(R.id.listdetail)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"name", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void addRow(String name, String value) {
        HashMap<String, String> row = new HashMap<>();
        row.put("name", name);
        row.put("value", value);
        rows.add(row);
    }

    /** Opens the order in orderinv, or the receipt in addbankdet, in their edit mode ("id" = "1"). */
    public void editclick(View view) {
        Intent intent;
        // The same orderId test as onCreate, so the edit screen matches what was shown.
        if (orderId != null) {
            intent = new Intent(this, orderinv.class);
            intent.putExtra("partycode", partyCode);
            intent.putExtra("partyname", partyName);
            intent.putExtra("prodid", orderId);
            intent.putExtra("vouno", voucherNo);
        } else {
            intent = new Intent(this, addbankdet.class);
            intent.putExtra("GenVouNum", receiptId);
        }
        intent.putExtra("id", "1");
        startActivity(intent);
        // vieworder reloads on resume, so after the edit the user comes back to the fresh list.
        finish();
    }
}
