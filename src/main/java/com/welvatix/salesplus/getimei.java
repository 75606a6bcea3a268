/*
 * Shows the device id that AppConfig.getDeviceId returns in a single text view, with the toolbar
 * as action bar and an up arrow when the layout has one.
 */
package com.welvatix.salesplus;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class getimei extends androidx.appcompat.app.AppCompatActivity {

    TextView imeiView;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getimei);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar, in which case no action bar is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        imeiView = (TextView)findViewById(R.id.tvImei);
        imeiView.setText(AppConfig.getDeviceId(getApplicationContext()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_getimei, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without doing anything else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
