package com.welvatix.salesplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared start-up for the job tests (the host device and the app's own start path) and their UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Sixteen hex characters, the same length as the device id the licence key uses.
     */
    protected static final String DEVICE_ID = "3f9a51c2e07b4d18";

    @Before
    public void hostDevice() {
        // Robolectric leaves ANDROID_ID unset; a device always has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Main's splash, LauncherStartupTask after 3 s, then the screen it starts. */
    protected Activity launch() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs the splash's 3 s delayed task, which starts the next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        return start(next);
    }

    /** Starts the activity that an intent names, the way the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component. An unknown name fails the test as an
            // AssertionError.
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
        // The tables, including the seeded GenSetting row, must exist before the updates below.
        db.ensureDatabaseExists();
        // No where clause, so every GenSetting row is adopted for C1.
        db.executeSql("update GenSetting set Cmpid='C1', InvTitle='Sunrise Traders'");
        db.executeSql("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD05,FIELD17,FIELD19,FIELD90,FIELD99,MOBILE,PHONE1,ldefault)"
                + " values ('C1','Sunrise Traders','P001','Asha Stores','G0000009','Surat','East','0','-1250.5','9825000001','0261200001','1'),"
                + " ('C1','Sunrise Traders','P002','Bharat Mart','G0000009','Vapi','West','0','300','9825000002','','1')");
        db.executeSql("insert into rowids (cmpid,cmpname,product_code,product_name,groups,category,rate,FIELD40)"
                + " values ('C1','Sunrise Traders','PR01','Tea 250g','Beverages','Tea','120','8901000000011'),"
                + " ('C1','Sunrise Traders','PR02','Sugar 1kg','Grocery','Sugar','45','8901000000028')");
        // Closed so that later db() calls each open their own helper.
        db.close();
    }

    /** The dashboard reached from the launcher, with company C1 picked in its spinner, the seeded data first changed by the SQL given. */
    protected list dashboard(String... sql) {
        seedCompany();
        // Runs after seeding and before launch, so the dashboard starts on the changed data.
        for (String q : sql) db().executeSql(q);
        list dashboard = (list) launch();
        // Selecting runs the spinner's listener, and the looper then lets its posted work finish.
        select(dashboard.findViewById(R.id.spinner_nav), 1);
        return dashboard;
    }

    protected static PlusDatabaseHelper db() {
        // A new helper on the application context each call. One-shot callers leave it unclosed.
        return new PlusDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** The first column of the first row that the query gives, or null. */
    protected static String one(String sql) {
        return first(db().querySql(sql));
    }

    /** The first column of the first row that the query gives on that database, or null. */
    protected static String one(SQLiteDatabase db, String sql) {
        return first(db.rawQuery(sql, null));
    }

    /**
     * Closes the cursor even on an empty result. No row, or a null first column, gives null.
     */
    private static String first(Cursor c) {
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The first view under root, depth first, whose text equals text (any TextView, buttons included). */
    protected static View find(View root, String text) {
        // contentEquals compares characters only, so styled text matches as well.
        View v = first(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        assertNotNull("no view shows " + text, v);
        return v;
    }

    /** The first view under root, depth first, of that type. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // isInstance also matches subclasses, and root itself is tested first.
        View v = first(root, type::isInstance);
        assertNotNull("no " + type.getSimpleName(), v);
        return type.cast(v);
    }

    private static View first(View v, Predicate<View> wanted) {
        // Depth first: the view itself, then each child subtree in order.
        if (wanted.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = first(((ViewGroup) v).getChildAt(i), wanted);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Clicks the view under root that shows the text (it must take the click), then lets the main looper run. */
    protected static void click(View root, String text) {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue("no click on " + text, find(root, text).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the screen's view that shows the text, then lets the main looper run. */
    protected static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the screen's view that shows the text and starts the screen it asks for. */
    protected static <T extends Activity> T open(Activity from, String text) {
        click(from, text);
        // next skips any permission requests the click started before the screen.
        T next = start(next(from));
        ShadowLooper.idleMainLooper();
        return next;
    }

    /** The next screen the activity started, past its permission requests (intents with no component). */
    protected static Intent next(Activity activity) {
        Intent i;
        // Returns null once the queue is empty without a screen being found.
        do i = shadowOf(activity).getNextStartedActivity(); while (i != null && i.getComponent() == null);
        return i;
    }

    /** Consumes every screen started so far; returns the first of them (a permission request counts). */
    protected static Intent started() {
        Intent first = null;
        // Drains the application's whole started queue, so later calls see only newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) first = i;
        return first;
    }

    /** The text of the TextView with that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView with that id. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Each row as the list shows it: the texts of the views with those ids in it, joined by sep. */
    protected static List<String> rows(ListView lv, String sep, int... ids) {
        // Makes the ListView create its rows. Without this, getChildCount stays 0.
        shadowOf(lv).populateItems();
        List<String> out = new ArrayList<>();
        // Reads the rows the ListView created, in list order.
        for (int i = 0; i < lv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) texts.add(text(lv.getChildAt(i), id));
            out.add(String.join(sep, texts));
        }
        return out;
    }

    /** Selects that position of the spinner, then lets the main looper run. */
    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the list's row at that position (it must take the press), then lets the main looper run. */
    protected static void longPress(ListView lv, int position) {
        shadowOf(lv).populateItems();
        // The position is also passed as the row id.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, position));
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown last, as an AlertDialog. */
    protected static AlertDialog dialog() {
        // The cast fails if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses that button of the dialog, then lets the main looper run. */
    protected static void button(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the entry with that text in the list of the alert dialog shown last, then lets the main looper run. */
    protected static void choose(String entry) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = d.getListView();
        boolean found = false;
        // Every entry with that text is clicked, not only the first one.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (entry.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(d).clickOnItem(i);
                found = true;
            }
        assertTrue("no entry " + entry, found);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the date button and answers its picker with that date (month from 0). */
    protected static void pickDate(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        // The date button must have opened a DatePickerDialog as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // Month 0 is January, as in Calendar.
        picker.updateDate(year, month, day);
        button(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Lets the main looper run while background work goes on, until done (10 s at most), and asserts it is. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms each, which is 10 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more run so that work posted when the task finished also happens before the check.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Whether the query gives a row on that connection (a refused query counts as none): receipts reach the server only when committed. */
    protected static boolean hasRow(Connection con, String sql) {
        try (ResultSet rs = con.createStatement().executeQuery(sql)) {
            return rs.next();
        } catch (SQLException e) {
            // Any SQL error, such as a missing table, reads as no row.
            return false;
        }
    }

    /**
     * The host's networks as a device has them (Robolectric's carry no type name): WIFI and MOBILE, only
     * mobile data connected, or none.
     */
    protected static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            // The type name is a private field, so it is set by reflection. Every network becomes
            // either WIFI or MOBILE.
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            // Only the mobile network can be connected. WIFI is always disconnected.
            shadowOf(n).setConnectionStatus(connected && n.getType() == ConnectivityManager.TYPE_MOBILE
                    ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The app may read the device's location. */
    protected static void grantLocation() {
        // Both fine and coarse location, so either permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's location provider is on and has a fix there. */
    protected static void fix(String provider, double lat, double lon) {
        grantLocation();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(provider, true);
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamped with the current time, as a live fix would be.
        l.setTime(System.currentTimeMillis());
        // getLastKnownLocation for that provider now returns this fix.
        shadowOf(lm).setLastKnownLocation(provider, l);
    }

    /**
     * The host's geocoder as far as the app uses it (Robolectric's own answers per instance, and the app makes
     * its Geocoder itself): it names the place a test sets, for a position near it. Used via
     * {@code @Config(shadows = HostGeocoder.class)}.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so the place persists across geocoder instances and across tests until place()
         * is called again.
         */
        static Address known;

        /** The one place the geocoder knows: at lat, lon, with those address lines; with none it knows no place. */
        static void place(double lat, double lon, String... lines) {
            // Calling it with no lines clears the known place.
            known = lines.length == 0 ? null : new Address(Locale.getDefault());
            if (known == null) return;
            known.setLatitude(lat);
            known.setLongitude(lon);
            for (int i = 0; i < lines.length; i++) known.setAddressLine(i, lines[i]);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Matches within 0.01 degrees on each axis. The max argument is ignored, and at most
            // one address is returned.
            return known != null && Math.abs(known.getLatitude() - lat) < 0.01 && Math.abs(known.getLongitude() - lon) < 0.01
                    ? List.of(known) : List.of();
        }
    }
}
