package com.welvatix.salesplus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * The printer link of ReceiptPrinter: a Bluetooth SPP socket or a raw TCP socket to a Wi-Fi
 * printer. The stream of the last opened connection receives every later send.
 */
public class PrinterLink {
    /**
     * This is the standard Serial Port Profile UUID that SPP printers expose over RFCOMM.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Null until a connect succeeds, and sends made before then are dropped.
     */
    private OutputStream outputStream;

    // Bluetooth printer at the saved address; true when connected
    public boolean connectBluetooth(String address) {
        try {
            // A missing adapter or a malformed address ends in the catch and returns false.
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            // connect() blocks until it connects or fails, so it belongs off the UI thread.
            socket.connect();
            outputStream = socket.getOutputStream();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Wi-Fi printer at printerip (AppConfig.printerIp), raw port 9100 unless "host:port" is given
    public boolean connectWifi() {
        try {
            String[] host = AppConfig.printerIp.split(":");
            Socket socket = new Socket();
            // "host:6001" uses port 6001 and a bare host uses 9100. The connect gives up after
            // 5000 ms, and a non-numeric port throws into the catch.
            socket.connect(new InetSocketAddress(host[0], host.length > 1 ? Integer.parseInt(host[1]) : 9100), 5000);
            outputStream = socket.getOutputStream();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendMessage(String message) {
        // Encoded with the platform default charset.
        sendBytes(message.getBytes());
    }

    public void sendBytes(byte[] data) {
        if (outputStream == null) {
            return;
        }
        try {
            // Write failures are only logged, and the caller gets no signal.
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
