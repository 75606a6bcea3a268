package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity for export files; it listens for location updates so the latest geocoded street address
 * is held in the address field.
 */
public class exportdata extends androidx.appcompat.app.AppCompatActivity implements LocationListener {
    Button exportReceiptButton,exportOrderButton;
    long locationMinTime = 20000;
    long locationMinDistance = 1;
    List<HashMap<String, String>> orderRows = new ArrayList<>(),receiptRows = new ArrayList<>();
    SqlServerSync helper;
    StringBuilder builder = new StringBuilder();
    DialogInterface.OnClickListener dialogClickListener = new DeleteExportFilesListener();
    String fileType;
    AlertDialog.Builder dialogBuilder;
    PlusDatabaseHelper dbHelper;
    private Toolbar toolbar;
    TextView navText;

    String address;
    /**
     * Reads the device id as AppConfig.getDeviceId gives it (the telephony id is refused to apps
     * since Android 10); the export file names begin with this value, so the delete step finds
     * only this device's files.
     */
    public String getImei(Context cnt) {
        return AppConfig.getDeviceId(cnt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportdata);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        navText = findViewById(R.id.txtnav);
        navText.setText(AppConfig.companyName);

        dbHelper = new PlusDatabaseHelper(this);
        dialogBuilder = new AlertDialog.Builder(this);
        exportReceiptButton = findViewById(R.id.btnExportReceiptMaster);
        exportOrderButton = findViewById(R.id.btnExportOrderMaster);

        helper = new SqlServerSync();
        // Each button uploads the CSV file that importdata wrote (/plus/<device id>order.csv or
        // receipt.csv) through DataExporter, then offers to delete the exported file.
        View.OnClickListener export = v -> {
            fileType = v == exportOrderButton ? "order" : "receipt";
            new DataExporter("", "", "", "", "", "", "", "", "", "", "", this).new UploadTask()
                    .execute(Environment.getExternalStorageDirectory().getPath() + "/plus/" + getImei(this) + fileType + ".csv");
            dialogBuilder.setMessage("Delete Exported File?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        };
        exportOrderButton.setOnClickListener(export);
        exportReceiptButton.setOnClickListener(export);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exportdata, menu);
        return true;
    }

    // On confirmation, deletes the exported csv files selected by fileType.
    class DeleteExportFilesListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts; any other choice leaves both files in place.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        // Blocks the calling (UI) thread for 1.5 seconds before any file is
                        // touched.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // fileType is matched with contains, so a value naming both "order" and
                    // "receipt" deletes both files; a null fileType throws here.
                    if (fileType.contains("order")) {
                        // Path is <external storage>/plus/<device id>order.csv; a missing file is
                        // skipped without error.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/plus/", getImei(getApplicationContext()) + "order.csv");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (fileType.contains("receipt")) {
                        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/plus/", getImei(getApplicationContext()) + "receipt.csv");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Resolves the fix to a single address and joins every address line, each ending in a
        // newline.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Geocoder geocoder;
        StringBuilder builder = new StringBuilder();
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result; an empty list makes get(0) throw, which is caught below.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // getMaxAddressLineIndex is an index, so the loop runs to it inclusive.
            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            for (int i = 0; i <= maxLines; i++) {
                String addressStr = addresses.get(0).getAddressLine(i);
                builder.append(addressStr);
                builder.append("\n");
            }

            // address is only replaced on success; on a geocoder IO error or a null or empty
            // result the previous value stays.
            address = builder.toString();
        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {

        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
