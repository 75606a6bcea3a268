/*
 * Tests for the masters hub reached from the dashboard: its links to the area, city, state,
 * account and group lists; the current location's address dialog; adding, editing, refusing,
 * picking from a contact and deleting accounts; and the add, rename, search and delete flow of
 * states, cities and areas. Each test starts from the dashboard with company C1 selected, opens
 * screens by button label or menu id, and checks views, toasts, dialogs and the database rows the
 * screens write. The private helpers drive menus, long-press options, searches and resumes, and
 * flatten rows into text such as "Asha Stores|Surat||;". HostContacts is a content provider over
 * an in-memory SQLite database; it answers the contact pick.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J69-J78: the masters hub, the location address, accounts, states, cities and areas. */
public class MasterJobsTest extends AppTest {

    // ---- J69 the masters hub ----

    @Test
    public void j69_dashboardMasterButtonOpensTheHubAndEveryMasterList() {
        // The label and class arrays pair up by index, so both must keep the same order. Each
        // label is opened from the same hub and must reach the class at its index. The label is
        // the assertion message, so a failure names the button.
        listmaster hub = hub();
        String[] buttons = {"Area", "City", "State", "Account", "Group"};
        Class<?>[] screens = {arealist.class, citylist.class, statelist.class, acclist.class, banklist.class};
        for (int i = 0; i < buttons.length; i++) {
            Activity screen = open(hub, buttons[i]);
            assertEquals(buttons[i], screens[i], screen.getClass());
        }
    }

    // ---- J70 the current location's address ----

    @Test
    @Config(shadows = HostGeocoder.class)
    public void j70_locationShowsTheGeocodedAddressAndKeepsIt() {
        listmaster hub = hub();
        // The geocoder shadow maps these coordinates to two address lines, and the network fix at
        // the same coordinates is the position the Location button reads.
        HostGeocoder.place(21.1702, 72.8311, "12 Ring Road", "Surat 395002");
        fix(LocationManager.NETWORK_PROVIDER, 21.1702, 72.8311);
        click(hub, "Location");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Location Info.", shadowOf(dialog).getTitle().toString());
        // Each address line is followed by a newline after the "Address:" label. The preference
        // keeps the same lines without the label.
        assertEquals("Address:     12 Ring Road\nSurat 395002\n", texts(shadowOf(dialog).getView()));
        assertEquals("12 Ring Road\nSurat 395002\n", PreferenceManager.getDefaultSharedPreferences(hub).getString("LocationInfo", null));
        // OK closes the dialog. The rest of the test checks that a later position update opens no
        // new dialog.
        button(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // a later fix from the location manager opens no further dialog
        android.location.Location moved = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(21.2);
        moved.setLongitude(72.9);
        moved.setTime(System.currentTimeMillis());
        // The count is taken before the simulated update, so any dialog opened by the update would
        // raise it. Idling the main looper delivers the update before the count is compared.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        shadowOf((LocationManager) hub.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(moved);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void j70_aTapWithNoFixYetStopsAskingWhenTheScreenCloses() {
        // GPS is enabled but has no fix yet, so the tap can only toast. Destroying the screen must
        // then remove every update listener it registered, which the empty listener set checks.
        listmaster hub = hub();
        grantLocation();
        LocationManager lm = (LocationManager) hub.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(hub, "Location");
        assertEquals("Location can't be retrieved", ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(hub);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void j70_noFixOrNoAddressIsTold() {
        listmaster hub = hub();
        grantLocation();
        // With no provider enabled, the tap only toasts.
        click(hub, "Location");   // no provider is on
        assertEquals("Location can't be retrieved", ShadowToast.getTextOfLatestToast());
        // Passes when no dialog has been shown, or when the latest dialog is not the address
        // dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && "Location Info.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // a fix the geocoder (Robolectric's, knowing no place) cannot name: an empty dialog, nothing kept
        fix(LocationManager.GPS_PROVIDER, 20.3893, 72.9106);
        click(hub, "Location");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Info.", shadowOf(dialog).getTitle().toString());
        assertEquals("", texts(shadowOf(dialog).getView()));
        assertNull(PreferenceManager.getDefaultSharedPreferences(hub).getString("LocationInfo", null));
    }

    // ---- J71-J75 accounts ----

    @Test
    public void j71_accountListShowsEveryCompanyAndSearchFilters() throws InterruptedException {
        listmaster hub = hub();
        // A second company's account with FIELD90 '-75.5'. Its row below reads "75.50|DB". The
        // seeded accounts leave both balance columns blank, as in "Asha Stores|Surat||".
        db().executeSql("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD05,FIELD17,FIELD19,FIELD90,FIELD99,MOBILE,ldefault)"
                + " values ('C2','Dev Agencies','Q001','Zeel Kirana','G0000009','Navsari','North','-75.5','0','','0')");
        acclist accounts = open(hub, "Account");
        // The header shows the selected company's name, while the rows come from both companies,
        // in name order.
        assertEquals("Sunrise Traders", text(accounts, R.id.txtnav));
        ListView rows = accounts.findViewById(R.id.listViewacc);
        assertEquals("Asha Stores|Surat||;Bharat Mart|Vapi||;Zeel Kirana|Navsari|75.50|DB;", rowTexts(rows));
        // "vapi" matches Bharat Mart's city "Vapi" despite the different case.
        search(accounts, "vapi");
        assertEquals("Bharat Mart|Vapi||;", rowTexts(rows));
        search(accounts, "");
        assertEquals(3, rows.getAdapter().getCount());
        // an account added after the search shows when the list is back
        addaccount add = start(menu(accounts, R.id.action_add));
        add.nameInput.setText("Hetal Joshi");
        menu(add, R.id.action_save);
        // Pause and resume make the list reload. The count is awaited because the rows reach the
        // adapter only after its filter publishes.
        resume(accounts);
        waitFor(() -> rows.getAdapter().getCount() == 4);
    }

    @Test
    public void j72_addAccountSavesItForTheCompanyAndItCanTakeAnOrder() {
        list dash = dashboard();
        // City codes follow insertion order, so Surat gets 1 and Navsari gets 2. The saved row
        // below shows code 2 for Navsari.
        db().executeSql("insert into CityMaster (CityName) values ('Surat'), ('Navsari')");
        db().executeSql("insert into StateMaster (StateName) values ('Gujarat')");
        db().executeSql("insert into AreaMaster (AreaName) values ('East')");
        acclist accounts = open(open(dash, "Master"), "Account");
        addaccount add = start(menu(accounts, R.id.action_add));
        // A new account starts on this group with the address fields shown.
        assertEquals("Sundry Debtors", spinnerText(add.groupSpinner));   // the default group
        assertEquals(View.VISIBLE, add.addressLayout.getVisibility());
        add.nameInput.setText("Chirag Traders");
        add.openingBalanceInput.setText("700.50");
        // Spinner positions are the ones the inline labels name. The saved row shows state and
        // area with code 1.
        select(add.crdbSpinner, 2);       // DEBIT
        select(add.citySpinner, 2);       // Navsari
        select(add.stateSpinner, 1);
        select(add.areaSpinner, 1);
        add.mobileInput.setText("9825000003");
        menu(add, R.id.action_save);
        assertTrue(add.isFinishing());
        // Worked example: 700.50 entered with DEBIT is stored as -700.5 in both FIELD90 and
        // FIELD99, with ldefault 1 and a generated FIELD01 that starts with AM.
        assertEquals("C1|Sunrise Traders|Chirag Traders|G0000009|PR|2|Navsari|1|Gujarat|1|East|-700.5|-700.5|9825000003|1", one(
                "select cmpid||'|'||cmpname||'|'||FIELD02||'|'||FIELD05||'|'||FIELD07||'|'||FIELD16||'|'||FIELD17||'|'||FIELD51||'|'||FIELD52||'|'||FIELD18||'|'||FIELD19"
                        + "||'|'||FIELD90||'|'||FIELD99||'|'||MOBILE||'|'||ldefault from AccountMaster where FIELD01 like 'AM%'"));
        // The generated code is kept so it can be matched against the party code the order
        // carries.
        String code = one("select FIELD01 from AccountMaster where FIELD02 = 'Chirag Traders'");
        resume(accounts);
        // Two seeded accounts plus the new one.
        assertEquals(3, ((ListView) accounts.findViewById(R.id.listViewacc)).getAdapter().getCount());

        // the party list of the selected company offers it, and it takes an order
        neworder parties = open(dash, "Party List");
        ListView partyRows = parties.findViewById(R.id.listView);
        // Scans the party rows for the one whose getFax() returns the new name. at stays -1 when
        // no row matches.
        int at = -1;
        for (int i = 0; i < partyRows.getAdapter().getCount(); i++)
            if (((Party) partyRows.getAdapter().getItem(i)).getFax().equals("Chirag Traders")) at = i;
        assertTrue("new account in the party list", at >= 0);
        // Tapping the row starts orderinv with the account's generated code as the partycode
        // extra.
        partyRows.performItemClick(null, at, at);
        Intent order = shadowOf(parties).getNextStartedActivity();
        assertEquals(orderinv.class.getName(), order.getComponent().getClassName());
        assertEquals(code, order.getStringExtra("partycode"));
        orderinv o = start(order);
        o.addProductByBarcode("8901000000011", o);   // Tea 250g, 2 at 120
        ShadowLooper.idleMainLooper();
        o.qtyInput.setText("2");
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        menu(o, R.id.action_save);
        assertEquals(code + "|C1|2.0", one("select party_code||'|'||cmpid||'|'||total_qty from order_master"));
        assertEquals(code + "|PR01|240.00", one("select party_code||'|'||product_code||'|'||total from productwise_order"));
        // and the dashboard's company list keeps one entry per company
        assertEquals(2, ((android.widget.Spinner) ((list) launch()).findViewById(R.id.spinner_nav)).getCount());
    }

    @Test
    public void j72_emptyOrDuplicateAccountNameIsRefused() {
        // Two spaces count as empty. "asha STORES" matches the seeded Asha Stores regardless of
        // case. The screen stays open, and only the two seeded accounts exist.
        acclist accounts = open(hub(), "Account");
        addaccount add = start(menu(accounts, R.id.action_add));
        add.nameInput.setText("  ");
        menu(add, R.id.action_save);
        assertEquals("please enter accountname", ShadowToast.getTextOfLatestToast());
        add.nameInput.setText("asha STORES");
        menu(add, R.id.action_save);
        assertEquals("AccountName already exist", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("2", one("select count(*) from AccountMaster"));
    }

    @Test
    public void j73_editAnAccountFromTheList() throws InterruptedException {
        listmaster hub = hub();
        // city 1, whose code is part of city 11's
        db().executeSql("insert into CityMaster (CityName) values ('Navsari'), ('Surat')");
        // An explicit code 11, whose digits begin with Navsari's code 1.
        db().executeSql("insert into CityMaster (CityCode,CityName) values (11,'Karjan')");
        // Navsari's code is 1, and the balance -500 is stored in FIELD90 and FIELD99.
        insertMadeAccount("AM123456", "Chirag Traders", "-500", "1", "Navsari");
        acclist accounts = open(hub, "Account");
        ListView rows = accounts.findViewById(R.id.listViewacc);
        // Sorted by name, the rows are Asha Stores, Bharat Mart and Chirag Traders, so position 2
        // is the inserted account. The intent carries _id 1 and its code.
        rows.performItemClick(null, 2, 2);
        Intent intent = shadowOf(accounts).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("_id", 0));
        assertEquals("AM123456", intent.getStringExtra("GenAcCode"));
        addaccount edit = start(intent);
        assertEquals("Chirag Traders", edit.nameInput.getText().toString());
        assertEquals("DEBIT", spinnerText(edit.crdbSpinner));
        // Navsari is selected rather than Karjan (code 11), so the stored city code is matched as
        // a whole value.
        assertEquals("Navsari", spinnerText(edit.citySpinner));
        edit.nameInput.setText("Chirag Traders & Co");
        edit.mobileInput.setText("9825000009");
        menu(edit, R.id.action_save);
        assertTrue(edit.isFinishing());
        // Balance, city code and company stay as stored. The count of three shows the save updated
        // the row rather than adding one.
        assertEquals("Chirag Traders & Co|-500|1|Navsari|9825000009|C1", one(
                "select FIELD02||'|'||FIELD90||'|'||FIELD16||'|'||FIELD17||'|'||MOBILE||'|'||cmpid from AccountMaster where FIELD01 = 'AM123456'"));
        assertEquals("3", one("select count(*) from AccountMaster"));
        // back on the list with no search in the box, every account shows once its filter has run
        resume(accounts);
        // Once the filter has run, the adapter's visible list is a different object from its full
        // list. Only then are all three rows counted.
        waitFor(() -> accounts.adapter.visibleItems != accounts.adapter.allItems);
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void j73_aDebitAccountSavedWithItsBalanceBoxEmptiedStaysDebit() {
        // The stored -500 appears as DEBIT with 500 in the box. Emptying the box and saving keeps
        // -500 in both balance columns.
        insertMadeAccount("AM123456", "Chirag Traders", "-500", "1", "Navsari");
        acclist accounts = open(hub(), "Account");
        ((ListView) accounts.findViewById(R.id.listViewacc)).performItemClick(null, 2, 2);
        addaccount edit = start(shadowOf(accounts).getNextStartedActivity());
        // Idling lets the spinners' selections and the balance text reach the views before they
        // are read.
        ShadowLooper.idleMainLooper();   // the spinners' selections reach the screen
        assertEquals("DEBIT|500", spinnerText(edit.crdbSpinner) + "|" + edit.openingBalanceInput.getText());
        edit.openingBalanceInput.setText("");   // the stored balance is kept
        menu(edit, R.id.action_save);
        assertEquals("-500|-500", one("select FIELD90||'|'||FIELD99 from AccountMaster where FIELD01 = 'AM123456'"));
    }

    @Test
    public void j73_j75_theDefaultAccountCanBeNeitherChangedNorDeleted() {
        listmaster hub = hub();
        // The default account is refused even with ldefault '0', so the refusal does not depend on
        // that column.
        db().executeSql("update AccountMaster set ldefault = '0' where FIELD01 = 'P001'");   // as a party download leaves it
        acclist accounts = open(hub, "Account");
        ListView rows = accounts.findViewById(R.id.listViewacc);
        rows.performItemClick(null, 0, 0);
        assertEquals("You cannot Change Default Account.", ShadowToast.getTextOfLatestToast());
        option(rows, 0, "Change Account");
        assertEquals("You cannot Change Default Account.", ShadowToast.getTextOfLatestToast());
        // Drains every started intent; none may be addaccount. Intents with no component compare
        // as null.
        for (Intent i; (i = shadowOf(accounts).getNextStartedActivity()) != null; )
            assertNotEquals(addaccount.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        option(rows, 0, "Delete Account");
        assertEquals("You cannot Delete Default Account.", ShadowToast.getTextOfLatestToast());
        // Both seeded accounts remain.
        assertEquals("2", one("select count(*) from AccountMaster"));
    }

    @Test
    public void j74_fillAnAccountFromAPickedContact() {
        // HostContacts is registered under the contacts authority, so the pick's queries reach it.
        // Clearing data makes the next add rebuild the tables with only these three contacts.
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        HostContacts.data = null;
        HostContacts.add(6, "Kiran Patel", "98250 11111", "kiran@example.com");
        // The padded number is expected back trimmed as 9825022222.
        HostContacts.add(7, "Meena Shah", " 9825022222 ", "meena@example.com");
        HostContacts.add(8, "Only Mail", null, "only@example.com");
        addaccount add = start(menu(open(hub(), "Account"), R.id.action_add));
        // The contact menu item returns the pick intent it started.
        Intent pick = menu(add, R.id.action_contact);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The result URI ends in contact id 7. The provider answers it by _id, then serves the
        // phone and e-mail rows.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("Meena Shah|9825022222|meena@example.com", add.nameInput.getText() + "|" + add.mobileInput.getText() + "|" + add.emailInput.getText());
        // a contact with no phone number fills nothing; a cancelled pick neither
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 8)));
        shadowOf(add).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Meena Shah|9825022222|meena@example.com", add.nameInput.getText() + "|" + add.mobileInput.getText() + "|" + add.emailInput.getText());
        // The saved row holds the trimmed mobile and the e-mail.
        menu(add, R.id.action_save);
        assertEquals("9825022222|meena@example.com", one("select MOBILE||'|'||EMAIL from AccountMaster where FIELD02 = 'Meena Shah'"));
    }

    @Test
    public void j75_deleteAnAccountAfterConfirmation() throws InterruptedException {
        // Three accounts exist now: Asha Stores, Bharat Mart and Chirag Traders.
        insertMadeAccount("AM123456", "Chirag Traders", "-500", "1", "Navsari");
        acclist accounts = open(hub(), "Account");
        ListView rows = accounts.findViewById(R.id.listViewacc);
        option(rows, 1, "Delete Account");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Record", shadowOf(confirm).getTitle().toString());
        // Cancelling the confirmation keeps all three rows.
        button(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3", one("select count(*) from AccountMaster"));
        // with no search in the box, the accounts left show once the list's filter has run
        option(rows, 2, "Delete Account");
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> accounts.adapter.visibleItems != accounts.adapter.allItems);
        assertEquals("Asha Stores|Surat||;Bharat Mart|Vapi||;", rowTexts(rows));
        // searched down to the one row, the long-press acts on the account shown
        search(accounts, "bharat");
        // In the filtered list, row 0 is Bharat Mart, not Asha Stores, which sits at row 0 of the
        // full list. Only P001 remains afterwards.
        option(rows, 0, "Delete Account");
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("P001", one("select group_concat(FIELD01) from AccountMaster"));
        // the deleted row leaves the list that the search still filters
        waitFor(() -> rows.getAdapter().getCount() == 0);
        search(accounts, "");
        assertEquals("Asha Stores|Surat||;", rowTexts(rows));
    }

    // ---- J76 states ----

    @Test
    public void j76_statesAddListSearchRenameDelete() {
        // The state list starts empty. Each add screen finishes on save.
        statelist states = open(hub(), "State");
        ListView rows = states.findViewById(R.id.listViewstate);
        assertEquals(0, rows.getAdapter().getCount());
        for (String name : new String[]{"Maharashtra", "Gujarat"}) {
            addstate add = start(menu(states, R.id.action_add));
            add.stateNameInput.setText(name);
            menu(add, R.id.action_save);
            assertTrue(add.isFinishing());
        }
        resume(states);
        // Rows are sorted by name, whatever the order they were entered.
        assertEquals("Gujarat;Maharashtra;", rowTexts(rows));
        search(states, "mah");
        assertEquals("Maharashtra;", rowTexts(rows));
        search(states, "");

        // A tap opens the edit screen filled with the tapped state's name.
        rows.performItemClick(null, 0, 0);   // tap: rename
        addstate rename = start(shadowOf(states).getNextStartedActivity());
        assertEquals("Gujarat", rename.stateNameInput.getText().toString());
        rename.stateNameInput.setText("Gujarat State");
        menu(rename, R.id.action_save);
        resume(states);
        assertEquals("Gujarat State;Maharashtra;", rowTexts(rows));

        // The long-press "Modify State" opens row 1, Maharashtra.
        option(rows, 1, "Modify State");
        assertEquals("Maharashtra", ((addstate) start(shadowOf(states).getNextStartedActivity())).stateNameInput.getText().toString());
        option(rows, 1, "Delete State");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete State", shadowOf(confirm).getTitle().toString());
        // Cancelling keeps both states.
        button(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", one("select count(*) from StateMaster"));
        option(rows, 1, "Delete State");
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // A confirmed delete refreshes the list without a resume.
        assertEquals("Gujarat State;", rowTexts(rows));
        assertEquals("Gujarat State", one("select group_concat(StateName) from StateMaster"));
    }

    @Test
    public void j76_emptyOrDuplicateStateIsRefused() {
        // An empty name gets its own message. " GUJARAT " is refused as existing, so names are
        // compared trimmed and without case. The count stays 1.
        db().executeSql("insert into StateMaster (StateName) values ('Gujarat')");
        addstate add = start(menu(open(hub(), "State"), R.id.action_add));
        menu(add, R.id.action_save);
        assertEquals("State can not be empty", ShadowToast.getTextOfLatestToast());
        add.stateNameInput.setText(" GUJARAT ");
        menu(add, R.id.action_save);
        assertEquals("State already exist", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("1", one("select count(*) from StateMaster"));
    }

    // ---- J77 cities ----

    @Test
    public void j77_citiesAddRenameListDelete() {
        // Cities follow the same add, refuse, rename and delete flow as states, starting from an
        // empty list.
        citylist cities = open(hub(), "City");
        ListView rows = cities.findViewById(R.id.listViewcity);
        addcity add = start(menu(cities, R.id.action_add));
        menu(add, R.id.action_save);
        assertEquals("City can not be empty", ShadowToast.getTextOfLatestToast());
        add.cityNameInput.setText("Vapi");
        menu(add, R.id.action_save);
        assertTrue(add.isFinishing());
        add = start(menu(cities, R.id.action_add));
        add.cityNameInput.setText("VAPI");
        menu(add, R.id.action_save);
        // "VAPI" is refused as a duplicate of Vapi. The same still-open screen then accepts Surat.
        assertEquals("City already exist", ShadowToast.getTextOfLatestToast());
        add.cityNameInput.setText("Surat");
        menu(add, R.id.action_save);
        resume(cities);
        assertEquals("Surat;Vapi;", rowTexts(rows));

        // Sorted as Surat, Vapi, so row 1 is Vapi.
        rows.performItemClick(null, 1, 1);
        addcity rename = start(shadowOf(cities).getNextStartedActivity());
        assertEquals("Vapi", rename.cityNameInput.getText().toString());
        rename.cityNameInput.setText("Valsad");
        menu(rename, R.id.action_save);
        resume(cities);
        assertEquals("Surat;Valsad;", rowTexts(rows));

        // Row 0 is Surat, the one deleted.
        option(rows, 0, "Delete City");
        assertEquals("Delete City", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Valsad;", rowTexts(rows));
        assertEquals("Valsad", one("select group_concat(CityName) from CityMaster"));
    }

    // ---- J78 areas ----

    @Test
    public void j78_areasAddRenameListDelete() {
        // Areas follow the same flow, with rename reached through the long-press menu.
        arealist areas = open(hub(), "Area");
        ListView rows = areas.findViewById(R.id.listViewarea);
        addarea add = start(menu(areas, R.id.action_add));
        // A single space is refused as empty.
        add.areaNameInput.setText(" ");
        menu(add, R.id.action_save);
        assertEquals("Area can not be enpty", ShadowToast.getTextOfLatestToast());
        add.areaNameInput.setText("West");
        menu(add, R.id.action_save);
        assertTrue(add.isFinishing());
        add = start(menu(areas, R.id.action_add));
        add.areaNameInput.setText("west");
        menu(add, R.id.action_save);
        assertEquals("Area already exist", ShadowToast.getTextOfLatestToast());
        add.areaNameInput.setText("East");
        menu(add, R.id.action_save);
        resume(areas);
        assertEquals("East;West;", rowTexts(rows));

        // Row 1 is West after sorting East, West.
        option(rows, 1, "Modify Area");
        addarea rename = start(shadowOf(areas).getNextStartedActivity());
        assertEquals("West", rename.areaNameInput.getText().toString());
        rename.areaNameInput.setText("West Zone");
        menu(rename, R.id.action_save);
        resume(areas);
        assertEquals("East;West Zone;", rowTexts(rows));

        option(rows, 0, "Delete Area");
        assertEquals("Delete Area", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Cancelling keeps both areas.
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", one("select count(*) from AreaMaster"));
        option(rows, 0, "Delete Area");
        // Confirming removes East and refreshes the list at once.
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("West Zone;", rowTexts(rows));
    }

    // ---- helpers ----

    /** The masters hub, reached from the dashboard's Master button with C1 selected. */
    private listmaster hub() {
        // Each call builds a new dashboard and hub.
        return open(dashboard(), "Master");
    }

    /** Picks a menu item and returns the intent it started, if any. */
    private static Intent menu(Activity a, int id) {
        // Idling runs the work the menu click posted. The return is null when nothing was started.
        // Each call takes one intent off the started queue.
        shadowOf(a).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Long-presses a row and picks an entry of the options dialog it shows. */
    private static void option(ListView rows, int position, String entry) {
        // Calls the long-click listener directly with a null view, using the position as both
        // position and id. The entry is then chosen by its text in the options dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        choose(entry);
    }

    /** Types into the screen's SearchView and waits for the list's filter to publish. */
    private static void search(Activity a, String text) {
        // Idling first runs pending main-thread work before the toolbar's menu is read.
        ShadowLooper.idleMainLooper();
        SearchView sv = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing false only changes the query text; it does not submit.
        sv.setQuery(text, false);
        // Twenty rounds of 50 ms, about one second. The main looper is idled after each, so a
        // result published from the filter's worker thread reaches the list. An interrupt fails
        // the test.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static void resume(Activity a) {
        // Pause then resume runs the screen's onResume again, which is what reloads the lists
        // here. Idling lets the posted updates land.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        ShadowLooper.idleMainLooper();
    }

    private static String spinnerText(android.widget.Spinner s) {
        // Builds a fresh view for the selected position and reads its text1 field.
        return texts(s.getAdapter().getView(s.getSelectedItemPosition(), null, s).findViewById(android.R.id.text1));
    }

    /** Each row's texts joined by |, rows ended by ;. */
    private static String rowTexts(ListView rows) {
        // Each row is built with no recycled view, so it reflects only the adapter's data. For
        // example, two states give "Gujarat;Maharashtra;".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            sb.append(texts(rows.getAdapter().getView(i, null, rows))).append(';');
        return sb.toString();
    }

    private static String texts(View v) {
        // A TextView returns its own text without looking deeper, which includes any TextView
        // subclass.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        List<String> parts = new ArrayList<>();
        // A ViewGroup joins its children's texts recursively with "|". Any other view yields "",
        // so an empty column still adds its separator.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) parts.add(texts(((ViewGroup) v).getChildAt(i)));
        return String.join("|", parts);
    }

    /** An account as addaccount writes it (every column set) for company C1. */
    private static void insertMadeAccount(String code, String name, String opening, String cityCode, String city) {
        // The arguments bind in order to FIELD01, FIELD02, FIELD16, FIELD17, FIELD90 and FIELD99,
        // so the opening balance fills both balance columns. ldefault is '1' and the other columns
        // are fixed as the values list shows.
        db().getWritableDatabase().execSQL("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD05,FIELD07,FIELD16,FIELD17,FIELD18,FIELD19,FIELD51,FIELD52,"
                + "FIELD80,FIELD90,FIELD97,FIELD98,FIELD99,ADDRESS1,PINCODE,MOBILE,EMAIL,WEBSITE,ldefault)"
                + " values ('C1','Sunrise Traders',?,?,'G0000009','PR',?,?,'0','','0','','0.0',?,'0','0',?,'','','','','','1')",
                new Object[]{code, name, cityCode, city, opening, opening});
    }

    /** The host's contacts provider as far as a pick reads it: a contact, its phones and e-mails. */
    public static class HostContacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share one database. It
         * persists across tests until a test sets it to null.
         */
        static SQLiteDatabase data;

        static void add(long id, String name, String phone, String email) {
            // The first add after a reset creates an in-memory database (null path) with the three
            // tables. Later adds reuse it.
            if (data == null) {
                data = SQLiteDatabase.create(null);
                data.execSQL("create table contacts (_id integer, display_name text, has_phone_number text)");
                data.execSQL("create table phones (contact_id integer, display_name text, data1 text)");
                data.execSQL("create table emails (contact_id integer, display_name text, data1 text)");
            }
            // has_phone_number is "0" when phone is null, and then no phone row is written. An
            // e-mail row is always written.
            data.execSQL("insert into contacts values (?,?,?)", new Object[]{id, name, phone == null ? "0" : "1"});
            if (phone != null) data.execSQL("insert into phones values (?,?,?)", new Object[]{id, name, phone});
            data.execSQL("insert into emails values (?,?,?)", new Object[]{id, name, email});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path starting with "contacts" returns the contact whose _id is the last segment,
            // ignoring projection and selection. Any other path uses segment 1 as the table name,
            // so data/phones reads phones and data/emails reads emails. The caller's projection,
            // selection, args and order pass through, and such a path needs at least two segments.
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("contacts"))
                return data.rawQuery("select * from contacts where _id = ?", new String[]{uri.getLastPathSegment()});
            return data.query(path.get(1), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported and no writes are served; a pick only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
