package com.welvatix.salesplus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import stubs.JtdsStandInDriver;
import stubs.PrinterStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J22–J37: order entry (orderinv), the order report (ListOrder) and a party's orders (vieworder). */
public class OrderJobsTest extends AppTest {

    /** GenSetting as given (e.g. "plcode='1'"), the dashboard with C1, Party List, then a tap on the party at that row. */
    private orderinv orderFor(int party, String settings) {
        // With settings null the plain dashboard is used. Otherwise the text follows "update
        // GenSetting set ", so "plcode='1'" runs "update GenSetting set plcode='1'" before the
        // dashboard opens.
        parties = open(settings == null ? dashboard() : dashboard("update GenSetting set " + settings), "Party List");
        return orderFor(party);
    }

    /**
     * Set by orderFor(int, String) and directly in j28's location test. It is read by
     * orderFor(int), partyOrders, report and j29's ReceiptPrinter.
     */
    private neworder parties;

    /** Another tap on the party list. */
    private orderinv orderFor(int party) {
        // Taps the row at that position. The intent it starts, to orderinv, is then launched.
        shadowOf((ListView) parties.findViewById(R.id.listView)).performItemClick(party);
        return start(shadowOf(parties).getNextStartedActivity());
    }

    /** Types the values into the first boxes of the latest dialog, in their order, and presses its OK. */
    private static AlertDialog line(String... values) {
        // Always fills the most recent dialog.
        return fill(dialog(), values);
    }

    private static AlertDialog fill(AlertDialog d, String... values) {
        // Collects the dialog's visible edit boxes in layout order.
        List<EditText> boxes = new ArrayList<>();
        edits(d.getWindow().getDecorView(), boxes);
        // More values than boxes fails the test. Fewer values leave the remaining boxes untouched,
        // and "" empties a box.
        assertTrue(values.length <= boxes.size());
        for (int i = 0; i < values.length; i++) boxes.get(i).setText(values[i]);
        // Pressing OK can leave the dialog open when validation fails, so it is returned for a
        // second fill.
        button(d, DialogInterface.BUTTON_POSITIVE);
        return d;
    }

    private static void edits(View v, List<EditText> out) {
        // Depth-first in child order. Only the box's own visibility is checked, so boxes hidden by
        // a setting do not shift the positions of the others.
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
    }

    /** The order lines as shown: name qty rate total. */
    private static List<String> lines(orderinv o) {
        // Each row becomes its name, quantity, rate and total separated by spaces.
        return rows(o.findViewById(R.id.listItem), " ", R.id.itemname, R.id.itemqty, R.id.itemrate, R.id.itemtotal);
    }

    private static String total(orderinv o) {
        return text(o, R.id.txtTotal);
    }

    @Test
    public void j22_autocompleteAddsAProduct() throws InterruptedException {
        orderinv o = orderFor(0, null);
        AutoCompleteTextView box = o.findViewById(R.id.txtprdname);
        box.setText("Sug");
        // The suggestions come from a filter, so the single match for "Sug" is awaited.
        waitFor(() -> box.getAdapter().getCount() == 1);
        assertEquals(1, box.getAdapter().getCount());
        // Picking the suggestion clears the box and opens the product's line dialog.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("", box.getText().toString());
        assertEquals("Sugar 1kg", shadowOf(dialog()).getTitle().toString());
        // Quantity 3 with the second box left blank and rate 45 gives 3 × 45 = 135.00.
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
        // plcode '0' makes Product List show every product with a search box; the group and
        // category modes come from AppConfig.productListMode below.
        orderinv o = orderFor(0, "plcode='0'");
        click(o, "Product List");
        SearchView search = find(dialog().getWindow().getDecorView(), SearchView.class);
        search.setQuery("tea", false);
        // The search filters groupList, so its count is awaited.
        waitFor(() -> o.groupList.getAdapter().getCount() == 1);
        shadowOf(o.groupList).performItemClick(0);
        assertEquals("Tea 250g", shadowOf(dialog()).getTitle().toString());
        line("2", "", "120");
        assertEquals(List.of("Tea 250g 2.00 120.00 240.00"), lines(o));

        // by group: the groups, then the group's products
        AppConfig.productListMode = "1";
        click(o, "Product List");
        assertEquals(2, o.groupList.getAdapter().getCount());
        shadowOf(o.groupList).clickFirstItemContainingText("Grocery");
        assertEquals(View.GONE, o.groupList.getVisibility());
        assertEquals(1, o.productResultList.getAdapter().getCount());
        shadowOf(o.productResultList).performItemClick(0);
        assertEquals("Sugar 1kg", shadowOf(dialog()).getTitle().toString());
        // Cancel closes the line dialog without adding a line.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // by category, searching the categories
        AppConfig.productListMode = "2";
        click(o, "Product List");
        search = find(dialog().getWindow().getDecorView(), SearchView.class);
        search.setQuery("te", false);
        waitFor(() -> o.groupList.getAdapter().getCount() == 1);
        shadowOf(o.groupList).performItemClick(0);
        shadowOf(o.productResultList).performItemClick(0);
        assertEquals("Tea 250g", shadowOf(dialog()).getTitle().toString());
    }

    /** Presses Scan; the camera's decode of that code reaches the scanner view's result handler. */
    private static void scan(CustomScannerLayout scanner, String code) throws Exception {
        // The Scan button starts decoding in the scanner view.
        click(scanner, "Scan");
        // resultHandler is private in BarcodeView, so it is read by reflection.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // Sends the message a successful decode sends, carrying an EAN_13 result with this text.
        // Idling the looper delivers it to the scanner view's callback.
        Message.obtain((Handler) handler.get(scanner.barcodeView.getBarcodeView()), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void j24_scanFindsTheProductByBarcodeAndTheTorchToggles() throws Exception {
        // the user has granted what the dashboard asks for; the scan button shows only then
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // The permissions granted above are what make the scan button show.
        orderinv o = orderFor(1, null);
        assertEquals(View.VISIBLE, o.findViewById(R.id.btnscan).getVisibility());
        o.findViewById(R.id.btnscan).performClick();
        Intent scan = shadowOf(o).getNextStartedActivity();
        assertEquals(CustomScannerLayout.class.getName(), scan.getComponent().getClassName());
        CustomScannerLayout scanner = start(scan);
        // the host's camera decodes a code: the scanner view hands it to the callback it was given
        Dialog before = ShadowAlertDialog.getLatestDialog();
        scan(scanner, "4006381333931");
        assertTrue("an unknown code opens nothing", ShadowAlertDialog.getLatestDialog() == before);
        scan(scanner, "8901000000028");
        assertEquals("Sugar 1kg", shadowOf(dialog()).getTitle().toString());
        // Quantity 4, free 1, rate 45 gives 4 × 45 = 180.00; the free quantity is not charged.
        line("4", "1", "45");
        assertEquals(List.of("Sugar 1kg 4.00 45.00 180.00"), lines(o));

        ToggleButton torch = scanner.findViewById(R.id.btnonoff);
        // Each click flips the torch button's label, first to OFF, then back to ON.
        torch.performClick();
        assertEquals("OFF", torch.getText().toString());
        torch.performClick();
        assertEquals("ON", torch.getText().toString());
    }

    @Test
    public void j25_lineDialogChecksQuantityAndRateAndTakesDiscounts() {
        // With both discount settings '0' the dialog has five visible boxes. The saved row below
        // shows their order: quantity, free quantity, fixed discount, percent discount, rate.
        orderinv o = orderFor(0, "fixdiscount='0', perdiscount='0'");
        click(o, "Product List");
        shadowOf(o.groupList).performItemClick(0);
        // No quantity opens an "Enter Quantity" message dialog on top, and the line dialog stays
        // open.
        AlertDialog d = line("", "", "", "", "120");
        assertEquals("Enter Quantity", shadowOf(dialog()).getMessage().toString());
        assertTrue(d.isShowing());
        // A quantity without a rate gives a toast, and the dialog still stays open.
        fill(d, "2", "", "", "", "");
        assertEquals("Enter Rate", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Quantity 2, free 1, discounts 5 and 10, rate 110. The line shows 2 × 110 = 220.00, with
        // the discounts stored beside it rather than taken off.
        fill(d, "2", "1", "5", "10", "110");
        assertTrue(!d.isShowing());
        assertEquals(List.of("Sugar 1kg 2.00 110.00 220.00"), lines(o));
        assertEquals("220.00", total(o));
        // The line keeps free 1.00 and discounts 5 and 10. The order header carries the same
        // values as 1.0, 5.0 and 10.0.
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertEquals("1.00|5|10|1.0|5.0|10.0", one("select free_qty_of_perticular_product||'|'||p.Fdiscount||'|'||p.Pdiscount||'|'||total_free_qty||'|'||m.Fdiscount||'|'||m.Pdiscount"
                + " from productwise_order p join order_master m on m.id=p._id"));
    }

    /** Picks the product at that row of the all-products list (Sugar 1kg, Tea 250g) and fills its line. */
    private static void add(orderinv o, int product, String... values) {
        // In the all-products list, row 0 is Sugar 1kg and row 1 is Tea 250g.
        click(o, "Product List");
        shadowOf(o.groupList).performItemClick(product);
        line(values);
    }

    private static void lineMenu(orderinv o, int row, String item) {
        // The options dialog's title must be that row's product name, which checks the long-press
        // acted on the intended line.
        longPress(o.findViewById(R.id.listItem), row);
        assertEquals(o.orderItems.get(row).get("product_name"), shadowOf(dialog()).getTitle().toString());
        choose(item);
    }

    @Test
    public void j26_editChangeQuantityFreePriceAndDeleteLines() {
        // Tea 2 × 120 = 240 plus Sugar 3 × 45 = 135 gives 375.00.
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "", "120");
        add(o, 0, "3", "", "45");
        assertEquals("375.00", total(o));
        // tap: the detail dialog (qty, free qty, rate)
        shadowOf((ListView) o.findViewById(R.id.listItem)).performItemClick(0);
        assertEquals("Tea 250g", shadowOf(dialog()).getTitle().toString());
        line("1", "2", "110");
        // After an edit the line shows unpadded numbers: 1 × 110 = 110.0. The total becomes 110 +
        // 135 = 245.0.
        assertEquals("Tea 250g 1 110 110.0", lines(o).get(0));
        assertEquals("245.0", total(o));
        lineMenu(o, 1, "Change Price");
        line("50");
        lineMenu(o, 1, "Change Quantity");
        line("4");
        lineMenu(o, 1, "Change Free Quantity");
        line("1");
        // Price 50 and quantity 4 give 4 × 50 = 200.0. The free quantity of 1 is kept in
        // orderItems.
        assertEquals("Sugar 1kg 4 50 200.0", lines(o).get(1));
        assertEquals("1", o.orderItems.get(1).get("freeqty"));
        // 110 + 200 = 310.0.
        assertEquals("310.0", total(o));
        lineMenu(o, 0, "Delete Item");
        // Deleting Tea leaves only Sugar, for a total of 200.0.
        assertEquals(List.of("Sugar 1kg 4 50 200.0"), lines(o));
        assertEquals("200.0", total(o));
        // an emptied quantity is refused with its message
        lineMenu(o, 0, "Change Quantity");
        line("");
        assertEquals("Please Enter Valid Quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals("200.0", total(o));
        // and so is a lone decimal point
        ShadowToast.reset();
        lineMenu(o, 0, "Change Quantity");
        // A lone "." is refused like an empty quantity.
        line(".");
        assertEquals("Please Enter Valid Quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals("200.0", total(o));
    }

    @Test
    public void j27_prefillListsEveryProductAtZeroAndAPickReplacesItsLine() {
        // prefillprd '0' lists every product at quantity 0 with its rate before any pick.
        orderinv o = orderFor(0, "prefillprd='0'");
        assertEquals(List.of("Tea 250g 0.00 120.00 0.00", "Sugar 1kg 0.00 45.00 0.00"), lines(o));
        add(o, 1, "2", "", "120");
        // A second pick of Tea replaces its line (quantity 1, not 3), and no row is added.
        add(o, 1, "1", "", "120");
        assertEquals(List.of("Tea 250g 1.00 120.00 120.00", "Sugar 1kg 0.00 45.00 0.00"), lines(o));
        assertEquals("120.00", total(o));
    }

    @Test
    public void j27_prefillWithDiscountsSavesThePickedLine() {
        orderinv o = orderFor(0, "prefillprd='0', fixdiscount='0', perdiscount='0'");
        // With prefill and both discount boxes shown, the blank discounts save as 0.0.
        add(o, 1, "2", "", "", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertTrue(o.isFinishing());
        assertEquals("Tea 250g|2.00|0.0|0.0", one("select product_name||'|'||qty_of_perticular_product||'|'||Fdiscount||'|'||Pdiscount from productwise_order"));
    }

    @Test
    public void j28_theOrderScreenStopsItsLocationUpdatesWhenClosed() {
        // The fix is in place before the screen opens. The test then checks the screen's update
        // registration is dropped when it closes.
        fix(LocationManager.NETWORK_PROVIDER, 21.17, 72.83);
        parties = open(dashboard(), "Party List");
        shadowOf((ListView) parties.findViewById(R.id.listView)).performItemClick(0);
        // Built through a controller so the test can drive pause, stop and destroy.
        ActivityController<orderinv> screen = Robolectric.buildActivity(orderinv.class, shadowOf(parties).getNextStartedActivity()).setup();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The screen activity itself is the registered location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(screen.get()));
        screen.pause().stop().destroy();
        assertTrue(!shadowOf(lm).getLocationUpdateListeners().contains(screen.get()));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void j28_saveWritesTheOrderUnderTheNextT92NumberWithTheAddress() {
        // The geocoder shadow maps the fix to one address line.
        fix(LocationManager.NETWORK_PROVIDER, 21.17, 72.83);
        HostGeocoder.place(21.17, 72.83, "12 Ring Road, Surat");
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "1", "120");
        add(o, 0, "3", "", "45");
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertTrue(o.isFinishing());
        String id = one("select id from order_master");
        // The id is "OS" followed by ten digits, the first not zero.
        assertTrue(id, id.matches("OS[1-9][0-9]{9}"));
        // Total quantity 2 + 3 = 5.0 and free 1.0. Not yet processed, action A, first voucher R1.
        // The address is stored as "12 Ring Road  Surat ".
        assertEquals("P001|C1|Sunrise Traders|5.0|1.0|False|12 Ring Road  Surat |A|R1",
                one("select party_code||'|'||cmpid||'|'||cmpname||'|'||total_qty||'|'||total_free_qty||'|'||lProcess||'|'||loc||'|'||cAction||'|'||vouno from order_master"));
        assertEquals("Tea 250g:2.00:1.00:120.00:240.00,Sugar 1kg:3.00:0.00:45.00:135.00",
                one("select group_concat(product_name||':'||qty_of_perticular_product||':'||free_qty_of_perticular_product||':'||rate||':'||total) from productwise_order where _id='" + id + "'"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), one("select distinct Date from productwise_order"));
        // The OS counter in T92 holds the last number used, here 1.
        assertEquals("1", one("select FIELD03 from T92 where FIELD01='OS'"));
        // the next order takes the next number (its place unknown to the geocoder); an empty order is refused
        HostGeocoder.place(21.17, 72.83);
        orderinv next = orderFor(1);
        shadowOf(next).clickMenuItem(R.id.action_save);
        // Saving with no lines is refused and the screen stays open.
        assertEquals("No order for save", ShadowToast.getTextOfLatestToast());
        assertTrue(!next.isFinishing());
        add(next, 0, "1", "", "45");
        shadowOf(next).clickMenuItem(R.id.action_save);
        // The next order takes R2, and its location is empty.
        assertEquals("R2|", one("select vouno||'|'||loc from order_master where party_code='P002'"));
    }

    @Test
    public void j28_automaticExportUploadsTheSavedOrderToSqlServer() throws Exception {
        JtdsStandInDriver.register();
        Connection server = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=SpOrders;user=sync;password=pw9");
        JtdsStandInDriver.createTables(server, "9825000001");
        // Clearing the shared connection makes the app open a new one from the GenSetting values.
        AppConfig.dbConnection = null;
        // Server, database and user match the URL above, so app and test see the same tables.
        orderinv o = orderFor(0, "ExportMethod='Auto', Server='127.0.0.1', DbName='SpOrders', ServerUser='sync', ServerPwd='pw9'");
        online(true);
        // begins behind the licence check: the state it leaves when it passes
        AppConfig.autoSync = false;
        AppConfig.userCode = "9825000001";
        add(o, 1, "2", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_save);
        String id = one("select id from order_master");
        // The upload runs off the main thread, so the local flag turning "True" is awaited.
        waitFor(() -> "True".equals(one("select lProcess from order_master")));
        assertEquals("True", one("select lProcess from order_master"));
        // The server table is named after the user code with the suffix ORD.
        ResultSet r = server.createStatement().executeQuery("select OrdId, AccCode, PrdCode, Qty, Rate, cAction, vouno from [9825000001ORD]");
        assertTrue(r.next());
        assertEquals(id + "|P001|PR01|2.00|120.00|A|R1", r.getString(1) + "|" + r.getString(2) + "|" + r.getString(3) + "|"
                + r.getString(4) + "|" + r.getString(5) + "|" + r.getString(6) + "|" + r.getString(7));
        // Exactly one row is uploaded for the single line.
        assertTrue(!r.next());
        assertTrue(o.isFinishing());
        // J34's delete in the report sends the order again as deleted ("D"); then it goes locally
        ListOrder report = report();
        reportRows(report);
        // Tapping the line, taking option 1 and confirming deletes the order from the report.
        shadowOf((ExpandableListView) report.findViewById(R.id.lvExp)).clickFirstItemContainingText("Tea 250g");
        shadowOf(dialog()).clickOnItem(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once uploaded as a delete, the order and its lines are removed locally.
        waitFor(() -> "0".equals(one("select count(*) from order_master")));
        assertEquals("0|0", one("select count(*)||'|'||(select count(*) from productwise_order) from order_master"));
        // The server then holds a row for the same id with action D.
        r = server.createStatement().executeQuery("select count(*) from [9825000001ORD] where OrdId='" + id + "' and cAction='D'");
        assertTrue(r.next());
        assertEquals(1, r.getInt(1));
    }

    @Test
    public void j28_automaticExportUnlicensedKeepsTheOrderAndSaysToRegister() {
        // autoSync true with an empty user code is refused. The order is still saved, unprocessed,
        // and the screen closes.
        orderinv o = orderFor(0, "ExportMethod='Auto'");
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
        add(o, 1, "2", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertEquals("Please Register Your Application.", ShadowToast.getTextOfLatestToast());
        assertEquals("False", one("select lProcess from order_master"));
        assertTrue(o.isFinishing());
    }

    private static String latin(byte[] b) {
        // ISO-8859-1 maps each byte to one char, so control bytes such as ESC and GS survive for
        // contains checks.
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /** What a slip must carry: ESC @ (init), the heading, the party, the line and ESC/POS cut (GS V). */
    private static void assertSlip(String slip) {
        // The item line is checked upper-cased, with its quantity and amount padded to fixed
        // columns.
        assertTrue(slip, slip.contains("\u001b@") && slip.contains("Sales Order") && slip.contains("Asha Stores")
                && slip.contains("TEA 250G         2.00   240.00") && slip.contains("\u001dV"));
    }

    @Test
    public void j29_printsTheSlipOnTheWifiPrinterAfterSavingOrSaysNotConnected() throws Exception {
        // A socket server on a free local port stands in for the network printer.
        PrinterStub printer = new PrinterStub();
        printer.start();
        try {
            // the stored order action Print (1) holds over what the session had
            AppConfig.orderAction = 0;
            AppConfig.printerReady = false;
            orderinv o = orderFor(0, "printertype='1', printerip='127.0.0.1:" + printer.port() + "', lEscPOS='0', defactionorder=1");
            add(o, 1, "2", "", "120");
            shadowOf(o).clickMenuItem(R.id.action_save);
            // Printing is asynchronous, so the test waits for the cut bytes.
            waitFor(() -> latin(printer.bytes()).contains("\u001dV"));
            assertSlip(latin(printer.bytes()));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            printer.stop();
        }
        // no printer at that address: the order is kept and the message says so
        AppConfig.printerReady = false;
        // With the stub stopped, a new ReceiptPrinter over the party list makes the next print try
        // the dead address.
        AppConfig.receiptPrinter = new ReceiptPrinter(parties);
        orderinv o = orderFor(1);
        add(o, 0, "1", "", "45");
        shadowOf(o).clickMenuItem(R.id.action_save);
        waitFor(() -> "Printer not connected.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Printer not connected.", ShadowToast.getTextOfLatestToast());
        // The failed print still leaves both orders saved.
        assertEquals("2", one("select count(*) from order_master"));
    }

    @Test
    public void j29_printsTheSlipOnTheBluetoothPrinter() throws Exception {
        String mac = "00:11:22:AA:BB:CC";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // A 65536-byte (1 << 16) pipe buffer lets the print writes complete before the test reads
        // them.
        PipedInputStream sink = new PipedInputStream(1 << 16);
        shadowOf(bt.getRemoteDevice(mac).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream(sink));
        // The database must exist before the printer's btsetting row is inserted.
        db().ensureDatabaseExists();
        db().executeSql("insert into btsetting (name,btaddress) values ('POS-58','" + mac + "')");
        AppConfig.printerReady = false;
        // printertype '0' selects the Bluetooth printer whose address is stored above.
        orderinv o = orderFor(0, "printertype='0', lEscPOS='0', defactionorder=1");
        add(o, 1, "2", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_save);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Each poll moves every available byte into got, then checks for the cut.
        waitFor(() -> {
            try {
                while (sink.available() > 0) got.write(sink.read());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return latin(got.toByteArray()).contains("\u001dV");
        });
        assertSlip(latin(got.toByteArray()));
    }

    @Test
    public void j30_receiptMenuOpensTheReceiptWithTheOrderTotal() {
        // Saving is not needed; the receipt menu uses the unsaved order's total.
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "", "120");
        shadowOf(o).clickMenuItem(R.id.action_receipt);
        Intent pay = shadowOf(o).getNextStartedActivity();
        assertEquals(addbankdet.class.getName(), pay.getComponent().getClassName());
        // The intent carries id "0", the party, amount 2 × 120 = 240.0 as a double, and an empty
        // vounum.
        assertEquals("0|P001|Asha Stores|240.0|", pay.getStringExtra("id") + "|" + pay.getStringExtra("party_code") + "|"
                + pay.getStringExtra("party_name") + "|" + pay.getDoubleExtra("amount", -1) + "|" + pay.getStringExtra("vounum"));
        addbankdet receipt = start(pay);
        assertEquals("240.0", text(receipt, R.id.txtamount));
    }

    @Test
    public void j31_backAsksAndLeavesWithoutSaving() {
        // Back with lines asks first. Cancel keeps the screen; OK leaves without writing an order.
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "", "120");
        o.onBackPressed();
        AlertDialog ask = dialog();
        assertEquals("Exit Without Save ?", shadowOf(ask).getMessage().toString());
        button(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!o.isFinishing() && !ask.isShowing());
        o.onBackPressed();
        button(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(o.isFinishing());
        assertEquals("0", one("select count(*) from order_master"));
    }

    /** A saved order of Asha Stores: Tea 250g 2 x 120 and Sugar 1kg 3 x 45, by the order screen. */
    private String savedOrder() {
        // Totals 240 + 135 = 375. The returned id belongs to the only order stored.
        orderinv o = orderFor(0, null);
        add(o, 1, "2", "", "120");
        add(o, 0, "3", "", "45");
        shadowOf(o).clickMenuItem(R.id.action_save);
        return one("select id from order_master");
    }

    /** The party list's long-press "View Order" for the party at that row. */
    private vieworder partyOrders(int party) {
        // Option 0 of the party's long-press menu is View Order.
        longPress(parties.findViewById(R.id.listView), party);
        shadowOf(dialog()).clickOnItem(0);
        return start(shadowOf(parties).getNextStartedActivity());
    }

    /** The rows of a party's view: the receipt text, or product qty free rate total. */
    private static List<String> viewRows(vieworder v) {
        ListView lv = v.findViewById(R.id.lvViewOrder);
        // Lays out the list rows so its children can be read.
        shadowOf(lv).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            // A row with visible receipt text is a receipt, newlines turned to spaces. Any other
            // row is an order line, its columns joined by spaces.
            out.add(r.findViewById(R.id.txtReceipt).getVisibility() == View.VISIBLE ? text(r, R.id.txtReceipt).replace('\n', ' ')
                    : text(r, R.id.tvProductName) + " " + text(r, R.id.tvQuantity) + " " + text(r, R.id.tvFreeQuantity) + " " + text(r, R.id.tvRate) + " " + text(r, R.id.tvtotal));
        }
        return out;
    }

    @Test
    public void j32_editASavedOrderFromItsDetail() {
        // Tap the order's first row, then Edit in its detail screen.
        String id = savedOrder();
        vieworder v = partyOrders(0);
        shadowOf((ListView) v.findViewById(R.id.lvViewOrder)).performItemClick(0);
        vieworderdetail detail = start(shadowOf(v).getNextStartedActivity());
        click(detail, "Edit");
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The edit intent carries id "1", the order id as prodid, and voucher R1.
        assertEquals("1|" + id + "|R1", edit.getStringExtra("id") + "|" + edit.getStringExtra("prodid") + "|" + edit.getStringExtra("vouno"));
        orderinv o = start(edit);
        assertEquals(List.of("Tea 250g 2.00 120.00 240.00", "Sugar 1kg 3.00 45.00 135.00"), lines(o));
        lineMenu(o, 1, "Change Quantity");
        // Sugar becomes 5 × 45 = 225.0. The untouched Tea line keeps its padded values.
        line("5");
        shadowOf(o).clickMenuItem(R.id.action_save);
        assertTrue(o.isFinishing());
        assertEquals("1", one("select count(*) from order_master"));
        // The edit rewrites the same order: same id, R1 and action A.
        assertEquals(id + "|R1|A", one("select id||'|'||vouno||'|'||cAction from order_master"));
        assertEquals("Tea 250g:2.00:240.00,Sugar 1kg:5:225.0", one("select group_concat(product_name||':'||qty_of_perticular_product||':'||total) from productwise_order where _id='" + id + "'"));
        // No new number is taken from T92.
        assertEquals("1", one("select FIELD03 from T92 where FIELD01='OS'"));
    }

    @Test
    public void j32_anEditThatFailsToSaveKeepsTheSavedOrder() {
        savedOrder();
        // the order's lines cannot be stored again (the table refuses them), so the save fails
        db().executeSql("create trigger refuse before insert on productwise_order begin select raise(abort, 'disk full'); end");
        // The trigger aborts any insert into productwise_order, so the edit's save fails. The
        // trigger is dropped right after.
        shadowOf(editSavedOrder()).clickMenuItem(R.id.action_save);
        db().executeSql("drop trigger refuse");
        // The saved order and both of its lines survive the failed save.
        assertEquals("1|2", one("select (select count(*) from order_master)||'|'||(select count(*) from productwise_order)"));
        // the fixed discount turned on (as voucher_setup does) after the order was saved without one
        AppConfig.fixedDiscount = true;
        // Fixed discount is on during this edit and is turned off after the save.
        orderinv o = editSavedOrder();
        shadowOf(o).clickMenuItem(R.id.action_save);
        AppConfig.fixedDiscount = false;
        assertTrue(o.isFinishing());
        // Both lines save with fixed discount 0.0.
        assertEquals("0.0|0.0", one("select group_concat(Fdiscount, '|') from productwise_order"));
    }

    private orderinv editSavedOrder() {
        // Runs the same tap-then-Edit path as j32 and returns the started order screen.
        vieworder v = partyOrders(0);
        shadowOf((ListView) v.findViewById(R.id.lvViewOrder)).performItemClick(0);
        vieworderdetail detail = start(shadowOf(v).getNextStartedActivity());
        click(detail, "Edit");
        return start(shadowOf(detail).getNextStartedActivity());
    }

    /** An older order of Bharat Mart (7 Mar 2024) and a deleted one, as the order screen stores them. */
    private static void pastOrders() {
        // One active order (A, 07 Mar) and one deleted order (D, 08 Mar) for Bharat Mart.
        db().executeSql("insert into order_master (id,party_code,cmpid,lProcess,cAction,vouno) values ('OS1000000001','P002','C1','True','A','R7'),('OS1000000002','P002','C1','True','D','R8')");
        db().executeSql("insert into productwise_order (_id,Date,cmpid,party_code,party_name,product_code,product_name,qty_of_perticular_product,free_qty_of_perticular_product,rate,total)"
                + " values ('OS1000000001','2024-03-07','C1','P002','Bharat Mart','PR02','Sugar 1kg','4.00','1.00','45.00','180.00'),"
                + " ('OS1000000002','2024-03-08','C1','P002','Bharat Mart','PR01','Tea 250g','1.00','0.00','120.00','120.00')");
    }

    /** ListOrder from the party list's menu, once it has loaded. */
    private ListOrder report() throws InterruptedException {
        // Starts the report from the party list's menu.
        shadowOf(parties).clickMenuItem(R.id.action_orderList);
        ListOrder r = start(shadowOf(parties).getNextStartedActivity());
        // The report loads in the background, so its adapter is awaited.
        waitFor(() -> r.adapter != null);
        return r;
    }

    /** "# party" for a group, else date item qty free rate amount. */
    private static List<String> reportRows(ListOrder r) {
        ExpandableListView elv = r.findViewById(R.id.lvExp);
        shadowOf(elv).populateItems();
        shadowOf(elv).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < elv.getChildCount(); i++) {
            View v = elv.getChildAt(i);
            // Child rows have their columns trimmed and runs of spaces collapsed. A Total row
            // therefore reads "Total 5.00 0.00 375.00".
            out.add(v.findViewById(R.id.lblListHeader) != null ? "# " + text(v, R.id.lblListHeader)
                    : (text(v, R.id.voudate) + " " + text(v, R.id.item) + " " + text(v, R.id.qty) + " " + text(v, R.id.fqty) + " " + text(v, R.id.rate) + " " + text(v, R.id.amount)).trim().replaceAll(" +", " "));
        }
        return out;
    }

    private static void show(ListOrder r) throws InterruptedException {
        // Show builds a new adapter, so the wait compares identity with the adapter it replaces.
        Object before = r.adapter;
        click(r, "Show");
        waitFor(() -> r.adapter != before);
    }

    @Test
    public void j33_reportBetweenTwoDatesGroupedByPartyWithTotals() throws InterruptedException {
        savedOrder();
        pastOrders();
        // an earlier order of Asha Stores, stored after Bharat Mart's
        db().executeSql("insert into order_master (id,party_code,cmpid,lProcess,cAction,vouno) values ('OS1000000003','P001','C1','True','A','R9')");
        db().executeSql("insert into productwise_order (_id,Date,cmpid,party_code,party_name,product_code,product_name,qty_of_perticular_product,free_qty_of_perticular_product,rate,total)"
                + " values ('OS1000000003','2024-03-05','C1','P001','Asha Stores','PR02','Sugar 1kg','1.00','0.00','45.00','45.00')");
        // By default only today's orders show: Asha Stores' order with totals 2 + 3 = 5.00 and 240
        // + 135 = 375.00.
        ListOrder r = report();
        String today = new SimpleDateFormat("dd-MM-yy").format(new Date());
        assertEquals(List.of("# Asha Stores", today + " Tea 250g 2.00 0.00 120.00 240.00", today + " Sugar 1kg 3.00 0.00 45.00 135.00",
                "Total 5.00 0.00 375.00"), reportRows(r));
        // a Total row's view, reused for an order line, shows the line's product again
        ExpandableListView elv = r.findViewById(R.id.lvExp);
        // The Total row's view, passed as convertView to an order line, must show the product
        // column again.
        View reused = r.adapter.getChildView(0, 0, false, r.adapter.getChildView(0, 2, true, null, elv), elv);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.item).getVisibility());
        // Months are zero-based, so 2 is March; the field shows "01-03-2024".
        pickDate(r, R.id.dtfrom, 2024, 2, 1);
        assertEquals("01-03-2024", text(r, R.id.dtfrom));
        // Asha Stores' 05-03 order sorts before today's, so quantity is 1 + 2 + 3 = 6.00 and
        // amount 45 + 240 + 135 = 420.00. Bharat Mart's deleted 08-03 order does not appear.
        show(r);
        assertEquals(List.of("# Asha Stores", "05-03-24 Sugar 1kg 1.00 0.00 45.00 45.00", today + " Tea 250g 2.00 0.00 120.00 240.00",
                today + " Sugar 1kg 3.00 0.00 45.00 135.00", "Total 6.00 0.00 420.00",
                "# Bharat Mart", "07-03-24 Sugar 1kg 4.00 1.00 45.00 180.00", "Total 4.00 1.00 180.00"), reportRows(r));
        // a from-date after the to-date moves the to-date with it
        pickDate(r, R.id.dtto, 2024, 2, 5);
        pickDate(r, R.id.dtfrom, 2024, 2, 6);
        // A from-date of 06-03 after a to-date of 05-03 moves the to-date to 06-03. No order falls
        // on that day.
        assertEquals("06-03-2024", text(r, R.id.dtto));
        show(r);
        assertEquals(List.of(), reportRows(r));
    }

    @Test
    public void j34_reportLineMenuViewsDeletesAndOpensCashBank() throws InterruptedException {
        // The report line's menu offers, in order, View (0), Delete (1) and Cash/Bank (2).
        String id = savedOrder();
        ListOrder r = report();
        ExpandableListView elv = r.findViewById(R.id.lvExp);
        reportRows(r);
        shadowOf(elv).clickFirstItemContainingText("Sugar 1kg");
        shadowOf(dialog()).clickOnItem(0);
        Intent view = shadowOf(r).getNextStartedActivity();
        // View opens the party's orders by party code.
        assertEquals(vieworder.class.getName() + "|P001", view.getComponent().getClassName() + "|" + view.getStringExtra("party_code"));

        shadowOf(elv).clickFirstItemContainingText("Sugar 1kg");
        shadowOf(dialog()).clickOnItem(2);
        Intent bank = shadowOf(r).getNextStartedActivity();
        // Cash/Bank passes id "0", the party, an empty amount and an empty vounum.
        assertEquals(addbankdet.class.getName() + "|0|P001|Asha Stores||", bank.getComponent().getClassName() + "|" + bank.getStringExtra("id") + "|"
                + bank.getStringExtra("party_code") + "|" + bank.getStringExtra("party_name") + "|" + bank.getStringExtra("amount") + "|" + bank.getStringExtra("vounum"));
        assertEquals("Asha Stores", text(start(bank), R.id.txtpartynm));

        shadowOf(elv).clickFirstItemContainingText("Sugar 1kg");
        shadowOf(dialog()).clickOnItem(1);
        AlertDialog confirm = dialog();
        assertEquals("Delete Record", shadowOf(confirm).getTitle().toString());
        Object before = r.adapter;
        // Auto export without a user code makes the delete unable to upload.
        AppConfig.exportMethod = "Auto";
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> r.adapter != before);
        assertEquals("Please Register Your Application.", ShadowToast.getTextOfLatestToast());
        // Unuploaded, the order is only marked D and left unprocessed, with its two lines kept. It
        // drops out of the report.
        assertEquals("D|False|2", one("select cAction||'|'||lProcess||'|'||(select count(*) from productwise_order) from order_master where id='" + id + "'"));
        assertEquals(List.of(), reportRows(r));
    }

    @Test
    public void j35_j36_partyOrdersAndReceiptsWithTotalsOpenTheirDetail() {
        // Bharat Mart's orders do not belong to this party and stay out of its view.
        String id = savedOrder();
        pastOrders();
        db().executeSql("insert into transactiontable (id,party_code,party_name,cmpid,date,payment_type,particular,amount,cheque_no,cheque_date,bank_name,cAction)"
                + " values ('CR1234567890','P001','Asha Stores','C1','2024-03-09','Cash','Advance','500','','','','A')");
        vieworder v = partyOrders(0);
        // Totals come from the one active order: 2 + 3 = 5.0 and no free quantity.
        assertEquals("Asha Stores|5.0|0.0", text(v, R.id.tvPartyName) + "|" + text(v, R.id.tvTotalQuantity) + "|" + text(v, R.id.tvFreeTotalQuantity));
        assertEquals(List.of("Date:09-03-24 Particular:Advance Amount:500", "Product: Tea 250g Qty: 2.00 Free Qty: 0.00 Rate: 120.00 Total: 240.00",
                "Product: Sugar 1kg Qty: 3.00 Free Qty: 0.00 Rate: 45.00 Total: 135.00"), viewRows(v));
        // J36: an order row opens its lines, the receipt row its fields
        ListView lv = v.findViewById(R.id.lvViewOrder);
        // Row 1, the order, opens its detail in view mode with the order id.
        shadowOf(lv).performItemClick(1);
        Intent order = shadowOf(v).getNextStartedActivity();
        assertEquals("false|" + id, order.getStringExtra("deleteMode") + "|" + order.getStringExtra("id"));
        ListView lines = start(order).findViewById(R.id.listdetail);
        assertEquals(2, lines.getAdapter().getCount());
        // Row 0, the receipt, opens the same detail screen keyed by the transaction id.
        shadowOf(lv).performItemClick(0);
        Intent receipt = shadowOf(v).getNextStartedActivity();
        assertNotNull("the receipt row opens nothing", receipt);
        assertEquals("CR1234567890", receipt.getStringExtra("tranin"));
        vieworderdetail detail = start(receipt);
        assertEquals("Asha Stores", text(detail, R.id.txtpartyname));
        // Row 4 of the receipt detail holds the amount.
        assertTrue(((ListView) detail.findViewById(R.id.listdetail)).getAdapter().getItem(4).toString().contains("500"));
    }

    @Test
    public void j37_longPressSoftDeletesAnOrderButNotAReceipt() {
        String id = savedOrder();
        db().executeSql("insert into transactiontable (id,party_code,party_name,cmpid,date,particular,amount,cAction) values ('CR1234567890','P001','Asha Stores','C1','2024-03-09','Advance','500','A')");
        vieworder v = partyOrders(0);
        ListView lv = v.findViewById(R.id.lvViewOrder);
        Dialog before = ShadowAlertDialog.getLatestDialog();
        // A long-press on the receipt row opens no dialog.
        longPress(lv, 0);
        assertTrue(ShadowAlertDialog.getLatestDialog() == before);
        longPress(lv, 1);
        AlertDialog confirm = dialog();
        assertEquals("Are you sure you want delete this Entry?", shadowOf(confirm).getMessage().toString());
        button(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("D", one("select cAction from order_master where id='" + id + "'"));
        // The soft-deleted order drops out of the view. Only the receipt remains, and the totals
        // fall to 0.0.
        assertEquals(List.of("Date:09-03-24 Particular:Advance Amount:500"), viewRows(v));
        assertEquals("0.0|0.0", text(v, R.id.tvTotalQuantity) + "|" + text(v, R.id.tvFreeTotalQuantity));
    }
}
