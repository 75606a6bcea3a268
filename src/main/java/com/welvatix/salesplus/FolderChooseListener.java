/*
 * Takes the folder picked in a FolderChooser and stores it as the data_setting screen's
 * backupFolder. For a non-empty path it then sets currentAction to BACKUP and starts that screen's
 * BackgroundTask.
 */
package com.welvatix.salesplus;

import com.welvatix.salesplus.util.FolderChooser;

class FolderChooseListener implements FolderChooser.PathChosenListener {
    final data_setting settings;

    @Override
    public void onPathChosen(String text) {
        settings.backupFolder = text;

        // An empty path still overwrites backupFolder but starts no task.
        if (settings.backupFolder.isEmpty())
            return;
        try {
            settings.currentAction = "BACKUP";
            settings.new BackgroundTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FolderChooseListener(data_setting settingsScreen) {
        settings = settingsScreen;
    }
}
