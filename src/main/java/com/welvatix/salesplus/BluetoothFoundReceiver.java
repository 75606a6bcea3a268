/*
 * Fills the Bluetooth device picker as discovery reports devices. Each ACTION_FOUND broadcast adds
 * the found device to two parallel lists in the shared BtSettings, unless its address is already
 * listed: the text "name\naddress" goes into deviceItems and the BluetoothDevice into devices. It
 * then refreshes deviceAdapter. When the found address equals list.pendingMessage,
 * BtSettings.defaultIndex is set to the row the device is about to take.
 */
package com.welvatix.salesplus;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welvatix.salesplus.util.BtDeviceItem;

class BluetoothFoundReceiver extends BroadcastReceiver {
    final BtSettings settings;

    BluetoothFoundReceiver(BtSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message msg = Message.obtain();
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // When discovery finds a device
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // First device of a discovery run: no duplicate check is needed, and defaultIndex is
            // reset to -1 unless this device is the pending one.
            if (settings.deviceItems.size() < 1) // this checks if the size of bluetooth device is 0,then add the
            {                                 // device to the arraylist.
                if (device.getAddress().equals(list.pendingMessage)) {
                    BtSettings.defaultIndex = (settings.deviceAdapter.getCount());
                } else {
                    BtSettings.defaultIndex = -1;
                }
                settings.deviceItems.add(new BtDeviceItem(
                        device.getName() + "\n" + device.getAddress()));
                settings.devices.add(device);
                settings.deviceAdapter.notifyDataSetChanged();
            } else {
                boolean flag = true;    // flag to indicate that particular device is already in the arlist or not
                // Scans every stored device by address, so a device reported twice in one scan is
                // added only once.
                for (int i = 0; i < settings.devices.size(); i++) {
                    if (device.getAddress().equals(settings.devices.get(i).getAddress())) {
                        flag = false;
                    }
                }
                if (flag == true) {
                    if (device.getAddress().equals(list.pendingMessage)) {
                        // The count is read before the add, so with 3 rows listed this gives 3,
                        // the index the appended device takes; when the address does not match,
                        // defaultIndex keeps its earlier value.
                        BtSettings.defaultIndex = (settings.deviceAdapter.getCount());
                    }
                    settings.deviceItems.add(new BtDeviceItem(
                            device.getName() + "\n" + device.getAddress()));
                    settings.devices.add(device);
                    settings.deviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
