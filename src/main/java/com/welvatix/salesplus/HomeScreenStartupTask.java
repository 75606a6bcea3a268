/*
 * Startup step for MainScreen. It creates the database helper and stores it on the screen, makes
 * sure the database exists and opens it. It then starts the list activity and finishes the screen.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.widget.Toast;

import android.database.SQLException;

class HomeScreenStartupTask implements Runnable {
    final MainScreen screen;

    HomeScreenStartupTask(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public void run() {
        this.screen.database = new PlusDatabaseHelper(this.screen);
        this.screen.database.ensureDatabaseExists();

        // An SQLException from opening is only printed, and startup still goes on to the list
        // activity.
        try {
            this.screen.database.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            Intent intent;
            intent = new Intent(this.screen, list.class);
            this.screen.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.screen, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // finish runs even when startActivity failed, so the screen closes either way.
        this.screen.finish();
    }
}
