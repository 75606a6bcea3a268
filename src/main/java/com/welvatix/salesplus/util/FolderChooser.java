/*
 * Lets the user browse folders and pick one as a path. Each show call lists only the subfolders of
 * one folder, sorted by name, with .. first unless the folder has no parent. Tapping an entry
 * reopens the dialog on that folder; Select passes the folder being shown, not a tapped one, so
 * the user opens a folder and then selects it.
 */
package com.welvatix.salesplus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that walks the folders under a start folder (".." goes up); "Select" hands the shown
 * folder's path to the listener.
 */
public class FolderChooser {
    public interface PathChosenListener {
        void onPathChosen(String path);
    }

    private final Activity activity;
    private final PathChosenListener listener;

    public FolderChooser(Activity activity, PathChosenListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(final File dir) {
        final List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Files are left out, so only folders can be opened or chosen.
                if (file.isDirectory()) names.add(file.getName());
            }
        }
        Collections.sort(names);
        if (dir.getParentFile() != null) names.add(0, "..");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dir.getAbsolutePath());
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // As in FileChooser, .. is recognised only at index 0, since it is inserted there
                // after sorting.
                show(which == 0 && names.get(0).equals("..") ? dir.getParentFile() : new File(dir, names.get(which)));
            }
        });
        builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onPathChosen(dir.getAbsolutePath());
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
