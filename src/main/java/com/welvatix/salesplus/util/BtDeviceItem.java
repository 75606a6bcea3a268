package com.welvatix.salesplus.util;

/**
 * One found Bluetooth device ("name\naddress") as the settings list shows it.
 */
public class BtDeviceItem {
    private final String label;

    public BtDeviceItem(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
