package com.welvatix.salesplus.util;

import android.content.Context;

import com.welvatix.salesplus.PlusDatabaseHelper;

/**
 * Helper of the splash screen MainScreen; its delayed task only makes sure the database exists.
 */
public class UiHelper {
    private final Context context;

    public UiHelper(Context context) {
        this.context = context;
    }

    public void ensureDatabaseExists() {
        // A new helper is made per call. PlusDatabaseHelper does the actual creation.
        new PlusDatabaseHelper(context).ensureDatabaseExists();
    }
}
