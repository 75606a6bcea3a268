package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.BtDeviceItem;

import java.util.ArrayList;

/**
 * Finds Bluetooth printers; a tapped device can be paired, unpaired or made the default printer.
 */
public class BtSettings extends AppCompatActivity {
    /** Position of the stored default printer among the found devices, -1 when not found. */
    static int defaultIndex = -1;
    /** Kept index-aligned with devices. */
    ArrayList<BtDeviceItem> deviceItems = new ArrayList<>();
    ArrayList<BluetoothDevice> devices = new ArrayList<>();
    ArrayAdapter<BtDeviceItem> deviceAdapter;
    BluetoothDevice btDevice;
    PlusDatabaseHelper dbHelper;
    BluetoothFoundReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new PlusDatabaseHelper(this);
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceItems);
        ListView listView = (ListView) findViewById(R.id.listdevices);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new BtDeviceMenuListener());
        receiver = new BluetoothFoundReceiver(this);
        registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        boolean started = false;
        try {
            started = BluetoothAdapter.getDefaultAdapter().startDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!started) {
            Toast.makeText(this, "Please turn on Bluetooth", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        try {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Boolean pairDevice(BluetoothDevice device) {
        return device.createBond();
    }

    /** removeBond is hidden from the SDK, so it is called by reflection. */
    Boolean unpairDevice(BluetoothDevice device) throws Exception {
        return (Boolean) device.getClass().getMethod("removeBond").invoke(device);
    }

    /** A tapped device becomes btDevice and gets the pair / default / unpair menu. */
    class BtDeviceMenuListener implements AdapterView.OnItemClickListener {
        final BtSettings settings = BtSettings.this;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            settings.btDevice = settings.devices.get(position);
            CharSequence[] items = {"Pair Device", "Set Default Device", "Remove Pairing"};
            AlertDialog.Builder builder = new AlertDialog.Builder(settings);
            builder.setTitle("Select option");
            builder.setItems(items, new PairingMenuClickListener(this, items));
            builder.show();
        }
    }
}
