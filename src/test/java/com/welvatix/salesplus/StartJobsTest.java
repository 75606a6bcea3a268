/*
 * Robolectric tests that drive the app's start-up flow: the splash activity Main, the login screen
 * and the list dashboard. Each test builds activities, advances the paused main looper by set
 * amounts of virtual time so delayed work runs, and then checks the intents started, the toasts
 * and dialogs shown, and what was written to AppConfig and the database. Each
 * getNextStartedActivity call consumes one recorded intent, so the order of reads matters. Static
 * AppConfig fields and the DeviceIdHelper id cache outlive a single activity, so the two tests
 * that change them put them back in finally blocks.
 */
package com.welvatix.salesplus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvatix.salesplus.util.Policy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01-J05, J07, J09-J12: the splash, the password screen and the dashboard. */
public class StartJobsTest extends AppTest {
    /**
     * Action of the intent that Activity.requestPermissions starts. A started intent with this
     * action shows that the dashboard asked for runtime permissions rather than opening a screen.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** J01: a first start creates and seeds plusdb.db and goes to the dashboard; with a password set it goes to login. */
    @Test
    public void launchCreatesDatabaseAndRoutesByPassword() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // After two seconds of virtual time nothing has started, and after one more second a
        // screen has, so the splash delay falls between the two marks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(list.class.getName(), next.getComponent().getClassName());
        // A fresh database has no password, so the splash goes straight to the dashboard and marks
        // the policy as not accepted.
        assertEquals("NO", next.getStringExtra("lpolicy"));
        assertTrue(main.isFinishing());
        // Android's SQLite helpers put named databases under dataDir/databases, so the file's
        // presence shows that a real database was created on first start.
        assertTrue(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/databases/plusdb.db").exists());
        assertEquals("1", one("select count(*) from GenSetting"));
        assertEquals("02", one("select Language from LangMaster"));

        // the default printer and a password (as change_password leaves them)
        db().executeSql("insert into btsetting (name,btaddress) values ('RPP02','00:11:22:AA:BB:CC')");
        db().executeSql("update GenSetting set upassword='4321', pwdhint='tiger'");
        // Cleared first, so the assertion below shows that the splash copied the saved printer
        // address from btsetting into AppConfig.
        AppConfig.bluetoothAddress = "";
        main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(login.class.getName(), next.getComponent().getClassName());
        // Login gets no lpolicy extra; J02 relies on this when it opens the dashboard with a bare
        // intent.
        assertFalse(next.hasExtra("lpolicy"));
        assertEquals("00:11:22:AA:BB:CC", AppConfig.bluetoothAddress);
        assertTrue(start(next) instanceof login);

        // turned during the splash, it still opens one screen
        ActivityController<Main> turned = Robolectric.buildActivity(Main.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Recreate replaces the activity one second into the splash. The two reads that follow
        // show exactly one login start and no second, so the pending splash work does not run
        // twice.
        turned.recreate();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(login.class.getName(), shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    /** J02: the policy button on the splash makes the dashboard open util.Policy. */
    @Test
    public void acceptedPolicyOpensPolicyScreen() {
        // a configuration change the splash takes itself (e.g. a window resize) keeps its own layout
        Main main = Robolectric.buildActivity(Main.class).setup().configurationChange().get();
        click(main, "Privacy Policy");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toList = shadowOf(main).getNextStartedActivity();
        // This button leads to the same dashboard as a plain start, but with lpolicy YES, and that
        // extra is what makes the dashboard start util.Policy.
        assertEquals("YES", toList.getStringExtra("lpolicy"));
        list dashboard = start(toList);
        Intent toPolicy = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Policy.class.getName(), toPolicy.getComponent().getClassName());
        Policy policy = start(toPolicy);
        // texts walks the whole view tree, so the sentence may sit in any TextView of the policy
        // screen.
        assertTrue(texts(policy.getWindow().getDecorView()).contains("The device ID is read to check the licence."));

        // from login (no extras) the dashboard opens no policy
        start(new Intent(main, list.class));
        // With no extras, the dashboard's first started intent is the permission request, not
        // Policy.
        assertEquals(REQUEST_PERMISSIONS, started().getAction());
    }

    /** J03: the right password opens the dashboard; a wrong or empty one is refused. */
    @Test
    public void loginTakesPasswordAndRefusesWrongOne() {
        db().ensureDatabaseExists();
        db().executeSql("update GenSetting set upassword='4321', pwdhint='tiger'");
        login screen = (login) launch();
        EditText pwd = screen.findViewById(R.id.txtpwd);
        // An empty field and a wrong digit string take the same path: the same toast, no intent,
        // and the screen stays open.
        for (String wrong : new String[]{"", "1234"}) {
            pwd.setText(wrong);
            click(screen, "Login");
            assertEquals("Invalid Password.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
        }
        pwd.setText("4321");
        click(screen, "Login");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(list.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(start(next) instanceof list);
    }

    /** J04: the hint gives back the password; an empty or wrong hint gets its message; Cancel closes. */
    @Test
    public void forgotPasswordShowsItForTheRightHint() {
        db().ensureDatabaseExists();
        // The stored hint ends with a space while the third case types "tiger" without it, so that
        // case passes only if login ignores the trailing space.
        db().executeSql("update GenSetting set upassword='4321', pwdhint='tiger '");
        login screen = (login) launch();
        String[][] cases = {{"", "Enter Valid Password Hint."}, {"lion", "Invalid Password Hint, Please Try again..."},
                {"tiger", "Your Current Password is - 4321"}};
        for (String[] c : cases) {
            // Each case opens a fresh dialog through Forgot Password. The dialog's custom view is
            // the EditText itself, so the text goes straight into it.
            AlertDialog dialog = hintDialog(screen);
            ((EditText) shadowOf(dialog).getView()).setText(c[0]);
            button(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = hintDialog(screen);
        // Cancel only dismisses the dialog; no toast is checked here.
        button(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    /** J05: without the permissions the dashboard asks for them (101); with them it is online. The id is padded to 16. */
    @Test
    public void dashboardAsksPermissionsAndPadsDeviceId() throws Exception {
        // The assertion compares lists, so the dashboard must request exactly these ten
        // permissions in this order.
        String[] wanted = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // The id is cached in a private static field. Reflection clears it before each launch and
        // in finally, so each launch reads the ANDROID_ID set just before it.
        Field cache = list.DeviceIdHelper.class.getDeclaredField("cachedId");
        cache.setAccessible(true);
        try {
            cache.set(null, null); // as in a new process: the id is read again (it is kept for the process)
            setAndroidId("a1b2c3d4e5");
            Activity dashboard = launch();
            ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
            assertEquals(101, asked.requestCode);
            assertEquals(Arrays.asList(wanted), Arrays.asList(asked.requestedPermissions));
            assertFalse(AppConfig.isOnlineMode);
            // The ten characters a1b2c3d4e5 get six leading zeros to reach 16, giving
            // 000000a1b2c3d4e5. Without the permissions the dashboard stays offline.
            assertEquals("000000a1b2c3d4e5", AppConfig.companyAddress);

            // a device whose ANDROID_ID is "0" gets the SHA-1 of it, stored back as "DeviceID"
            cache.set(null, null);
            setAndroidId("0");
            // With all ten permissions granted beforehand, no request is recorded and the
            // dashboard goes online.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
            dashboard = launch();
            assertNull(shadowOf(dashboard).getLastRequestedPermission());
            assertTrue(AppConfig.isOnlineMode);
            assertEquals("B6589FC6AB0DC82CF12099D1C2D40AB994E8410C", AppConfig.companyAddress);
            // The derived id is written back to Settings.Secure under DeviceID and read here
            // through the dashboard's resolver.
            assertEquals(AppConfig.companyAddress, Settings.Secure.getString(dashboard.getContentResolver(), "DeviceID"));
        } finally {
            cache.set(null, null);
        }
    }

    /** J07: picking a company loads its GenSetting and LangMaster rows; "Select Company" sets company "0". */
    @Test
    public void selectingCompanyLoadsItsSettings() {
        seedCompany();
        // pagetype 1 is checked below as a line width of 40. ImportMethod and ExportMethod land in
        // tempTextD and exportMethod.
        db().executeSql("update GenSetting set InvTitle='Sunrise Traders Pvt', Invheader1='Ring Road', pagetype='1', qtydecimal='3',"
                + " ratedecimal='0', printertype='1', printerip='127.0.0.1', fqrequired='0', HeadPh1='0261200009', ImportMethod='MANUAL', ExportMethod='AUTO'");
        db().executeSql("update LangMaster set Language='01'");
        // Cleared, so the MANUAL check below shows that choosing the company copied ImportMethod
        // into tempTextD.
        AppConfig.tempTextD = "";
        list dashboard = (list) launch();
        Spinner spinner = dashboard.findViewById(R.id.spinner_nav);
        // Two entries: the Select Company placeholder at position 0 and the seeded company C1 at
        // position 1. Before any pick, companyId is "0".
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("0", AppConfig.companyId);
        select(spinner, 1);
        assertEquals("C1", AppConfig.companyId);
        assertEquals("Sunrise Traders", AppConfig.companyName);
        assertEquals("Sunrise Traders Pvt", AppConfig.invoiceTitle);
        assertEquals("Ring Road", AppConfig.invoiceHeader1);
        assertEquals(40, AppConfig.lineWidth);
        assertEquals("2.500", AppConfig.rateFormat.format(2.5));
        assertEquals("3", AppConfig.quantityFormat.format(2.6));
        assertEquals("1", AppConfig.printerType);
        assertEquals("127.0.0.1", AppConfig.printerIp);
        assertTrue(AppConfig.freeQtyEnabled);
        assertEquals("0261200009", AppConfig.headOfficePhone1);
        assertEquals("MANUAL", AppConfig.tempTextD);
        assertEquals("AUTO", AppConfig.exportMethod);
        assertEquals("01", AppConfig.language);

        // Choosing the placeholder sets companyId back to "0"; the other loaded fields are not
        // checked after this.
        select(spinner, 0);
        assertEquals("0", AppConfig.companyId);
    }

    /** The dashboard's buttons each open their screen; Get IMEI (J09) shows the device id with OK. */
    @Test
    public void dashboardButtonsOpenTheirScreensAndDeviceIdDialog() {
        list dashboard = dashboard();
        // The permission request is the dashboard's first started intent. It is consumed here so
        // that each click below reads its own intent.
        assertEquals(REQUEST_PERMISSIONS, started().getAction());
        Object[][] routes = {{"Party List", neworder.class}, {"Master", listmaster.class}, {"Import", importdata.class},
                {"Export", exportdata.class}, {"Setting", SettingScreen.class}, {"HQ Setting", setting.class},
                {"Utility", UtilityScreen.class}, {"Call to Head", CalltoHead.class}};
        for (Object[] r : routes) {
            click(dashboard, (String) r[0]);
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            // The button label is the assertion message, so a failure names the button. start()
            // then shows that each target activity can be created.
            assertEquals((String) r[0], ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            assertEquals(r[1], start(next).getClass());
        }

        click(dashboard, "Get IMEI");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("IMEI NUMBER", shadowOf(dialog).getTitle());
        // The dialog's view is a LinearLayout whose first child shows the id, compared with
        // AppTest's DEVICE_ID.
        assertEquals(DEVICE_ID, ((TextView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).getText().toString());
        button(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // OK only closes the dialog; no screen is started.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /** J10: the manuals open the three PDFs, from the dashboard and from login. */
    @Test
    public void manualsOpenTheirPdfs() {
        db().ensureDatabaseExists();
        Activity dashboard = launch();
        // launch() gave the dashboard before a password existed and gives login once one is set,
        // so both screens' menus are tested.
        db().executeSql("update GenSetting set upassword='4321'");
        Activity login = launch();
        for (Activity screen : new Activity[]{dashboard, login}) {
            int[] items = {R.id.action_english, R.id.action_gujarati, R.id.action_hindi};
            String[] pdfs = {"salesplus.pdf", "salesplusg.pdf", "salesplush.pdf"};
            // Items and PDFs are matched by index: English to salesplus.pdf, Gujarati to
            // salesplusg.pdf, Hindi to salesplush.pdf, all under the same base URL.
            for (int i = 0; i < 3; i++) {
                shadowOf(screen).clickMenuItem(items[i]);
                Intent view = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals("http://downloads.example/plusacc/" + pdfs[i], view.getDataString());
            }
        }
    }

    /** J11: Rate us opens the store app, else the store's web page, else says so. */
    @Test
    public void rateUsOpensStore() {
        Activity dashboard = dashboard();
        // Drops the permission request so the next read gets the store intent.
        started();
        shadowOf(dashboard).clickMenuItem(R.id.action_rateus);
        assertEquals("market://details?id=com.welvatix.salesplus", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // With checkActivities on, startActivity fails for any intent nothing resolves. Both the
        // market URI and the web page then fail, and the toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app and no browser
        shadowOf(dashboard).clickMenuItem(R.id.action_rateus);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        String web = "https://play.google.com/store/apps/details?id=com.welvatix.salesplus";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registering a browser for the web URL alone lets the fallback succeed while the market
        // URI still fails.
        shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(dashboard).clickMenuItem(R.id.action_rateus);
        assertEquals(web, shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    /** J12: Back asks to confirm; No stays, Yes finishes. */
    @Test
    public void backAsksBeforeExit() {
        Activity dashboard = dashboard();
        // ACTION_UP of Back is not consumed. Only ACTION_DOWN opens the confirmation and returns
        // true.
        assertFalse(dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmation", shadowOf(dialog).getTitle());
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        button(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(dashboard.isFinishing());

        // A second Back opens a new dialog, so the latest dialog is read again.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    /** J08's refresh timer ends with its dashboard: after a rotation one runs, after the screen closes none. */
    @Test
    public void dashboardRefreshTimerEndsWithTheScreen() throws Exception {
        db().ensureDatabaseExists();
        online(true);
        AppConfig.autoSync = false; // as a licence that checks out leaves it
        AppConfig.userCode = "9825000001";
        AppConfig.syncServer = "127.0.0.1";
        // These settings put the dashboard on the path that starts its refresh timer; the finally
        // block resets them.
        AppConfig.tempTextD = "AUTO";
        // Timer threads already alive from earlier tests are counted first, so the checks compare
        // against this baseline rather than zero.
        List<Thread> others = timers();
        try {
            ActivityController<list> screen = Robolectric.buildActivity(list.class).setup();
            // waitFor polls because timer threads start and stop off the main thread. There is one
            // extra Timer thread after setup and still exactly one after recreate, so the first
            // screen's timer does not keep running. None is left after destroy.
            waitFor(() -> timers().size() == others.size() + 1);
            screen.recreate();
            waitFor(() -> timers().size() == others.size() + 1);
            screen.pause().stop().destroy();
            waitFor(() -> timers().size() == others.size());
        } finally {
            AppConfig.autoSync = true;
            AppConfig.userCode = AppConfig.syncServer = AppConfig.tempTextD = "";
        }
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number by default, so this counts every
     * live, unnamed Timer in the process, not only the dashboard's.
     */
    private static List<Thread> timers() {
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Timer-") && t.isAlive()) timers.add(t);
        return timers;
    }

    /**
     * Opens the hint dialog and checks its title, so each call gives a fresh, verified dialog.
     */
    private static AlertDialog hintDialog(login screen) {
        click(screen, "Forgot Password");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter Password Hint", shadowOf(dialog).getTitle());
        return dialog;
    }

    private static void setAndroidId(String id) {
        // Writes ANDROID_ID into Robolectric's settings store. The dashboard reads it on its next
        // launch once the id cache is cleared.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static String texts(View v) {
        // Joins the text of every TextView depth-first, separated by newlines. Views that are not
        // TextViews add an empty string, so the result can contain blank lines.
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append('\n').append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
