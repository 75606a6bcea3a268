/*
 * Robolectric tests for the settings screens, the SMS screen, the head-office call screen and the
 * utility screen. Each test builds the dashboard with the shared test helpers, opens a screen from
 * it and works its widgets. It then checks the result three ways: the latest toast, the activity
 * the screen started, and rows read back with one(). A @Before method resets two AppConfig fields
 * before every test. The private helpers at the end seed and count vouchers, read shown bitmaps
 * and locate list rows for the tests above them.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvatix.salesplus.util.LicenseManager;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J58 settings hub, J63 company setup, J65 password, J42 SMS, J43 call head office, J44 HQ numbers, J45–J48 utilities. */
public class SettingsJobsTest extends AppTest {

    /**
     * Runs before every test, so each one starts with autoSync on and an empty user code. The
     * receipt tests use these same values for an app whose licence check did not pass.
     */
    @Before
    public void unlicensed() {
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
    }

    /**
     * Walks every hub entry in turn. Each click must queue exactly one started activity, and that
     * activity must be the expected class.
     */
    @Test
    public void settingsHubOpensEachEntry() {
        SettingScreen hub = open(dashboard(), "Setting");
        // Each pair is a hub label and the simple class name it should start. The full name is
        // built below by prefixing the package, so a renamed class fails with its label as the
        // message.
        String[][] entries = {{"Data Setting", "data_setting"}, {"Import/Export Setting", "ftpsetting"},
                {"Change Password", "change_password"}, {"Company Setup", "AllSetting"}, {"Printer Setup", "print_setup"},
                {"Voucher Setup", "voucher_setup"}, {"Bluetooth Setting", "BtSettings"}, {"Voucher No.", "ListVouNo"},
                {"Purchase License", "lcReg"}};
        for (String[] entry : entries) {
            click(hub, entry[0]);
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(entry[0], "com.welvatix.salesplus." + entry[1], intent.getComponent().getClassName());
            // Starting the captured intent and checking isFinishing shows that the opened screen
            // stays up and does not close itself during creation.
            assertFalse(entry[0], start(intent).isFinishing());
        }
    }

    @Test
    public void settingsHubAsksForACompanyFirst() {
        seedCompany();
        Activity dashboard = launch();
        // After seedCompany and a fresh launch, companyId is "0", which is the state in which the
        // four entries below must refuse.
        assertEquals("0", AppConfig.companyId);
        SettingScreen hub = open(dashboard, "Setting");
        started();
        for (String entry : new String[]{"Import/Export Setting", "Company Setup", "Printer Setup", "Voucher Setup"}) {
            // The assertion reads only the latest toast. Without a reset, the previous entry's
            // "Please Select Company" would still satisfy it even if this entry showed nothing.
            ShadowToast.reset();
            click(hub, entry);
            assertEquals(entry, "Please Select Company", ShadowToast.getTextOfLatestToast());
            // A refused entry must start no activity at all, not merely show the toast.
            assertNull(entry, shadowOf(hub).getNextStartedActivity());
        }
    }

    @Test
    public void companySetupSavesHeaderPhonesAndLogoFromCameraOrGallery() throws Exception {
        AllSetting setup = open(open(dashboard(), "Setting"), "Company Setup");
        ImageView logo = setup.findViewById(R.id.cmplogo);
        ((EditText) setup.findViewById(R.id.txttitle)).setText("Sunrise Traders Pvt Ltd");
        ((EditText) setup.findViewById(R.id.txthoph1)).setText("02612345678");

        // the gallery: the host's picker answers with an image
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers PNG bytes for the picked URI, so the screen's content-resolver read of that
        // URI gets a real 40×20 image.
        shadowOf(setup.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888))));
        Intent pick = logoOption(setup, "Choose from Gallery");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the picker's answer back as an activity result carrying the URI, as the gallery
        // would.
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Robolectric's shadow bitmap records the source it was made from. The description proves
        // the shown logo came from the picked URI.
        assertEquals("Bitmap for " + picked, shadowOf(shown(logo)).getDescription());

        // the camera: answers with its thumbnail
        Intent capture = logoOption(setup, "Take Photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The camera's thumbnail travels in the "data" extra of the result intent.
        shadowOf(setup).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        // assertSame, not equality: the ImageView must hold the very bitmap passed in the result.
        assertSame(thumbnail, shown(logo));
        shadowOf(setup).clickMenuItem(R.id.action_save);
        assertEquals("Setting Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // The title and first head-office phone are stored on the GenSetting row of company C1.
        assertEquals("Sunrise Traders Pvt Ltd|02612345678", one("select InvTitle||'|'||HeadPh1 from GenSetting where Cmpid='C1'"));
        // cmplogo holds a file path, so a non-empty file there shows the logo image was written
        // out on save.
        File saved = new File(one("select cmplogo from GenSetting where Cmpid='C1'"));
        assertTrue(saved.length() > 0);
        // Saving also refreshes the in-memory AppConfig copy of the head-office phone, not only
        // the table.
        assertEquals("02612345678", AppConfig.headOfficePhone1);

        // reopened, the form and the logo come back; "Remove Photo" clears the logo
        AllSetting again = start(new Intent(RuntimeEnvironment.getApplication(), AllSetting.class));
        assertEquals("Sunrise Traders Pvt Ltd", text(again, R.id.txttitle));
        // getCreatedFromPath shows the reopened screen loaded its logo from the file saved above.
        assertEquals(saved.getPath(), shadowOf(shown((ImageView) again.findViewById(R.id.cmplogo))).getCreatedFromPath());
        logoOption(again, "Remove Photo");
        shadowOf(again).clickMenuItem(R.id.action_save);
        // After "Remove Photo" and a save, the stored logo path is the empty string, not null.
        assertEquals("", one("select cmplogo from GenSetting where Cmpid='C1'"));
    }

    @Test
    public void changedPasswordIsAskedByTheLauncher() {
        change_password screen = open(open(dashboard(), "Setting"), "Change Password");
        // On this first change the current-password field is hidden. The second screen below is
        // the one that uses it.
        assertEquals(View.GONE, screen.findViewById(R.id.txtoldpwd).getVisibility());
        type(screen, R.id.txtnewpwd, "4321");
        type(screen, R.id.txtconfirmpwd, "4320");
        click(screen, "Save");
        // The mismatch is reported before the missing hint is, so the checks run in this order.
        assertEquals("Passwords do not match.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txtconfirmpwd, "4321");
        click(screen, "Save");
        assertEquals("Please Enter Password Hint.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txtpwdhint, "reversed");
        click(screen, "Save");
        assertEquals("Password Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The stored value is the typed password as it is, with its hint, on company C1's row.
        assertEquals("4321|reversed", one("select upassword||'|'||pwdhint from GenSetting where Cmpid='C1'"));

        // Once a password is saved, launching the app lands on the login screen instead of the
        // dashboard.
        assertTrue(launch() instanceof login);
        change_password next = start(new Intent(RuntimeEnvironment.getApplication(), change_password.class));
        // "1234" differs from the saved "4321", so the save must be refused.
        type(next, R.id.txtoldpwd, "1234");
        click(next, "Save");
        assertEquals("Invalid Current Password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsToAPartyReportsSentAndDelivered() throws Exception {
        Activity parties = open(dashboard(), "Party List");
        // The SMS icon lives inside the party's row, so the row is found first by its shown name.
        View row = row((ListView) parties.findViewById(R.id.listView), "Asha Stores");
        row.findViewById(R.id.imgsms).performClick();
        sendsms screen = start(shadowOf(parties).getNextStartedActivity());
        assertEquals("9825000001", text(screen, R.id.txsms));
        type(screen, R.id.smstxt, "Your balance is 1250.50 DB");
        shadowOf(screen).clickMenuItem(R.id.action_send);
        // The last sent message carries the number, the text and the pending intents the screen
        // registered for sent and delivered reports.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9825000001", sms.getDestinationAddress());
        assertEquals("Your balance is 1250.50 DB", sms.getText());

        // Firing the sent intent with a result code stands in for the radio's report. RESULT_OK
        // maps to the success toast.
        sms.getSentIntent().send(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper();
        assertEquals("Transmission successful", ShadowToast.getTextOfLatestToast());
        sms.getDeliveryIntent().send();
        ShadowLooper.idleMainLooper();
        assertEquals("Deliverd", ShadowToast.getTextOfLatestToast());
        // An error code such as RESULT_ERROR_NO_SERVICE maps to its own toast text.
        sms.getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
        ShadowLooper.idleMainLooper();
        assertEquals("No service", ShadowToast.getTextOfLatestToast());
        // a second send still reports once; leaving the screen ends the reports
        shadowOf(screen).clickMenuItem(R.id.action_send);
        // A baseline count, because the check after a second send is that exactly one more toast
        // appears.
        int toasts = ShadowToast.shownToastCount();
        sms.getSentIntent().send(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Destroying the screen must stop its reports. The count staying at toasts + 1 below shows
        // no receiver reacted.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        sms.getSentIntent().send(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void callToHeadShowsAndDialsTheHeadOfficeNumbers() {
        // HeadPh3 holds the text "No number found" rather than a number, to check that such a row
        // is not dialled.
        CalltoHead screen = open(dashboard("update GenSetting set HeadPh1='02612345678', HeadPh2='9825011111', HeadPh3='No number found' where Cmpid='C1'"), "Call to Head");
        assertEquals("Sunrise Traders", text(screen, R.id.lblcmpname));
        assertEquals("02612345678|9825011111|No number found",
                text(screen, R.id.tvHqPh1) + "|" + text(screen, R.id.tvHqPh2) + "|" + text(screen, R.id.tvHqPh3));

        started();
        screen.findViewById(R.id.llHqPh1).performClick();
        // The first number opens the dialer with ACTION_DIAL, while the second one calls at once
        // with ACTION_CALL.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:02612345678", dial.getAction() + " " + dial.getData());
        screen.findViewById(R.id.llHqPh2).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9825011111", call.getAction() + " " + call.getData());
        screen.findViewById(R.id.llHqPh3).performClick();
        // The row showing "No number found" starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the first "Call" button calls the first number
        click(screen, "Call");
        Intent button = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The message states what failed if the first "Call" button starts no activity.
        assertNotNull("the Call button starts no call", button);
        assertEquals(Intent.ACTION_CALL + " tel:02612345678", button.getAction() + " " + button.getData());
    }

    @Test
    public void hqSettingSavesTheNumbersInPreferences() {
        list dashboard = dashboard();
        setting screen = open(dashboard, "HQ Setting");
        type(screen, R.id.edtHqNo1, "02612345678");
        type(screen, R.id.edtHqNo3, "9825011111");
        // Despite its id, this button is the one that saves the HQ numbers.
        screen.findViewById(R.id.btnDeleteAllReceipt).performClick();
        assertEquals("Settings saved successfully", ShadowToast.getTextOfLatestToast());
        // The empty second field is stored as the text "No number found", while the filled ones
        // are stored as typed.
        assertEquals("02612345678|No number found|9825011111", String.join("|",
                pref("HqNo1"), pref("HqNo2"), pref("HqNo3")));

        setting again = open(dashboard, "HQ Setting");
        assertEquals("02612345678", text(again, R.id.edtHqNo1));
        // Reopened, the "No number found" placeholder shows as an empty field again.
        assertEquals("", text(again, R.id.edtHqNo2));

        // Call to Head shows and calls them, the company having no head-office numbers
        CalltoHead call = open(dashboard, "Call to Head");
        assertEquals("02612345678|No number found|9825011111", text(call, R.id.tvHqPh1) + "|" + text(call, R.id.tvHqPh2) + "|" + text(call, R.id.tvHqPh3));
        started();
        call.findViewById(R.id.llHqPh2).performClick();
        // As on the company path, the placeholder row dials nothing, and the third number is
        // called directly.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        call.findViewById(R.id.llHqPh3).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9825011111", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void utilityShowsTheDeviceId() {
        UtilityScreen screen = open(dashboard(), "Utility");
        click(screen, "Get IMEI");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("IMEI NUMBER", shadowOf(dialog).getTitle().toString());
        // The dialog's custom view holds the device id in its first child TextView.
        assertEquals(DEVICE_ID, ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void languageChoiceIsSavedToLangMaster() throws Exception {
        list dashboard = dashboard();
        UtilityScreen screen = open(dashboard, "Utility");
        Spinner languages = screen.findViewById(R.id.splang);
        assertEquals(1, languages.getSelectedItemPosition()); // the seeded ENGLISH (02)
        select(languages, 0);
        // Choosing position 0 writes code "01" both to LangMaster and to AppConfig.language.
        assertEquals("01", one("select Language from LangMaster"));
        assertEquals("01", AppConfig.language);
        // A newly opened Utility screen reads the stored code back and preselects position 0.
        assertEquals(0, ((Spinner) open(dashboard, "Utility").findViewById(R.id.splang)).getSelectedItemPosition());
        // after a restart the code read back from LangMaster still picks the Gujarati table
        select(((list) launch()).findViewById(R.id.spinner_nav), 1);
        assertEquals("\u0a82\u0a81\u0acb", LicenseManager.convertUnicodeToLegacy("\u00d7\u00d8\u00db\u00e9", AppConfig.language));
        // with no language stored the screen still opens, with none chosen
        db().executeSql("delete from LangMaster");
        // With LangMaster empty, the spinner falls back to its first position instead of failing.
        assertEquals(0, ((Spinner) open(dashboard, "Utility").findViewById(R.id.splang)).getSelectedItemPosition());
    }

    @Test
    public void partywiseOrderDeleteRemovesOnlyTheCheckedParties() {
        list dashboard = dashboard();
        seedVouchers();
        UtilityScreen screen = open(dashboard, "Utility");
        // OK with no party checked deletes nothing
        click(screen, "Delete Partywise Order");
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // counts() gives order_master, productwise_order and transactiontable row counts, two of
        // each after seedVouchers.
        assertEquals("2|2|2", counts());

        click(screen, "Delete Partywise Order");
        // accountList is the dialog's party list, one row per seeded party.
        ListView parties = screen.accountList;
        assertEquals(2, parties.getAdapter().getCount());
        ((CheckBox) row(parties, "Asha Stores")).setChecked(true);
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Asha Stores' order and its line are gone and both receipts remain, so only the checked
        // party's order data is deleted.
        assertEquals("1|1|2", counts());
        assertEquals("P002", one("select group_concat(party_code) from productwise_order"));
    }

    @Test
    public void partywiseReceiptDeleteAsksFirst() {
        list dashboard = dashboard();
        seedVouchers();
        UtilityScreen screen = open(dashboard, "Utility");
        click(screen, "Delete Partywise Receipt");
        ((CheckBox) row(screen.accountList, "Bharat Mart")).setChecked(true);
        // Cancelling the confirmation must delete nothing even though a party is checked.
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2|2|2", counts());

        click(screen, "Delete Partywise Receipt");
        ((CheckBox) row(screen.accountList, "Bharat Mart")).setChecked(true);
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Only Bharat Mart's receipt goes, and orders are untouched. P001's receipt is the one
        // left.
        assertEquals("2|2|1", counts());
        assertEquals("P001", one("select group_concat(party_code) from transactiontable"));
    }

    /**
     * Gives each of P001 and P002 one order, one order line and one receipt. The last character of
     * the party code ('1' or '2') serves as the id, so the two parties' rows never share an id.
     */
    private static void seedVouchers() {
        for (String p : new String[]{"P001", "P002"}) {
            db().executeSql("insert into order_master (id,party_code,cmpid,cmpname,total_qty,total_free_qty,lProcess,cAction)"
                    + " values ('" + p.charAt(3) + "','" + p + "','C1','Sunrise Traders','2','0','False','A')");
            db().executeSql("insert into productwise_order (_id,Date,cmpid,party_code,product_code,qty_of_perticular_product,rate,total)"
                    + " values ('" + p.charAt(3) + "','2025-01-10','C1','" + p + "','PR01','2','120','240')");
            db().executeSql("insert into transactiontable (id,party_code,cmpid,date,payment_type,amount,cAction)"
                    + " values ('" + p.charAt(3) + "','" + p + "','C1','2025-01-10','CASH','500','A')");
        }
    }

    private static String counts() {
        // A single query joins the three counts with '|', e.g. "2|2|2" straight after seeding.
        return one("select (select count(*) from order_master)||'|'||(select count(*) from productwise_order)||'|'||(select count(*) from transactiontable)");
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable. Any other drawable makes the cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Taps the logo to open its option list and picks the named option. It returns whatever
     * activity that option started, so tests can inspect the picker or camera intent.
     */
    private static Intent logoOption(AllSetting setup, String option) {
        setup.findViewById(R.id.cmplogo).performClick();
        choose(option);
        return shadowOf(setup).getNextStartedActivity();
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String pref(String key) {
        // Reads the default shared preferences, returning null for a key never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The list row that shows a text (laid out by the list itself). */
    private static View row(ListView list, String label) {
        // Measuring and laying out the list makes it create its row views. Without this the list
        // has no children for find() to search.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View v = find(list, label);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
