/*
 * Tests the licence jobs: the check at start, the licence information screen, registration and
 * surrender, against a local LicenseServerStub that records each call. The state involved is
 * global: AppConfig.autoSync (true is the demo state these tests expect), userCode and userRole,
 * lcReg.savedLicense, and a licence file under public Documents. @Before resets all of it and
 * starts the stub with HTTP routed to it. @After stops the stub, clears the JVM-wide proxy
 * properties, deletes the file and resets the fields again, so no later test inherits a licensed
 * state.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import com.welvatix.salesplus.util.LicenseFileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubs.LicenseServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06 the licence check at start, J66 licence information, J67 register, J68 surrender (lcReg). */
public class LicenceJobsTest extends AppTest {
    /**
     * Records each request's method and parameters, so tests check both what was sent and that
     * nothing was sent.
     */
    private final LicenseServerStub server = new LicenseServerStub();
    private File licence;

    @Before
    public void unlicensed() throws Exception {
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
        AppConfig.userRole = "";
        lcReg.savedLicense = "";
        // The file the check at start reads; tests write it only when needed, and @After deletes
        // it.
        licence = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SalesPlus/spdms.lic");
        server.start();
        server.routeHttpHere();
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are JVM-wide, so they are cleared for every test that follows.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        licence.delete();
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
        lcReg.savedLicense = "";
    }

    @Test
    public void startWithoutLicenceOrWithAnotherDevicesLicenceStaysDemo() throws Exception {
        // no licence file: the app starts in demo, and the settings hub offers to purchase
        list dashboard = dashboard();
        assertTrue(AppConfig.autoSync);
        assertEquals("Purchase License", registerLabel(dashboard));

        // a licence file written on another device does not open here: back to demo
        licence.getParentFile().mkdirs();
        // A '#'-separated record whose second field is a device id other than this host's.
        String record = "K7PQ2M9XW4RT8ZC3HB6NJ5DLA#7d20e95b1ac44f06#01#Asha Stores#Surat#India#9825000001#M#01-01-2025";
        LicenseFileWriter.write("7d20e95b1ac44f06", record, licence);
        // Setting autoSync false first proves that the check itself restores demo, not the state
        // left by the earlier launch.
        AppConfig.autoSync = false; // the check itself must put the app back to demo
        assertEquals("Purchase License", registerLabel((list) launch()));
        assertTrue(AppConfig.autoSync);

        // a file of this device holding an arbitrary key (issued for no device): refused as well
        LicenseFileWriter.write(DEVICE_ID, record.replace("7d20e95b1ac44f06", DEVICE_ID), licence);
        AppConfig.autoSync = false;
        assertEquals("Purchase License", registerLabel((list) launch()));
        assertTrue(AppConfig.autoSync);
    }

    @Test
    public void licenceScreenShowsDemoVersionAndDeviceId() {
        lcReg screen = licenceScreen();
        assertEquals("Demo", text(screen, R.id.txtexpiry));
        assertEquals("1.0", text(screen, R.id.lblversionname));
        assertEquals("Already Paid", text(screen, R.id.setting));
        assertTrue(screen.findViewById(R.id.txtparty).isEnabled());
        screen.findViewById(R.id.linfolayout).performLongClick();
        // A long press on the info layout shows the device id as a toast.
        assertEquals(DEVICE_ID, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerTravelsToTheLicenceServerWhichRefuses() throws Exception {
        lcReg screen = licenceScreen();
        // a harmless mistake: no name, nothing is sent
        screen.findViewById(R.id.setting).performClick();
        // Validation stops at the missing name before any request, so the stub records no call.
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls().isEmpty());

        fill(screen);
        screen.findViewById(R.id.setting).performClick();
        // Registration runs in the background; waitFor idles the looper until the screen finishes.
        waitFor(screen::isFinishing);
        assertEquals("Mobile No. Not Authorized", ShadowToast.getTextOfLatestToast());
        LicenseServerStub.Call call = server.calls().get(0);
        assertEquals("InsertTranData", call.method());
        Map<String, String> p = call.params();
        // The parameters are joined in this fixed order: refno is empty, pymttype is M for this
        // button and nCmp is 1.
        assertEquals("Asha Stores|Surat|India|" + DEVICE_ID + "|M||MOBDMS|9825000001|1",
                String.join("|", p.get("custnm"), p.get("city"), p.get("coun"), p.get("deviceid"), p.get("pymttype"),
                        p.get("refno"), p.get("prodid"), p.get("mobno"), p.get("nCmp")));
        assertTrue(AppConfig.autoSync);
        // A refused registration keeps the demo state and writes no licence file.
        assertFalse(licence.exists());

        // "Register Online" on a fresh screen sends an online ("O") request
        lcReg online = licenceScreen();
        fill(online);
        click(online, "Register Online");
        waitFor(online::isFinishing);
        assertEquals(2, server.calls().size());
        assertEquals("O", server.calls().get(1).params().get("pymttype"));
        assertEquals("Mobile No. Not Authorized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surrenderIsOfferedWhenLicensedAndRefusedByTheServer() throws Exception {
        list dashboard = dashboard();
        // begins behind the check: the state verifyLicenseOnStart leaves when a licence passes
        // (no key is made; the record is the one the check would have read)
        AppConfig.autoSync = false;
        AppConfig.userCode = "9825000001";
        AppConfig.userRole = "01-01-2026";
        lcReg.savedLicense = "NOKEY#" + DEVICE_ID + "#01#Asha Stores#Surat#India#9825000001#M#01-01-2025";
        SettingScreen hub = open(dashboard, "Setting");
        Button register = hub.findViewById(R.id.register);
        // When licensed, the hub's register button changes its label from "Purchase License".
        assertEquals("License Information", register.getText().toString());
        register.performClick();
        lcReg screen = start(shadowOf(hub).getNextStartedActivity());
        assertEquals("Surrender License", text(screen, R.id.setting));
        assertEquals("9825000001", text(screen, R.id.txtmobile));
        assertFalse(screen.findViewById(R.id.txtmobile).isEnabled());
        assertEquals(DEVICE_ID, text(screen, R.id.lbldevidno));
        assertEquals("01-01-2026", text(screen, R.id.txtexpiry));

        // asked first; Close sends nothing
        screen.findViewById(R.id.setting).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your License will be Surrendered...\nDo you want to Continue ?", shadowOf(ask).getMessage().toString());
        // The negative button is Close, and it must send nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(server.calls().isEmpty());

        screen.findViewById(R.id.setting).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        LicenseServerStub.Call call = server.calls().get(0);
        assertEquals("SurrenderLicense", call.method());
        // The three parameters are joined in the order the stub's map gives them.
        assertEquals(DEVICE_ID + "|MOBDMS|9825000001", String.join("|", call.params().values()));
        assertEquals("Please Contact Support To Surrender License.", ShadowToast.getTextOfLatestToast());
        // A refused surrender leaves the licensed state, so autoSync stays false.
        assertFalse(AppConfig.autoSync);
    }

    private String registerLabel(list dashboard) {
        // Opens the settings hub from the given dashboard and reads the register button's label.
        return text(open(dashboard, "Setting"), R.id.register);
    }

    private lcReg licenceScreen() {
        // Seeds the company, goes through the launcher and the hub's register button, and starts
        // the licence screen it asks for.
        seedCompany();
        SettingScreen hub = open(launch(), "Setting");
        hub.findViewById(R.id.register).performClick();
        return start(shadowOf(hub).getNextStartedActivity());
    }

    private static void fill(lcReg screen) {
        ((EditText) screen.findViewById(R.id.txtparty)).setText("Asha Stores");
        ((EditText) screen.findViewById(R.id.txtcity)).setText("Surat");
        ((EditText) screen.findViewById(R.id.txtcountry)).setText("India");
        ((EditText) screen.findViewById(R.id.txtmobile)).setText("9825000001");
    }
}
