/*
 * Screen for adding or renaming one AreaMaster row. onCreate switches to edit mode when the intent
 * carries extras, loading the row named by the "AreaCode" extra into the text box. The save menu
 * item runs saveArea, which renames by code in edit mode, or inserts a new row after a
 * case-insensitive duplicate-name check. The screen closes only after a write.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Random;

public class addarea extends AppCompatActivity
{
    Context context;
    Random random;
    PlusDatabaseHelper dbHelper;
    EditText areaNameInput;
    private Toolbar toolbar;
    /**
     * Cleared by onCreate when any extras are present; saveArea uses it to choose update or
     * insert.
     */
    public boolean isNewArea = true;
    String areaCode,areaName;

    // Doubles single quotes so typed text cannot break out of the SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void saveArea()
    {
        areaName = areaNameInput.getText().toString().trim();
        if (!areaName.isEmpty())
        {
            if (!isNewArea)
            {
                // The rename is keyed by the area code alone and runs no duplicate-name check.
                dbHelper.executeSql("UPDATE AreaMaster SET AreaName = '" + escapeSql(areaName) + "'" + "WHERE AreaCode = '" + escapeSql(areaCode) + "'");
                finish();

            }
            else
            {
                Cursor c = dbHelper.querySql("select * from AreaMaster where AreaName = '" + escapeSql(areaName) + "' COLLATE NOCASE");
                c.moveToFirst();
                if (c.getCount() > 0) {
                    Toast.makeText(this, "Area already exist", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Only AreaName is supplied here; the area code is not set by this statement.
                    dbHelper.executeSql("INSERT INTO AreaMaster (AreaName)" + "VALUES ('" + escapeSql(areaName) + "')");
                    finish();
                }
            }

        }
        else
        { Toast.makeText(this, "Area can not be enpty", Toast.LENGTH_LONG).show(); }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addarea);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        dbHelper = new PlusDatabaseHelper(this);
        areaNameInput = findViewById(R.id.txtareanm);
        random = new Random();
        if (getIntent().getExtras() != null) {
            isNewArea = false;
            areaCode = getIntent().getExtras().getString("AreaCode");
            Cursor c = dbHelper.querySql("select * from AreaMaster where AreaCode = '" + escapeSql(areaCode) + "' ");
            c.moveToFirst();

            // Exactly one matching row is required to fill the box; otherwise it stays empty while
            // the screen remains in edit mode.
            if (c.getCount() == 1) {
                areaName = c.getString(c.getColumnIndexOrThrow("AreaName"));
                areaNameInput.append(areaName);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addcity, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Other menu items fall through to the default handling.
        if (id == R.id.action_save) {
            saveArea();
        }
        return super.onOptionsItemSelected(item);
    }

}
