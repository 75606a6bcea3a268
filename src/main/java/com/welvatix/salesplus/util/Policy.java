package com.welvatix.salesplus.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.R;

/**
 * Shows the privacy policy text, opened by the dashboard once the policy was accepted on the
 * splash screen.
 */
public class Policy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional. The up arrow is enabled only when the layout has one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // setSupportActionBar has just installed the toolbar, so the action bar is not null
            // here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
