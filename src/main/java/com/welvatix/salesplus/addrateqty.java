/*
 * Adds one line to productwise_order for the party and product passed in the extras. The quantity
 * and free quantity are typed by the user, and the rate field is prefilled from the rate extra.
 * Saving inserts the row and closes the screen.
 */
package com.welvatix.salesplus;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

public class addrateqty extends androidx.appcompat.app.AppCompatActivity {
    EditText qtyInput, freeQtyInput, rateInput;
    PlusDatabaseHelper database;
    String partyCode, partyName, productCode, productName, rate;
    Bundle extras;
    /**
     * The two quantities are stored as typed, empty text included, next to the party and product
     * values read in onCreate. The insert has no rate column.
     */
    public void btnrate_click(View v) {
        String rate = rateInput.getText().toString();

        String qty = qtyInput.getText().toString();
        String freeQty = freeQtyInput.getText().toString();

        String sqlstr = "insert into productwise_order (party_code,party_name,product_code,product_name,qty_of_perticular_product,free_qty_of_perticular_product) values('" + sqlText(partyCode) + "','" + sqlText(partyName) + "','" + sqlText(productCode) + "','" + sqlText(productName) + "','" + sqlText(qty) + "','" + sqlText(freeQty) + "')";
        database.executeSql(sqlstr);
        finish();

    }

    // doubles single quotes so a value can stand inside a SQL string literal
    private static String sqlText(String value) {
        // O'Neil becomes O''Neil, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrateqty);
        qtyInput = (EditText) findViewById(R.id.txtqty);
        freeQtyInput = (EditText) findViewById(R.id.txtfreeqty);
        rateInput = (EditText) findViewById(R.id.txtrate);

        database = new PlusDatabaseHelper(this);

        extras = getIntent().getExtras();
        // Without extras the party and product fields stay null, and concatenation writes them
        // into the row as the text null.
        if (extras != null) {
            partyCode = extras.getString("partycode");
            partyName = extras.getString("partynm");
            productCode = extras.getString("productcode");
            productName = extras.getString("productnm");
            rate = extras.getString("rate");
            rateInput.append(rate);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addrateqty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
