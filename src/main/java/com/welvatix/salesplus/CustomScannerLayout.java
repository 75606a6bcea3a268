/*
 * Activity hosting a journeyapps barcode scanner view. A scan happens only when startscan runs: it
 * clears the status text and asks the view to decode one barcode, and the result goes to a
 * BarcodeResultHandler built with this activity. The camera follows the activity lifecycle,
 * resuming in onResume and pausing in onPause. Changes to the torch toggle go to
 * ScannerToggleListener.
 */
package com.welvatix.salesplus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class CustomScannerLayout extends AppCompatActivity {
    /**
     * Because this field is static, it points at the status view of the most recently created
     * instance and keeps it after that activity is destroyed.
     */
    public static TextView txtStatus;
    PlusDatabaseHelper dbHelper;
    CompoundBarcodeView barcodeView;
    ToggleButton torchToggle;
    /**
     * Created at construction, before onCreate, so the handler receives the activity before its
     * views exist.
     */
    private com.journeyapps.barcodescanner.BarcodeCallback barcodeCallback = new BarcodeResultHandler(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_custom_scanner_layout);
        this.dbHelper = new PlusDatabaseHelper(this);
        this.torchToggle = (ToggleButton) findViewById(R.id.btnonoff);
        this.torchToggle.setOnCheckedChangeListener(new ScannerToggleListener(this));
        this.barcodeView = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
        this.barcodeView.setSoundEffectsEnabled(true);
        this.barcodeView.setStatusText("Place barcode into rectangle and Press Scann Button");
        txtStatus = (TextView) findViewById(R.id.txtstatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key, and the default handling runs only
        // when it returns false.
        return this.barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.barcodeView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    public void starttorch(View view) {
    }

    public void startscan(View view) {
        txtStatus.setText("");
        // decodeSingle reports one result and then stops, so each further scan needs another call
        // here.
        this.barcodeView.decodeSingle(this.barcodeCallback);
    }
}
