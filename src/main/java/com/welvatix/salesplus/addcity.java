/*
 * Adds a city to CityMaster or renames one. Any extras bundle switches to edit mode, where the
 * CityCode extra loads the current name into the field. The save menu item runs saveCity, which
 * checks for an existing name, ignoring case, only when adding. Success closes the screen, and
 * every failure shows a toast.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Random;

public class addcity extends androidx.appcompat.app.AppCompatActivity {

    private Toolbar toolbar;
    PlusDatabaseHelper database;
    EditText cityNameInput;
    String cityCode;
    String cityName;
    /**
     * False once any extras bundle arrives. The save then updates the row by cityCode instead of
     * inserting.
     */
    public boolean isNew = true;
    Random random;
    Context context;

    /**
     * An empty name shows the default message and a duplicate name shows the exist message. Both
     * leave the screen open; an insert or an update closes it.
     */
    public void saveCity() {
        cityName = cityNameInput.getText().toString().trim();
        String msg = "City can not be empty";

        if (!cityName.isEmpty()) {
            if (isNew) {
                // COLLATE NOCASE makes Pune and PUNE count as the same city.
                String sqlString = "select * from CityMaster where CityName = '"
                        + cityName.replace("'", "''") + "' COLLATE NOCASE";
                Cursor c = database.querySql(sqlString);
                c.moveToFirst();
                if (c.getCount() <= 0) {

                    sqlString = "INSERT INTO CityMaster (CityName)VALUES ('" + cityName.replace("'", "''") + "')";
                    database.executeSql(sqlString);
                    finish();
                    return;
                } else {
                    msg = "City already exist";
                }
            } else {
                // The rename writes without the duplicate lookup the add path makes.
                // String.valueOf turns a null code into the text null.
                String sqlString = "UPDATE CityMaster SET CityName = '" + cityName.replace("'", "''") + "'WHERE CityCode = '" + String.valueOf(cityCode).replace("'", "''") + "'";
                database.executeSql(sqlString);
                finish();
                return;
            }
        }


        if (!msg.isEmpty()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcity);

        toolbar=findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = this;
        database = new PlusDatabaseHelper(this);
        cityNameInput = findViewById(R.id.txtcitynm);

        random = new Random();

        if (getIntent().getExtras() != null) {
            this.isNew = false;
            cityCode = getIntent().getExtras().getString("CityCode");
            String tablequery = "select * from CityMaster where CityCode = '" + String.valueOf(cityCode).replace("'", "''") + "' ";
            Cursor cityCursor = database.querySql(tablequery);
            cityCursor.moveToFirst();
            // The field is filled only for exactly one match; otherwise it stays empty.
            if (cityCursor.getCount() == 1) {
                cityName = cityCursor.getString(cityCursor.getColumnIndexOrThrow("CityName"));
                cityNameInput.append(cityName);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addcity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            saveCity();
        }

        return super.onOptionsItemSelected(item);
    }
}
