package com.welvatix.salesplus;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared start-up for the job tests: the host device and the app's own start path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String DEVICE_ID = "3f9a51c2e07b4d18";

    @Before
    public void hostDevice() {
        // Robolectric leaves ANDROID_ID unset; a device always has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Main's splash, LauncherStartupTask after 3 s, then the screen it starts. */
    protected Activity launch() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        return start(next);
    }

    /** Starts the activity that an intent names, the way the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static PlusDatabaseHelper db() {
        return new PlusDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    protected static String one(String sql) {
        Cursor c = db().querySql(sql);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
