/*
 * Backs up and imports the app database using folders and files on external storage. The Backup
 * and Import buttons open FolderChooser and FileChooser dialogs rooted at the external storage
 * directory, each with its own listener. BackgroundTask then does the work off the UI thread,
 * reading currentAction and backupFolder, which must hold their values before the task starts.
 */
package com.welvatix.salesplus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvatix.salesplus.util.FileChooser;
import com.welvatix.salesplus.util.FolderChooser;
import com.welvatix.salesplus.util.LicenseManager;

import java.io.File;

/**
 * Backs the database up into a chosen folder (as spdmsbackup.db) and imports a chosen backup file.
 */
public class data_setting extends AppCompatActivity {
    /** The dashboard, whose company list is reloaded after an import. */
    static list dataList;
    PlusDatabaseHelper dbHelper;
    ProgressDialog progressDialog;
    String backupFolder = "";
    String currentAction = "";
    String importKind = "";
    String importFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new PlusDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        // Copied when the screen is created, so it is whatever LicenseManager.listScreen holds at
        // that moment.
        dataList = LicenseManager.listScreen;
    }

    public void backupclick(View view) {
        new FolderChooser(this, new FolderChooseListener(this)).show(Environment.getExternalStorageDirectory());
    }

    public void importclick(View view) {
        new FileChooser(this, new ImportFileListener(this)).show(Environment.getExternalStorageDirectory());
    }

    /** Runs the action named in currentAction off the UI thread. */
    class BackgroundTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Failures are only printed; the outcome is judged afterwards by checking for the
            // backup file, not by any returned status.
            try {
                if (currentAction.equals("BACKUP")) {
                    dbHelper.backupDatabase(backupFolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // For example, with backupFolder "/sdcard/Backups" the check looks for
            // "/sdcard/Backups/spdmsbackup.db".
            Toast.makeText(data_setting.this, new File(backupFolder, "spdmsbackup.db").exists() ? "Backup Successful!" : "Backup Failed!", Toast.LENGTH_SHORT).show();
        }
    }
}
