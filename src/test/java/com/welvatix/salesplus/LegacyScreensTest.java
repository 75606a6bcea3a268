/*
 * Tests screens that are started straight from an intent rather than from another screen, each
 * under Robolectric with the host device and helpers of AppTest. Each test seeds the databases
 * first, because the screens read them when created. It then builds the screen, drives its views,
 * dialogs and the main looper, and checks what the screen shows, which activity it starts, what it
 * writes and which location listeners stay registered. AppConfig fields are static and shared by
 * every test in the JVM, so @Before puts them back to the unlicensed state before each test.
 */
package com.welvatix.salesplus;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J79: the screens that no other screen starts, each started directly and doing its own job. */
public class LegacyScreensTest extends AppTest {
    /**
     * The Robolectric application, used as the context for intents, preferences, system services
     * and the older DatabaseHelper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unlicensed() {
        // autoSync true with an empty userCode is the unlicensed state; LicenceJobsTest changes
        // both, so they are reset before each test.
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
    }

    @Test
    public void mainScreenCreatesTheDatabaseAndOpensTheDashboard() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Advances the main looper by 3 s of virtual time so that MainScreen's delayed hand-over
        // runs and its next activity can be read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(list.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Exactly one GenSetting row shows that the screen created and seeded the database on its
        // way to the dashboard.
        assertEquals("1", one("select count(*) from GenSetting"));
    }

    @Test
    public void getimeiShowsTheDeviceId() {
        getimei screen = start(new Intent(app, getimei.class));
        // The shown id is the ANDROID_ID that AppTest's @Before writes into Settings.Secure.
        assertEquals(DEVICE_ID, text(screen, R.id.tvImei));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void locatoninfoShowsTheAddressOfTheLastFix() {
        // HostGeocoder, installed through @Config, knows only this place and answers positions
        // within 0.01 degree of it; the fix set below uses the same coordinates.
        HostGeocoder.place(21.1702, 72.8311, "Ring Road, Surat 395002");
        // no permission, no fix: the screen says so
        start(new Intent(app, locatoninfo.class));
        // At this point no permission is granted and no last-known location exists, so the screen
        // can only report the failure.
        assertEquals("Location can't be retrieved", ShadowToast.getTextOfLatestToast());

        fix(LocationManager.NETWORK_PROVIDER, 21.1702, 72.8311);
        locatoninfo screen = start(new Intent(app, locatoninfo.class));
        // The expected text keeps the screen's exact padding after the label and its trailing
        // newline.
        assertEquals("Address:     Ring Road, Surat 395002\n", text(screen, R.id.addressfld));
        // the updates it asked for end with the screen
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // After onDestroy the screen itself must no longer be among the LocationManager's update
        // listeners.
        assertFalse(shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).getLocationUpdateListeners().contains(screen));
    }

    @Test
    public void registrationsLocationTrackerStopsWithTheScreen() {
        fix(LocationManager.NETWORK_PROVIDER, 21.1702, 72.8311);
        registration screen = start(new Intent(app, registration.class));
        ShadowLooper.idleMainLooper();   // its ConfigHolder starts the tracker
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // Destroying the screen must unregister every tracker listener, leaving the list empty.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void registrationGoesToTheLauncherUntilItsFlagIsCleared() {
        registration screen = start(new Intent(app, registration.class));
        // While the "registration" preference is not false, the screen sends the user to the
        // launcher and finishes at once.
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // commit() writes synchronously, so the next start reads false and the screen stays open.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("registration", false).commit();
        registration open = start(new Intent(app, registration.class));
        assertFalse(open.isFinishing());
        open.findViewById(R.id.btnGetKey).performClick();
        Intent portal = shadowOf(open).getNextStartedActivity();
        // The Get Key button opens a VIEW intent on the registration portal, compared here as the
        // action and the data joined by a space.
        assertEquals(Intent.ACTION_VIEW + " http://registration-portal.example/andro/contact.php?sw_id=535", portal.getAction() + " " + portal.getData());
        ((EditText) open.findViewById(R.id.edtKey1)).setText("AB12C");
        // After five characters are typed into the first key field, focus moves on to the second.
        assertTrue(open.findViewById(R.id.edtKey2).isFocused());
    }

    @Test
    public void listutilityListsTheCompanysPartiesAndItsOkKeepsThem() {
        // The dashboard seeds company C1 and picks it, so this screen lists the current company's
        // two parties.
        dashboard();
        db().executeSql("insert into transactiontable (id,party_code,cmpid,amount) values ('1','P001','C1','500')");
        listutility screen = start(new Intent(app, listutility.class));
        click(screen, "Delete Partywise Record");
        assertEquals(2, screen.accountList.getAdapter().getCount());
        assertEquals("Delete partywise Record", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button keeps the data: P001's one transaction row is still there.
        assertEquals("1", one("select count(*) from transactiontable"));
    }

    @Test
    public void orderlistOpensWithTheCompanysProducts() {
        dashboard();
        orderlist screen = start(new Intent(app, orderlist.class).putExtra("party_code", "P001").putExtra("party_name", "Asha Stores"));
        assertFalse(screen.isFinishing());
        assertEquals("Order List", text(screen, R.id.txtLabelNewOrder));
        // The screen exposes the intent extras as fields, read here to check that it took both
        // values.
        assertEquals("Asha Stores|P001", screen.partyName + "|" + screen.partyCode);
    }

    @Test
    public void listOrder1GathersTheOrdersOfTheDateRange() throws Exception {
        dashboard();
        // Today in yyyy-MM-dd form, matching the Date column, so the screen's default range
        // includes these lines.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        db().executeSql("insert into order_master (id,party_code,cmpid,cAction) values ('1','P001','C1','A'),('2','P002','C1','A'),('3','P001','C1','A')");
        // Order 1 has two lines for P001: PR01, 3 plus 1 free at 120 = 360, and PR02, 2 at 45 =
        // 90. Order 2 has P002's PR02, 4 at 45 = 180. Order 3 is dated outside the range.
        db().executeSql("insert into productwise_order (_id,Date,cmpid,party_code,party_name,product_code,qty_of_perticular_product,free_qty_of_perticular_product,rate,total)"
                + " values ('1','" + today + "','C1','P001','Asha Stores','PR01','3','1','120','360'),('2','" + today + "','C1','P002','Bharat Mart','PR02','4','0','45','180'),"
                + " ('1','" + today + "','C1','P001','Asha Stores','PR02','2','0','45','90'),('3','2024-01-05','C1','P001','Asha Stores','PR01','1','0','120','120')");
        ListOrder1 screen = Robolectric.buildActivity(ListOrder1.class).setup().get();
        // ListOrder1 loads in the background behind a ProgressDialog; waitFor idles the looper
        // until the dialog is dismissed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        // No toast means the load reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> rows = (List) screen.groupedOrders.get("Asha Stores");
        assertEquals("PR01 3 1", rows.get(0).get("prdcode") + " " + rows.get(0).get("prdqty") + " " + rows.get(0).get("freeqty"));
        // both parties, each once, with only the lines of the range, and the amounts summed
        assertEquals("[Asha Stores, Bharat Mart]", screen.partyNames.toString());
        // The party's third row is its Total: quantity 3 + 2 = 5.00 (free quantity excluded) and
        // amount 360 + 90 = 450.00, with the out-of-range order left out.
        assertEquals("PR02 Total 5.00 450.00", rows.get(1).get("prdcode") + " " + rows.get(2).get("date") + " " + rows.get(2).get("nqty") + " " + rows.get(2).get("nspamt"));
        assertEquals(3, rows.size());
        // Bharat Mart's single line is followed by its total row at index 1, 180.00.
        assertEquals("180.00", screen.groupedOrders.get("Bharat Mart").get(1).get("nspamt"));

        // a new from date through the picker
        pickDate(screen, R.id.dtfrom, 2025, 0, 10);
        // The picker's month is counted from 0. The button shows dd-MM-yyyy, while fromDate keeps
        // yyyy-MM-dd for queries.
        assertEquals("10-01-2025", text(screen, R.id.dtfrom));
        assertEquals("2025-01-10", screen.fromDate);
    }

    @Test
    public void neworderfragmentSearchesTheLegacyPartiesByCity() {
        // These tables belong to the older DatabaseHelper, separate from PlusDatabaseHelper, and
        // this screen reads them.
        new DatabaseHelper(app).getWritableDatabase().execSQL("insert into party_master (party_code,party_name,city,tin_no) values ('L01','Asha Stores','Surat','24AAA'),('L02','Bharat Mart','Vapi','24BBB')");
        new DatabaseHelper(app).getWritableDatabase().execSQL("insert into rowids (product_code,product_name) values ('PR01','Tea 250g')");
        neworderfragment screen = start(new Intent(app, neworderfragment.class));
        // the imported products and parties are listed, and no import is asked for
        assertEquals("", text(screen, R.id.txtLabelNewOrder));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("su");
        // The search matches cities regardless of case: "su" finds Surat only, and matchCodes
        // holds the matching party codes.
        assertEquals("[L01]", screen.matchCodes.toString());
        assertEquals("1 Asha Stores", list.getAdapter().getCount() + " " + list.getAdapter().getItem(0));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("v");
        assertEquals("[L02]", screen.matchCodes.toString());
    }

    @Test
    public void addrateqtySavesAnOrderLine() {
        addrateqty screen = start(new Intent(app, addrateqty.class).putExtra("partycode", "P001").putExtra("partynm", "Asha Stores")
                .putExtra("productcode", "PR01").putExtra("productnm", "Tea 250g").putExtra("rate", "120"));
        // The rate extra is shown as it arrived, ready for quantities to be typed.
        assertEquals("120", text(screen, R.id.txtrate));
        ((EditText) screen.findViewById(R.id.txtqty)).setText("5");
        ((EditText) screen.findViewById(R.id.txtfreeqty)).setText("1");
        click(screen, "Save");
        assertTrue(screen.isFinishing());
        // SQLite's || operator joins the saved columns into one string, so one query checks the
        // whole line.
        assertEquals("P001|Asha Stores|PR01|Tea 250g|5|1", one("select party_code||'|'||party_name||'|'||product_code||'|'||product_name"
                + "||'|'||qty_of_perticular_product||'|'||free_qty_of_perticular_product from productwise_order"));
    }
}
