package com.welvatix.salesplus;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

/**
 * Acts on the option chosen in a device menu for BtSettings.btDevice, matching the option by its
 * label. Pair Device bonds an unpaired device, Set Default Device stores a bonded device in the
 * btsetting table and in memory, and Remove Pairing unbonds a bonded device. Each branch checks
 * the bond state first and shows a toast for the outcome or for a wrong state.
 */
class PairingMenuClickListener implements DialogInterface.OnClickListener {
    final BtSettings.BtDeviceMenuListener owner;
    final CharSequence[] items;

    PairingMenuClickListener(BtSettings.BtDeviceMenuListener owner, CharSequence[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Labels are compared as text, so a renamed menu entry matches no branch and the tap does
        // nothing.
        if (items[item].equals("Pair Device")) {
            if (owner.settings.btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                // Stays false if pairDevice throws, so the log line below then reports false.
                Boolean bool = false;
                try {
                    bool = owner.settings.pairDevice(owner.settings.btDevice);
                    if (bool) {
                        Toast.makeText(owner.settings,
                                "Device Paired Successfully", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("Log", "The bond is created: " + bool);
            } else {
                Toast.makeText(owner.settings,
                        "Device already Paired", Toast.LENGTH_LONG).show();
            }
        } else if (items[item].equals("Set Default Device")) {
            if (owner.settings.btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                // btsetting is used as a one-row table: any existing row is overwritten by an
                // update with no where clause, and only an empty table gets an insert.
                Cursor cur = owner.settings.dbHelper.queryRaw("Select * from btsetting");
                cur.moveToFirst();
                // Single quotes in the device name are doubled so they stay inside the SQL literal.
                String deviceName = String.valueOf(owner.settings.btDevice.getName()).replace("'", "''");
                if (cur.getCount() > 0) {
                    String sql = "Update btsetting set name = '" + deviceName + "',btaddress = '" + owner.settings.btDevice.getAddress() + "'";
                    owner.settings.dbHelper.executeSql(sql);
                } else {
                    String sql = "Insert into btsetting (" +
                            "name,btaddress) values (" +
                            "'" + deviceName + "','" + owner.settings.btDevice.getAddress() + "')";
                    owner.settings.dbHelper.executeSql(sql);
                }
                // Setting list.pendingMessage means BluetoothFoundReceiver sets
                // BtSettings.defaultIndex when discovery lists this address as a new row.
                list.pendingMessage = owner.settings.btDevice.getAddress();
                AppConfig.bluetoothAddress = owner.settings.btDevice.getAddress();
                owner.settings.deviceAdapter.notifyDataSetChanged();
                Toast.makeText(owner.settings,
                        "Default Device Set Success", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(owner.settings,
                        "Please Pair With Device First", Toast.LENGTH_SHORT).show();
            }
        } else if (items[item].equals("Remove Pairing")) {
            if (owner.settings.btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                try {
                    // A false result shows no toast but is still logged.
                    Boolean bool = owner.settings.unpairDevice(owner.settings.btDevice);
                    if (bool) {
                        Toast.makeText(owner.settings,
                            "Device UnPaired Successfully", Toast.LENGTH_SHORT)
                            .show();
                    }
                    Log.i("Log", "Removed" + bool);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(owner.settings,
                        "Device is Not Paired", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
