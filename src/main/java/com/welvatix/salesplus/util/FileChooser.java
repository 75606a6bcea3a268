/*
 * Lets the user browse the file system from a start folder and pick one file. Each show call lists
 * one folder; tapping a folder calls show again with it, opening a new dialog, until a file is
 * tapped and passed to the listener.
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
 * A dialog that lists the folders and files under a start folder (".." goes up, a folder opens);
 * tapping a file hands it to the listener.
 */
public class FileChooser {
    public interface FileSelectedListener {
        void onFileChosen(File file);
    }

    private final Activity activity;
    private final FileSelectedListener listener;

    public FileChooser(Activity activity, FileSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(final File dir) {
        final List<String> names = new ArrayList<>();
        String[] list = dir.list();
        // dir.list() returns null when the folder can't be read, which leaves the dialog with at
        // most the .. entry.
        if (list != null) Collections.addAll(names, list);
        Collections.sort(names);
        if (dir.getParentFile() != null) names.add(0, "..");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dir.getAbsolutePath());
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 means the parent only when .. was added; at the root there is no .., so
                // index 0 is the first real name.
                File chosen = which == 0 && names.get(0).equals("..") ? dir.getParentFile() : new File(dir, names.get(which));
                if (chosen.isDirectory()) {
                    show(chosen);
                } else {
                    listener.onFileChosen(chosen);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
