/*
 * Startup step for the Main activity. It creates and stores the database helper, makes sure the
 * database exists, opens it and loads the Bluetooth address. It then routes to login when
 * hasPassword is true, otherwise to the list screen, and finishes Main.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.widget.Toast;

import android.database.SQLException;

class LauncherStartupTask implements Runnable {
    final Main activity;

    LauncherStartupTask(Main main) {
        this.activity = main;
    }

    @Override
    public void run() {
        this.activity.dbh = new PlusDatabaseHelper(this.activity);
        this.activity.dbh.ensureDatabaseExists();

        try {
            // If openDatabase throws SQLException, loadBluetoothAddress is skipped as well.
            this.activity.dbh.openDatabase();
            this.activity.loadBluetoothAddress();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            Intent intent;
            if (this.activity.hasPassword()) {
                intent = new Intent(this.activity, login.class);
            } else {
                intent = new Intent(this.activity, list.class);
                // Only the list route gets the lpolicy extra, carrying policyAccepted; the login
                // route gets none.
                intent.putExtra("lpolicy", this.activity.policyAccepted);
            }

            this.activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not an activity was started, so Main never stays open.
        this.activity.finish();
    }
}
