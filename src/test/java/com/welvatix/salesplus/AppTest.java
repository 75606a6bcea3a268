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

    /**
     * Company C1 with two parties (P001 in area East, P002 in area West) and two products, its
     * GenSetting row being the seeded one adopted for C1 (as a party download does).
     */
    protected static void seedCompany() {
        PlusDatabaseHelper db = db();
        db.ensureDatabaseExists();
        db.executeSql("update GenSetting set Cmpid='C1', InvTitle='Sunrise Traders'");
        db.executeSql("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD05,FIELD17,FIELD19,FIELD90,FIELD99,MOBILE,PHONE1,ldefault)"
                + " values ('C1','Sunrise Traders','P001','Asha Stores','G0000009','Surat','East','0','-1250.5','9825000001','0261200001','1'),"
                + " ('C1','Sunrise Traders','P002','Bharat Mart','G0000009','Vapi','West','0','300','9825000002','','1')");
        db.executeSql("insert into rowids (cmpid,cmpname,product_code,product_name,groups,category,rate,FIELD40)"
                + " values ('C1','Sunrise Traders','PR01','Tea 250g','Beverages','Tea','120','8901000000011'),"
                + " ('C1','Sunrise Traders','PR02','Sugar 1kg','Grocery','Sugar','45','8901000000028')");
        db.close();
    }

    /** The dashboard reached from the launcher, with company C1 picked in its spinner. */
    protected list dashboard() {
        seedCompany();
        list dashboard = (list) launch();
        ((android.widget.Spinner) dashboard.findViewById(R.id.spinner_nav)).setSelection(1);
        ShadowLooper.idleMainLooper();
        return dashboard;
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
