/*
 * Robolectric tests that drive the party list screen (neworder), opened from the dashboard after
 * optional SQL changes to the seeded company. They cover the rows it shows, search filtering, the
 * area picker, the row icons, item taps, the long-press menu and the order-list menu item. Each
 * check reads the intent the screen started or the rows and dialogs it shows. Rows are compared as
 * pipe-joined strings of name, area, city and balance, so one assertion covers both the order and
 * the content.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J13–J21: the party list (neworder) reached from the dashboard's party-list button. */
public class PartyJobsTest extends AppTest {

    /** The seeded company changed by the SQL given, the dashboard with C1, then its "Party List" button. */
    private neworder partyList(String... sql) {
        // The SQL is passed to dashboard before the list opens, so any change is already in the
        // database when the screen loads its parties.
        return open(dashboard(sql), "Party List");
    }

    /** The rows as the list shows them: name | area | city | balance. */
    private static List<String> rows(ListView lv) {
        // Joins the four text views of each row with "|", so the second seeded party reads "Bharat
        // Mart|West|Vapi|300.00CR".
        return rows(lv, "|", R.id.txt_party_name, R.id.txtareaname, R.id.txtcityname, R.id.txtamt);
    }

    /**
     * The screen heading carries the company name, and each balance is shown with a DB or CR
     * suffix.
     */
    @Test
    public void j13_listsTheCompanysPartiesWithAreaCityAndBalance() {
        // a party as SqlServerSync downloads it: FIELD99 empty, the server's outstanding in CURRENT_OUTSTANDING
        neworder screen = partyList("insert into AccountMaster (cmpid,FIELD01,FIELD02,FIELD17,FIELD19,FIELD99,MOBILE,CURRENT_OUTSTANDING,ldefault)"
                + " values ('C1','P003','Chetan Traders','Navsari','South','','9825000003','-840.75','0')");
        // The heading shows the name of company C1, not a party name.
        assertEquals("Sunrise Traders", text(screen, R.id.lblcmpname));
        // The inserted outstanding of -840.75 comes out as "840.75DB": the minus sign is dropped
        // and the side is shown by the suffix.
        assertEquals(List.of("Asha Stores|East|Surat|1250.50DB", "Bharat Mart|West|Vapi|300.00CR", "Chetan Traders|South|Navsari|840.75DB"),
                rows((ListView) screen.findViewById(R.id.listView)));
    }

    /** J14, and the row icons act on the party that the filtered list shows; a party with no number shows no contact info. */
    @Test
    public void j14_searchFiltersThePartyListAndItsRowIconsActOnTheFilteredParty() throws InterruptedException {
        // A blank mobile for P002 is what makes its call dialog show the no-contact row below.
        neworder screen = partyList("update AccountMaster set MOBILE='' where FIELD01='P002'");
        ListView lv = screen.findViewById(R.id.listView);
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search1).getActionView()).setQuery("vapi", false);
        // Filtering does not finish at once, so the test waits for the count to drop to one before
        // it reads the rows.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(List.of("Bharat Mart|West|Vapi|300.00CR"), rows(lv));
        // Child 0 of the filtered list is Bharat Mart. The intent must carry P002, not the
        // unfiltered row 0's P001, which proves the icons use the filtered item.
        lv.getChildAt(0).findViewById(R.id.imgsms).performClick();
        assertEquals("P002", shadowOf(screen).getNextStartedActivity().getStringExtra("partycode"));
        lv.getChildAt(0).findViewById(R.id.info).performClick();
        // The info icon uses the extra key "party_code", while the SMS icon uses "partycode".
        assertEquals("P002", shadowOf(screen).getNextStartedActivity().getStringExtra("party_code"));
        lv.getChildAt(0).findViewById(R.id.imgcall).performClick();
        AlertDialog dialog = dialog();
        assertEquals("CALL TO Bharat Mart", shadowOf(dialog).getTitle().toString());
        ListView numbers = find(dialog.getWindow().getDecorView(), ListView.class);
        // The dialog's list builds no child views until it is populated, so getChildAt would
        // otherwise return null.
        shadowOf(numbers).populateItems();
        View row = numbers.getChildAt(0);
        // With no number, the no-contact row is visible and both phone rows are hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.nocontactinfo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llPhone1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llPhone2).getVisibility());
    }

    @Test
    public void j15_areaWisePickerLoadsOneAreaAndTapOpensTheOrder() throws InterruptedException {
        // With alcode set to '0', the screen opens with the area picker already showing.
        neworder screen = partyList("update GenSetting set alcode='0'");
        ListView lv = screen.findViewById(R.id.listView);
        AlertDialog picker = dialog();
        assertTrue(picker.isShowing());
        // The picker's list is held on the screen's groupListView field; the two seeded areas fill
        // it.
        ListView areas = screen.groupListView;
        assertEquals(2, areas.getAdapter().getCount());
        SearchView search = find(picker.getWindow().getDecorView(), SearchView.class);
        // "we" matches West only, and the picker list narrows asynchronously like the party search
        // does.
        search.setQuery("we", false);
        waitFor(() -> areas.getAdapter().getCount() == 1);
        // Choosing an area sets the action bar title to that area and reloads the list with only
        // that area's parties.
        shadowOf(areas).clickFirstItemContainingText("West");
        assertEquals("West", screen.getSupportActionBar().getTitle());
        assertEquals(List.of("Bharat Mart|West|Vapi|300.00CR"), rows(lv));
        // a tap on the party now starts the order (GAPS A33: reloadList used addbankdet's listener)
        shadowOf(lv).performItemClick(0);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(orderinv.class.getName(), order.getComponent().getClassName());
        assertEquals("P002", order.getStringExtra("partycode"));
        // the toolbar reopens the picker; cancelling it puts the screen's title back
        screen.findViewById(R.id.toolbar).performClick();
        AlertDialog again = dialog();
        assertTrue(again != picker && again.isShowing());
        again.cancel();
        // The cancel callback runs through the main looper, so the looper is idled before the
        // title is read.
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.title_activity_neworder), screen.getSupportActionBar().getTitle());
    }

    @Test
    public void j16_callIconListsTheNumbersAndCallsOne() {
        neworder screen = partyList();
        ListView lv = screen.findViewById(R.id.listView);
        // Child views exist only after the list is populated; getChildAt(0) depends on this step.
        shadowOf(lv).populateItems();
        lv.getChildAt(0).findViewById(R.id.imgcall).performClick();
        AlertDialog dialog = dialog();
        assertEquals("CALL TO Asha Stores", shadowOf(dialog).getTitle().toString());
        ListView numbers = find(dialog.getWindow().getDecorView(), ListView.class);
        shadowOf(numbers).populateItems();
        View row = numbers.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.nocontactinfo).getVisibility());
        // Asha Stores has two numbers: the first phone row shows the landline and the second shows
        // the mobile.
        assertEquals("0261200001", text(row, R.id.tvPhone1));
        assertEquals("9825000001", text(row, R.id.tvPhone2));
        // Tapping the second phone row places an ACTION_CALL with a tel: URI built from that row's
        // number.
        row.findViewById(R.id.llPhone2).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9825000001", call.getDataString());
    }

    @Test
    public void j17_smsIconOpensSendsmsForTheParty() {
        neworder screen = partyList();
        ListView lv = screen.findViewById(R.id.listView);
        shadowOf(lv).populateItems();
        // Child 1 is Bharat Mart, so the intent carries P002 and its mobile.
        lv.getChildAt(1).findViewById(R.id.imgsms).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(sendsms.class.getName(), sms.getComponent().getClassName());
        assertEquals("P002", sms.getStringExtra("partycode"));
        assertEquals("9825000002", sms.getStringExtra("mobile"));
        // Starting sendsms with exactly this intent must succeed.
        assertNotNull(start(sms));
    }

    @Test
    public void j18_infoIconOpensThePartysOrders() {
        neworder screen = partyList();
        ListView lv = screen.findViewById(R.id.listView);
        shadowOf(lv).populateItems();
        lv.getChildAt(0).findViewById(R.id.info).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(vieworder.class.getName(), info.getComponent().getClassName());
        assertEquals("P001", info.getStringExtra("party_code"));
        vieworder view = start(info);
        // No orders are inserted in this test, so the party's order view shows a total quantity of
        // "0.0".
        assertEquals("0.0", text(view, R.id.tvTotalQuantity));
    }

    @Test
    public void j19_tapOnAPartyStartsItsOrder() {
        neworder screen = partyList();
        shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(0);
        Intent order = shadowOf(screen).getNextStartedActivity();
        // An id of "0" tells orderinv to begin a new order rather than load an existing one.
        assertEquals("0", order.getStringExtra("id"));
        assertEquals("P001", order.getStringExtra("partycode"));
        assertEquals("Asha Stores", order.getStringExtra("partyname"));
        orderinv entry = start(order);
        assertEquals("Asha Stores", text(entry, R.id.lblpartynm));
    }

    @Test
    public void j20_longPressMenuViewsDeletesAndOpensCashBank() {
        // Two active, processed orders, one for each of the first two parties, let the delete step
        // show that it touches only the pressed party.
        neworder screen = partyList("insert into order_master (id,party_code,cmpid,lProcess,cAction) values ('OS1','P001','C1','True','A'),('OS2','P002','C1','True','A')");
        ListView lv = screen.findViewById(R.id.listView);
        longPress(lv, 0);
        AlertDialog menu = dialog();
        // Menu items are used by position: 0 views orders, 1 deletes, 2 opens cash/bank.
        shadowOf(menu).clickOnItem(0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(vieworder.class.getName(), view.getComponent().getClassName());
        assertEquals("Asha Stores", view.getStringExtra("party_name"));

        longPress(lv, 0);
        shadowOf(dialog()).clickOnItem(1);
        AlertDialog confirm = dialog();
        assertEquals("Delete Record", shadowOf(confirm).getTitle().toString());
        // Confirming does not remove the row: OS1 is marked cAction 'D' with lProcess 'False', and
        // OS2 keeps "A/True".
        button(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("D/False", one("select cAction||'/'||lProcess from order_master where id='OS1'"));
        assertEquals("A/True", one("select cAction||'/'||lProcess from order_master where id='OS2'"));

        longPress(lv, 1);
        shadowOf(dialog()).clickOnItem(2);
        Intent bank = shadowOf(screen).getNextStartedActivity();
        assertEquals(addbankdet.class.getName(), bank.getComponent().getClassName());
        // getStringExtra gives null for a missing key, which would print as "null", so the empty
        // amount and vounum show that both extras are sent as empty strings.
        assertEquals("0|P002|Bharat Mart||", bank.getStringExtra("id") + "|" + bank.getStringExtra("party_code") + "|"
                + bank.getStringExtra("party_name") + "|" + bank.getStringExtra("amount") + "|" + bank.getStringExtra("vounum"));
        assertNotNull(start(bank));
    }

    @Test
    public void j21_menuOrderListOpensTheReport() {
        neworder screen = partyList();
        // The order-list menu item opens the ListOrder report.
        shadowOf(screen).clickMenuItem(R.id.action_orderList);
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListOrder.class.getName(), report.getComponent().getClassName());
        assertNotNull(start(report));
    }
}
