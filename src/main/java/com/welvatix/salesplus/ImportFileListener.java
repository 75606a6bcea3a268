/*
 * Imports a database file picked in a FileChooser, then registers each company found in it. The
 * file name sets importKind, PlusDatabaseHelper.importDatabase loads the file, and the
 * sqlite_master table list is scanned. For AccountMaster and rowids, each distinct cmpid and
 * cmpname pair goes to SqlServerSync.saveGenSetting. A success toast follows, and the shared
 * dataList, if present, reloads its companies. Any exception is only printed, so a failed import
 * shows no message.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.widget.Toast;

import com.welvatix.salesplus.util.FileChooser;

import java.io.File;

class ImportFileListener implements FileChooser.FileSelectedListener {
    final data_setting settings;

    @Override
    public void onFileChosen(File file) {
        try {
            // The name is upper-cased before the test, so accounts.db gives ACCOUNT and items.db
            // gives PRODUCT.
            settings.importKind = file.getName().toUpperCase().contains("ACC") ? "ACCOUNT" : "PRODUCT";
            settings.importFilePath = file.getAbsolutePath();
            (new PlusDatabaseHelper(settings)).importDatabase(settings.importFilePath);
            Cursor cursor = settings.dbHelper.queryRaw("SELECT name FROM sqlite_master WHERE type='table' order  by name");
            // An empty table list skips the scan but still reaches the success toast.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // The cursor was already moved to the first row, so this check ends the loop
                    // once the last table name has been handled.
                    if (cursor.isAfterLast())
                        break;
                    String tableName = cursor.getString(cursor.getColumnIndex("name"));
                    switch (tableName) {
                        case "AccountMaster":
                        case "rowids":
                            Cursor companies = settings.dbHelper.queryRaw((new StringBuilder()).append("SELECT DISTINCT cmpid,cmpname FROM ").append(tableName).toString());
                            if (companies.getCount() > 0) {
                                companies.moveToFirst();
                                while (!companies.isAfterLast()) {
                                    String companyId = companies.getString(companies.getColumnIndex("cmpid"));
                                    String companyName = companies.getString(companies.getColumnIndex("cmpname"));

                                    SqlServerSync  sync= new SqlServerSync();
                                    // context is a static field, so it is assigned on the class
                                    // before each saveGenSetting call.
                                    SqlServerSync.context = settings;
                                    sync.saveGenSetting(companyId,companyName);
                                    companies.moveToNext();
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    cursor.moveToNext();
                } while (true);
            }
            Toast.makeText(settings, "Import Successful!", Toast.LENGTH_SHORT).show();
            if (data_setting.dataList!=null) {
                data_setting.dataList.refreshCompanies();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ImportFileListener(data_setting settingsScreen) {
        settings = settingsScreen;
    }
}
