package com.welvatix.salesplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J22–J37: order entry (orderinv), the order report (ListOrder) and a party's orders (vieworder). */
public class OrderJobsTest extends AppTest {

    /** GenSetting as given (e.g. "plcode='1'"), the dashboard with C1, Party List, then a tap on the party at that row. */
    private orderinv orderFor(int party, String settings) {
        seedCompany();
        if (settings != null) db().executeSql("update GenSetting set " + settings);
        list dash = (list) launch();
        ((android.widget.Spinner) dash.findViewById(R.id.spinner_nav)).setSelection(1);
        ShadowLooper.idleMainLooper();
        click(dash, "Party List");
        parties = start(shadowOf(dash).getNextStartedActivity());
        return orderFor(party);
    }

    private neworder parties;

    /** Another tap on the party list. */
    private orderinv orderFor(int party) {
        shadowOf((ListView) parties.findViewById(R.id.listView)).performItemClick(party);
        return start(shadowOf(parties).getNextStartedActivity());
    }

    private static void click(Activity a, String text) {
        View v = PartyJobsTest.find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types the values into the first boxes of the latest dialog, in their order, and presses its OK. */
    private static AlertDialog line(String... values) {
        return fill(dialog(), values);
    }

    private static AlertDialog fill(AlertDialog d, String... values) {
        List<EditText> boxes = new ArrayList<>();
        edits(d.getWindow().getDecorView(), boxes);
        assertTrue(values.length <= boxes.size());
        for (int i = 0; i < values.length; i++) boxes.get(i).setText(values[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    private static void edits(View v, List<EditText> out) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
    }

    /** The order lines as shown: name qty rate total. */
    private static List<String> lines(orderinv o) {
        ListView lv = o.findViewById(R.id.listItem);
        shadowOf(lv).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            out.add(text(r, R.id.itemname) + " " + text(r, R.id.itemqty) + " " + text(r, R.id.itemrate) + " " + text(r, R.id.itemtotal));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String total(orderinv o) {
        return text(o.getWindow().getDecorView(), R.id.txtTotal);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void j22_autocompleteAddsAProduct() throws InterruptedException {
        AppConfig.isDemo = false;
        orderinv o = orderFor(0, null);
        AutoCompleteTextView box = o.findViewById(R.id.txtprdname);
        box.setText("Sug");
        waitFor(() -> box.getAdapter().getCount() == 1);
        assertEquals(1, box.getAdapter().getCount());
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("", box.getText().toString());
        assertEquals("Sugar 1kg", shadowOf(dialog()).getTitle().toString());
        line("3", "", "45");
        assertEquals(List.of("Sugar 1kg 3.00 45.00 135.00"), lines(o));
        assertEquals("135.00", total(o));
        // "done" on an exact product code only clears the box
        box.setText("PR01");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", box.getText().toString());
    }
    @Test
    public void j23_productListGroupAndCategoryPickersWithSearch() throws InterruptedException {
        AppConfig.isDemo = false;
        orderinv o = orderFor(0, "plcode='0'");
        click(o, "Product List");
        SearchView search = (SearchView) PartyJobsTest.find(dialog().getWindow().getDecorView(), SearchView.class);
        search.setQuery("tea", false);
        waitFor(() -> o.groupList.getAdapter().getCount() == 1);
        shadowOf(o.groupList).performItemClick(0);
        assertEquals("Tea 250g", shadowOf(dialog()).getTitle().toString());
        line("2", "", "120");
        assertEquals(List.of("Tea 250g 2.00 120.00 240.00"), lines(o));

        // by group: the groups, then the group's products
        AppConfig.tempTextI = "1";
        click(o, "Product List");
        assertEquals(2, o.groupList.getAdapter().getCount());
        shadowOf(o.groupList).clickFirstItemContainingText("Grocery");
        assertEquals(View.GONE, o.groupList.getVisibility());
        assertEquals(1, o.productResultList.getAdapter().getCount());
        shadowOf(o.productResultList).performItemClick(0);
        assertEquals("Sugar 1kg", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // by category, searching the categories
        AppConfig.tempTextI = "2";
        click(o, "Product List");
        search = (SearchView) PartyJobsTest.find(dialog().getWindow().getDecorView(), SearchView.class);
        search.setQuery("te", false);
        waitFor(() -> o.groupList.getAdapter().getCount() == 1);
        shadowOf(o.groupList).performItemClick(0);
        shadowOf(o.productResultList).performItemClick(0);
        assertEquals("Tea 250g", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void j24_scanFindsTheProductByBarcodeAndTheTorchToggles() throws Exception {
        AppConfig.isDemo = false;
        orderinv o = orderFor(1, null);
        o.findViewById(R.id.btnscan).performClick();
        Intent scan = shadowOf(o).getNextStartedActivity();
        assertEquals(CustomScannerLayout.class.getName(), scan.getComponent().getClassName());
        CustomScannerLayout scanner = start(scan);
        click(scanner, "Scan");
        // the host's camera decodes 8901000000028: the scanner view hands it to the callback it was given
        com.journeyapps.barcodescanner.BarcodeView view = scanner.barcodeView.getBarcodeView();
        java.lang.reflect.Field handler = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        android.os.Message.obtain((android.os.Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result("8901000000028", null, null,
                        com.google.zxing.BarcodeFormat.EAN_13), null)).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals("Sugar 1kg", shadowOf(dialog()).getTitle().toString());
        line("4", "1", "45");
        assertEquals(List.of("Sugar 1kg 4.00 45.00 180.00"), lines(o));

        android.widget.ToggleButton torch = scanner.findViewById(R.id.btnonoff);
        torch.performClick();
        assertEquals("OFF", torch.getText().toString());
        torch.performClick();
        assertEquals("ON", torch.getText().toString());
    }

    @Test
    public void j25_lineDialogChecksQuantityAndRateAndTakesDiscounts() {
        AppConfig.isDemo = false;
        orderinv o = orderFor(0, "fixdiscount='0', perdiscount='0'");
        click(o, "Product List");
        shadowOf(o.groupList).performItemClick(0);
        AlertDialog d = line("", "", "", "", "120");
        assertEquals("Enter Quantity", shadowOf(dialog()).getMessage().toString());
        assertTrue(d.isShowing());
        fill(d, "2", "", "", "", "");
        assertEquals("Enter Rate", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        fill(d, "2", "1", "5", "10", "110");
        assertTrue(!d.isShowing());
        assertEquals(List.of("Sugar 1kg 2.00 110.00 220.00"), lines(o));
        assertEquals("220.00", total(o));
    }
    /** Picks the product at that row of the all-products list (Sugar 1kg, Tea 250g) and fills its line. */
    private static void add(orderinv o, int product, String... values) {
        click(o, "Product List");
        shadowOf(o.groupList).performItemClick(product);
        line(values);
    }

    private static void lineMenu(orderinv o, int row, String item) {
        ListView lv = o.findViewById(R.id.listItem);
        shadowOf(lv).populateItems();
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
        AlertDialog menu = dialog();
        assertEquals(o.orderItems.get(row).get("product_name"), shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString())) shadowOf(menu).clickOnItem(i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void j26_editChangeQuantityFreePriceAndDeleteLines() {
        AppConfig.isDemo = false;
        AppConfig.tempTextI = "0";
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "", "120");
        add(o, 0, "3", "", "45");
        assertEquals("375.00", total(o));
        // tap: the detail dialog (qty, free qty, rate)
        shadowOf((ListView) o.findViewById(R.id.listItem)).performItemClick(0);
        line("1", "2", "110");
        assertEquals("Tea 250g 1 110 110.0", lines(o).get(0));
        assertEquals("245.0", total(o));
        lineMenu(o, 1, "Change Price");
        line("50");
        lineMenu(o, 1, "Change Quantity");
        line("4");
        lineMenu(o, 1, "Change Free Quantity");
        line("1");
        assertEquals("Sugar 1kg 4 50 200.0", lines(o).get(1));
        assertEquals("1", o.orderItems.get(1).get("freeqty"));
        assertEquals("310.0", total(o));
        lineMenu(o, 0, "Delete Item");
        assertEquals(List.of("Sugar 1kg 4 50 200.0"), lines(o));
        assertEquals("200.0", total(o));
        // an emptied quantity is refused with its message
        lineMenu(o, 0, "Change Quantity");
        line("");
        assertEquals("Please Enter Valid Quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals("200.0", total(o));
    }

    @Test
    public void j27_prefillListsEveryProductAtZeroAndAPickReplacesItsLine() {
        AppConfig.tempTextI = "0";
        orderinv o = orderFor(0, "prefillprd='0'");
        assertEquals(List.of("Tea 250g 0.00 120.00 0.00", "Sugar 1kg 0.00 45.00 0.00"), lines(o));
        add(o, 1, "2", "", "120");
        add(o, 1, "1", "", "120");
        assertEquals(List.of("Tea 250g 1.00 120.00 120.00", "Sugar 1kg 0.00 45.00 0.00"), lines(o));
        assertEquals("120.00", total(o));
    }
    /** The host's networks carry their type names, as a device's do (Robolectric leaves them null). */
    static void hostNetworks() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo n : cm.getAllNetworkInfo())
            org.robolectric.util.ReflectionHelpers.setField(n, "mTypeName", n.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /** The host's geocoder: it answers with the address lines given (none: no answer). */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class HostGeocoder {
        static List<android.location.Address> answer = List.of();

        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            return answer;
        }
    }

    /** The host's network position, and the address its geocoder gives for it. */
    private static void hostLocation(String... addressLines) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(21.17);
        fix.setLongitude(72.83);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        android.location.Address a = new android.location.Address(java.util.Locale.getDefault());
        for (int i = 0; i < addressLines.length; i++) a.setAddressLine(i, addressLines[i]);
        HostGeocoder.answer = addressLines.length == 0 ? List.of() : List.of(a);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = HostGeocoder.class)
    public void j28_saveWritesTheOrderUnderTheNextT92NumberWithTheAddress() {
        AppConfig.isDemo = false;
        AppConfig.tempTextI = "0";
        AppConfig.rateDecimals = 0;
        hostLocation("12 Ring Road, Surat");
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "1", "120");
        add(o, 0, "3", "", "45");
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertTrue(o.isFinishing());
        String id = one("select id from order_master");
        assertTrue(id, id.matches("OS[1-9][0-9]{9}"));
        assertEquals("P001|C1|Sunrise Traders|5.0|1.0|False|12 Ring Road  Surat |A|R1",
                one("select party_code||'|'||cmpid||'|'||cmpname||'|'||total_qty||'|'||total_free_qty||'|'||lProcess||'|'||loc||'|'||cAction||'|'||vouno from order_master"));
        assertEquals("Tea 250g:2.00:1.00:120.00:240.00,Sugar 1kg:3.00:0.00:45.00:135.00",
                one("select group_concat(product_name||':'||qty_of_perticular_product||':'||free_qty_of_perticular_product||':'||rate||':'||total) from productwise_order where _id='" + id + "'"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), one("select distinct Date from productwise_order"));
        assertEquals("1", one("select FIELD03 from T92 where FIELD01='OS'"));
        // the next order takes the next number (its place unknown to the geocoder); an empty order is refused
        hostLocation();
        orderinv next = orderFor(1);
        shadowOf(next).clickMenuItem(R.id.action_save);
        assertEquals("No order for save", ShadowToast.getTextOfLatestToast());
        assertTrue(!next.isFinishing());
        add(next, 0, "1", "", "45");
        shadowOf(next).clickMenuItem(R.id.action_save);
        assertEquals("R2|", one("select vouno||'|'||loc from order_master where party_code='P002'"));
    }
    @Test
    public void j28_automaticExportUploadsTheSavedOrderToSqlServer() throws Exception {
        stubs.JtdsStandInDriver.register();
        java.sql.Connection server = java.sql.DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=SpOrders;user=sync;password=pw9");
        stubs.JtdsStandInDriver.createTables(server, "9825000001");
        AppConfig.isDemo = false;
        AppConfig.tempTextI = "0";
        AppConfig.rateDecimals = 0;
        AppConfig.dbConnection = null;
        orderinv o = orderFor(0, "ExportMethod='AUTO', Server='127.0.0.1', DbName='SpOrders', ServerUser='sync', ServerPwd='pw9'");
        hostNetworks();
        // begins behind the licence check: the state it leaves when it passes
        AppConfig.autoSync = false;
        AppConfig.userCode = "9825000001";
        add(o, 1, "2", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_save);
        String id = one("select id from order_master");
        waitFor(() -> "True".equals(one("select lProcess from order_master")));
        assertEquals("True", one("select lProcess from order_master"));
        java.sql.ResultSet r = server.createStatement().executeQuery("select OrdId, AccCode, PrdCode, Qty, Rate, cAction, vouno from [9825000001ORD]");
        assertTrue(r.next());
        assertEquals(id + "|P001|PR01|2.00|120.00|A|R1", r.getString(1) + "|" + r.getString(2) + "|" + r.getString(3) + "|"
                + r.getString(4) + "|" + r.getString(5) + "|" + r.getString(6) + "|" + r.getString(7));
        assertTrue(!r.next());
        assertTrue(o.isFinishing());
    }

    @Test
    public void j28_automaticExportUnlicensedKeepsTheOrderAndSaysToRegister() {
        AppConfig.isDemo = false;
        AppConfig.tempTextI = "0";
        AppConfig.rateDecimals = 0;
        orderinv o = orderFor(0, "ExportMethod='AUTO'");
        add(o, 1, "2", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertEquals("Please Register Your Application.", ShadowToast.getTextOfLatestToast());
        assertEquals("False", one("select lProcess from order_master"));
        assertTrue(o.isFinishing());
    }
}
