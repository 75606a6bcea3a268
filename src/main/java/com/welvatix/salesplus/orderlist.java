/*
 * Prepares an order screen for one party. onCreate reads the party name and code from the intent.
 * When the isViewOrder preference (default true) holds a stored order_id other than "-1", it loads
 * that order's product codes, quantities and free quantities from productwise_order into three
 * parallel lists. loadOrderRows then reloads the company's products from rowids into parallel
 * per-column lists. The database must be opened before either query runs.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class orderlist extends AppCompatActivity {


    EditText qty;
    TextView ntext;
    LinearLayout ll;
    String partyName;
    String partyCode;
    int position;
    int dpos = 0, row = 0;
    boolean view = false;
    String orderId = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);

        if (getIntent().getExtras() != null) {
            // Missing extras fall back to placeholder strings; when there is no extras bundle at
            // all, both fields stay null.
            partyName = getIntent().getExtras().getString("party_name","defaulValue");
            partyCode = getIntent().getExtras().getString("party_code","defaultValue");
        }
        // Opened before the order lookup and loadOrderRows, since both query through database.
        dbHelper = new PlusDatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();

        boolean isViewOrder = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("isViewOrder", true);
        if (isViewOrder) {
            // "-1" marks that no order is stored. The id is put into the SQL unquoted, so it is
            // compared as a numeric or column expression.
            orderId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("order_id","-1");
            if (!orderId.equals("-1")) {
                Cursor prodCursor = database.rawQuery("SELECT * FROM productwise_order where id = " + orderId, null);
                if (prodCursor.moveToFirst()) {
                    do {
                        oprocode.add(prodCursor.getString(prodCursor.getColumnIndex("product_code")));
                        String pqty = prodCursor.getString(prodCursor.getColumnIndex("qty_of_perticular_product"));
                        // A NULL quantity is stored as an empty string, so every row adds exactly
                        // one entry to each of oprocode, oqty and ofreeqty and keeps them aligned.
                        if (pqty == null) {
                            oqty.add("");
                        } else {
                            oqty.add(pqty);
                        }
                        String pfree = prodCursor.getString(prodCursor.getColumnIndex("free_qty_of_perticular_product"));
                        if (pfree == null){
                            ofreeqty.add("");
                        } else {
                            ofreeqty.add(pfree);
                        }
                    } while (prodCursor.moveToNext());
                }
            }
        }

        // This layout is created in code, and the shown code never adds it to the content view;
        // loadOrderRows clears it before reading.
        ll = new LinearLayout(getApplicationContext());
        loadOrderRows();

        ntext = (TextView) findViewById(R.id.txtLabelNewOrder);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_oderlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Per-column product lists filled by loadOrderRows; index i in each belongs to the same rowids
     * row.
     */
    private SQLiteDatabase database;
    PlusDatabaseHelper dbHelper;
    private ArrayList<String> pn = new ArrayList<String>();
    private ArrayList<String> pz = new ArrayList<String>();
    private ArrayList<String> punit = new ArrayList<String>();
    private ArrayList<String> pgroup = new ArrayList<String>();
    private ArrayList<String> pgst = new ArrayList<String>();
    private ArrayList<String> pstock = new ArrayList<String>();
    private ArrayList<String> prate = new ArrayList<String>();
    private ArrayList<String> prodcode = new ArrayList<String>();

    ArrayList<String> pname = new ArrayList<String>();
    ArrayList<String> category = new ArrayList<String>();
    ArrayList<String> pqtylist = new ArrayList<String>();
    ArrayList<String> pfreelist = new ArrayList<String>();

    /**
     * One entry per productwise_order row of the stored order, in query order; each is filled only
     * once, in onCreate.
     */
    private ArrayList<String> oprocode = new ArrayList<String>();
    private ArrayList<String> oqty = new ArrayList<String>();
    private ArrayList<String> ofreeqty = new ArrayList<String>();

    ArrayList<EditText> qtyFields = new ArrayList<>();
    ArrayList<EditText> freeFields = new ArrayList<>();

    ArrayList<ImageView> imageViews = new ArrayList<>();
    ArrayList<ImageView> deliveryviews = new ArrayList<>();

    int k;

    /**
     * Clears the layout and the product lists, then reads every rowids row of the current company,
     * adding one value per column so that all eight lists grow together.
     */
    private void loadOrderRows(){
        ll.removeAllViews();

        //Code for reading the data from the DB Productmaster
        Cursor productCursor = database.rawQuery("SELECT * FROM rowids where cmpid = '" + AppConfig.companyId + "'", null);

        pn.clear();
        pz.clear();
        punit.clear();
        pgroup.clear();
        pgst.clear();
        pstock.clear();
        prate.clear();
        prodcode.clear();

        imageViews.clear();
        // moveToFirst is false for a company with no products, which leaves every list empty.
        if (productCursor.moveToFirst()) {
            do {
                pn.add(productCursor.getString(productCursor.getColumnIndex("product_name")));
                pz.add(productCursor.getString(productCursor.getColumnIndex("category")));
                punit.add(productCursor.getString(productCursor.getColumnIndex("language")));
                pgroup.add(productCursor.getString(productCursor.getColumnIndex("groups")));
                pgst.add(productCursor.getString(productCursor.getColumnIndex("tax_type")));
                pstock.add(productCursor.getString(productCursor.getColumnIndex("stock")));
                prate.add(productCursor.getString(productCursor.getColumnIndex("rate")));
                prodcode.add(productCursor.getString(productCursor.getColumnIndex("product_code")));
            } while (productCursor.moveToNext());

        }
        for (k = 0; k < imageViews.size(); k++){
            ImageView imageView = imageViews.get(k);
            imageView.setOnClickListener(new ImageClickListener(imageView));
        }
        productCursor.close();

        if (pn.size()>0){

        }
    }

    class ImageClickListener implements View.OnClickListener{
        private final ImageView imageView;
        ImageClickListener(ImageView im){imageView=im;}
        @Override
        public void onClick(View v){
        }
    }


}
