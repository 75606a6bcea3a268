package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import stubs.FtpServerStub;
import stubs.JtdsStandInDriver;
import stubs.PrinterStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38-J41: cash/bank receipts (addbankdet), their after-save output and the receipt list (banklist). */
public class ReceiptJobsTest extends AppTest {
    private static final String MAC = "00:11:22:AA:BB:CC";
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    @Config(shadows = HostGeocoder.class)
    public void j38_newBankReceiptFromPartyLongPressIsSavedAndUploaded() throws Exception {
        JtdsStandInDriver.register();
        Connection remote = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=rec38;user=sa;password=pw");
        JtdsStandInDriver.createTables(remote, "9825000001");
        list dash = dashboard("update GenSetting set ExportMethod='Auto', Server='127.0.0.1', DbName='rec38', ServerUser='sa', ServerPwd='pw', defactionrec=0");
        // begins behind the licence check: the state it leaves when it passes
        AppConfig.autoSync = false;
        AppConfig.userCode = "9825000001";
        AppConfig.dbConnection = null;
        online(true);

        HostGeocoder.place(21.17, 72.83, "12, Ring Road", "Surat");
        grantLocation();
        LocationManager gps = (LocationManager) dash.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        addbankdet entry = cashBankEntry(dash);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(21.17);
        here.setLongitude(72.83);
        shadowOf(gps).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        assertEquals("Asha Stores", text(entry, R.id.txtpartynm));
        assertEquals(View.GONE, entry.findViewById(R.id.llbank).getVisibility());
        select(entry.findViewById(R.id.txtvoucher), 1);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.llbank).getVisibility());
        fill(entry, "750", "March dues", "004512", "State Bank");
        pickDate(entry, R.id.btndate, 2024, 2, 5);
        pickDate(entry, R.id.btnchqdate, 2024, 2, 10);
        assertEquals("10-03-2024", text(entry, R.id.btnchqdate));
        save(entry);
        waitFor(() -> "True".equals(one("select lProcess from transactiontable")) && hasRow(remote, "select * from [9825000001REC]"));

        String id = one("select id from transactiontable");
        assertTrue(id, id.matches("BR\\d{10}"));
        assertEquals("P001|Asha Stores|C1|2024-03-05|Bank|750|004512|2024-03-10|State Bank|A", one("select party_code||'|'||party_name||'|'||cmpid||'|'||date||'|'||payment_type||'|'||amount||'|'||cheque_no||'|'||cheque_date||'|'||bank_name||'|'||cAction from transactiontable"));
        assertEquals("12  Ring Road Surat ", one("select loc from transactiontable"));
        ResultSet rs = remote.createStatement().executeQuery("select RecId||' '||AccCode||' '||RecDate||' '||Amount||' '||ChkNumber||' '||BankName||' '||Narration from [9825000001REC]");
        assertTrue(rs.next());
        assertEquals(id + " P001 2024-03-05 750 004512 State Bank March dues", rs.getString(1));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void j38_receiptChecksRefuseWithTheirMessages() throws Exception {
        list dash = dashboard("update GenSetting set ExportMethod='Auto', defactionrec=0");
        // the unlicensed app (the check leaves autoSync true)
        AppConfig.autoSync = true;
        addbankdet entry = cashBankEntry(dash);
        EditText amount = entry.findViewById(R.id.txtamount);
        amount.setText("");
        shadowOf(entry).clickMenuItem(R.id.action_recsave);
        assertEquals("please enter amount", ShadowToast.getTextOfLatestToast());

        select(entry.findViewById(R.id.txtvoucher), 1);
        fill(entry, "300", "", "", "");
        shadowOf(entry).clickMenuItem(R.id.action_recsave);
        assertEquals("please enter cheque no.", ShadowToast.getTextOfLatestToast());
        fill(entry, "300", "", "7781", "");
        shadowOf(entry).clickMenuItem(R.id.action_recsave);
        assertEquals("please enter bank name", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from transactiontable"));
        assertFalse(entry.isFinishing());
        // the cheque date left as its button shows it (today) is stored with the bank receipt
        fill(entry, "300", "", "7781", "Union Bank");
        save(entry);
        assertEquals("7781|" + TODAY, one("select cheque_no||'|'||cheque_date from transactiontable"));
        db().executeSql("delete from transactiontable");

        // the order report's "Cash/Bank Entry" passes no party name: nothing is saved until one is picked
        Intent fromReport = new Intent(dash, addbankdet.class).putExtra("id", "0").putExtra("party_code", "P002").putExtra("amount", "").putExtra("vounum", "");
        addbankdet noParty = start(fromReport);
        fill(noParty, "120", "", "", "");
        shadowOf(noParty).clickMenuItem(R.id.action_recsave);
        assertEquals("please select party", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from transactiontable"));
        AutoCompleteTextView party = noParty.findViewById(R.id.txtpartynm);
        party.setText("Bharat Mart");
        party.getOnItemClickListener().onItemClick(null, null, 0, 0);
        save(noParty);
        assertEquals("P002|Bharat Mart|Cash|120|False|", one("select party_code||'|'||party_name||'|'||payment_type||'|'||amount||'|'||lProcess||'|'||cheque_date from transactiontable"));
        // the automatic upload is refused by the licence gate; the receipt stays for a later upload
        assertEquals("Please Register Your Application.", ShadowToast.getTextOfLatestToast());
        assertTrue(noParty.isFinishing());
    }

    @Test
    public void j38_anOrdersReceiptAnEmptyPartyAndACompanyNameWithAnApostrophe() throws Exception {
        list dash = dashboard("update GenSetting set defactionrec=0", "update AccountMaster set cmpname='D''Souza Traders'");
        db().executeSql("insert into productwise_order (_id,Date,cmpid,party_code,party_name,product_code,product_name,qty_of_perticular_product,free_qty_of_perticular_product,rate,total)"
                + " values ('OS1000000001','2024-03-07','C1','P002','Bharat Mart','PR02','Sugar 1kg','4.00','1.00','45.00','180.00')");
        // the Receipt of an order opened for edit: a refused check leaves the order's lines
        Intent pay = new Intent(dash, addbankdet.class).putExtra("id", "0").putExtra("party_code", "P002").putExtra("party_name", "Bharat Mart").putExtra("amount", 180.0).putExtra("vounum", "OS1000000001");
        addbankdet entry = start(pay);
        select(entry.findViewById(R.id.txtvoucher), 1);
        shadowOf(entry).clickMenuItem(R.id.action_recsave);
        assertEquals("please enter cheque no.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", one("select count(*) from productwise_order"));

        // an empty party name saves nothing and says so
        entry = start(new Intent(pay).putExtra("party_name", "").putExtra("vounum", ""));
        save(entry);
        assertEquals("please select party", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());

        entry = cashBankEntry(dash);
        fill(entry, "90", "", "", "");
        save(entry);
        assertEquals("D'Souza Traders|90", one("select cmpname||'|'||amount from transactiontable"));

        // an edited cash receipt made a bank one stores the cheque date its button shows
        String id = one("select id from transactiontable");
        addbankdet edit = start(new Intent(dash, addbankdet.class).putExtra("id", "1").putExtra("GenVouNum", id));
        select(edit.findViewById(R.id.txtvoucher), 1);
        fill(edit, "90", "", "7781", "Union Bank");
        save(edit);
        assertEquals("Bank|7781|" + TODAY, one("select payment_type||'|'||cheque_no||'|'||cheque_date from transactiontable"));

        // the order's receipt saved again replaces the one saved before
        for (String amount : new String[]{"100", "180"}) {
            entry = start(pay);
            fill(entry, amount, "", "", "");
            save(entry);
        }
        assertEquals("180", one("select group_concat(amount) from transactiontable where id='OS1000000001'"));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void j38_aPlaceWithNoAddressAndTheLocationUpdatesEndWithTheScreen() throws Exception {
        list dash = dashboard("update GenSetting set defactionrec=0");
        HostGeocoder.place(0, 0); // no place known
        grantLocation();
        LocationManager gps = (LocationManager) dash.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        int others = shadowOf(gps).getLocationRequests(LocationManager.NETWORK_PROVIDER).size();
        ActivityController<addbankdet> screen = Robolectric.buildActivity(addbankdet.class, new Intent(dash, addbankdet.class)
                .putExtra("id", "0").putExtra("party_code", "P001").putExtra("party_name", "Asha Stores").putExtra("amount", "").putExtra("vounum", "")).setup();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(21.17);
        here.setLongitude(72.83);
        shadowOf(gps).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        fill(screen.get(), "60", "", "", "");
        save(screen.get());
        assertEquals("60|", one("select amount||'|'||loc from transactiontable"));
        screen.pause().stop().destroy();
        assertEquals(others, shadowOf(gps).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void j39_editSavedReceiptFromViewOrderDetailUploadsCsvByFtp() throws Exception {
        FtpServerStub ftp = new FtpServerStub();
        ftp.start();
        try {
            assertEquals("DataExporter dials port 21", 21, ftp.port());
            list dash = dashboard("update GenSetting set defactionrec=0");
            // the automatic export method, as the import/export settings save it
            ftpsetting method = open(open(dash, "Setting"), "Import/Export Setting");
            ((Spinner) method.findViewById(R.id.txtftpmethod)).setSelection(0);
            shadowOf(method).clickMenuItem(R.id.action_save);
            saveReceipt("CR1000000001", "P001", "Asha Stores", "Cash", "400", "2024-03-05");
            online(true);
            android.preference.PreferenceManager.getDefaultSharedPreferences(dash).edit().putString("FTPServerName", "127.0.0.1").commit();

            neworder parties = open(dash, "Party List");
            ListView rows = parties.findViewById(R.id.listView);
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // View Order
            vieworder orders = start(next(parties));
            ListView lines = orders.findViewById(R.id.lvViewOrder);
            lines.getOnItemClickListener().onItemClick(lines, null, 0, 0);
            vieworderdetail detail = start(next(orders));
            addbankdet edit = open(detail, "Edit");
            EditText amount = edit.findViewById(R.id.txtamount);
            assertEquals("400", amount.getText().toString());
            amount.setText("450");
            ((EditText) edit.findViewById(R.id.txtparti)).setText("part payment");
            pickDate(edit, R.id.btndate, 2025, 2, 9);
            save(edit);
            waitFor(() -> !ftp.files().isEmpty());

            // dates as the insert stores them: the picked one in yyyy-MM-dd, the cash receipt's empty cheque date kept
            assertEquals("1|450|part payment|A|2025-03-09|", one("select count(*)||'|'||amount||'|'||particular||'|'||cAction||'|'||date||'|'||cheque_date from transactiontable where id='CR1000000001'"));
            assertEquals("CR1000000001" + DEVICE_ID + "receipt.csv", ftp.files().get(0));
            String csv = new String(ftp.read("CR1000000001" + DEVICE_ID + "receipt.csv"));
            assertTrue(csv, csv.contains("\nCR1000000001,2025-03-09,450,Cash,,,,R,"));
            assertFalse(new File(Environment.getExternalStorageDirectory(), "plus/CR1000000001" + DEVICE_ID + "receipt.csv").exists());
        } finally {
            ftp.stop();
        }
    }

    @Test
    public void j40_afterSavePrintsTheSlipOnTheWifiOrBluetoothPrinter() throws Exception {
        // a Wi-Fi printer and no Bluetooth printer set as default
        PrinterStub wifi = new PrinterStub();
        wifi.start();
        try {
            AppConfig.bluetoothAddress = "";
            AppConfig.printerReady = false;
            list dash = dashboard("update GenSetting set defactionrec=1, lEscPOS='0', printertype='1', printerip='127.0.0.1:" + wifi.port() + "'");
            addbankdet entry = cashBankEntry(dash);
            fill(entry, "300", "", "", "");
            Date before = new Date();
            save(entry);
            waitFor(() -> new String(wifi.bytes()).contains("Amount : 300.00"));
            // the time of printing, in hours and minutes
            SimpleDateFormat at = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String slip = new String(wifi.bytes(), "ISO-8859-1");
            assertTrue(slip, slip.contains("Date :- " + at.format(before)) || slip.contains("Date :- " + at.format(new Date())));
        } finally {
            wifi.stop();
        }

        db().executeSql("update GenSetting set printertype='0'");
        db().executeSql("insert into btsetting (name,btaddress) values ('POS-58','" + MAC + "')");
        list dash = (list) launch();
        select(dash.findViewById(R.id.spinner_nav), 1);
        ByteArrayOutputStream printed = bluetoothPrinter();
        AppConfig.printerReady = false;
        addbankdet entry = cashBankEntry(dash);
        fill(entry, "500", "cash at shop", "", "");
        save(entry);

        String slip = printed.toString("ISO-8859-1");
        assertTrue(slip, slip.startsWith("\u001b@"));
        assertTrue(slip, slip.contains("Sunrise Traders") && slip.contains("Cash Receipt") && slip.contains("Received with thanks from\nAsha Stores\nAmount : 500.00"));
        assertTrue(slip, slip.contains("cash at shop"));
        assertTrue(slip, slip.contains("\u001dV0\u0000")); // cut
    }

    @Test
    public void j40_afterSaveActionsPrintServicePdfImageAndSms() throws Exception {
        list dash = dashboard("update GenSetting set defactionrec=1, lEscPOS='1'");
        // 1 with a laser/inkjet printer: the receipt PDF goes to the Android print service
        addbankdet entry = cashBankEntry(dash);
        fill(entry, "210", "", "", "");
        save(entry);
        assertTrue(entry.isFinishing());
        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "PlusPdf").listFiles();
        assertEquals(1, pdfs.length);
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdfs[0].getPath()), 1);
        assertTrue(text, text.contains("Received with thanks from") && text.contains("Asha Stores") && text.contains("Amount : 210.00"));
        assertTrue(ShadowLog.getLogsForTag("PrintManager").get(0).msg.contains("print"));
        pdfs[0].delete();

        // 2: the PDF opens in a viewer
        AppConfig.receiptAction = 2;
        entry = cashBankEntry(dash);
        fill(entry, "220", "", "", "");
        save(entry);
        Intent view = shadowOf(dash).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(view.getData().getPath()).length() > 0);

        // 3: the receipt image
        AppConfig.receiptAction = 3;
        entry = cashBankEntry(dash);
        fill(entry, "230", "", "", "");
        save(entry);
        String id = one("select id from transactiontable where amount='230'");
        view = shadowOf(dash).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "PlusImages/CR" + id + ".jpg")), view.getData());
        assertTrue(new File(view.getData().getPath()).length() > 0);

        // 4: SMS, the number asked for in a dialog
        AppConfig.receiptAction = 4;
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new android.content.pm.ActivityInfo();
        messages.activityInfo.packageName = "com.android.messaging";
        messages.activityInfo.name = "Compose";
        shadowOf(dash.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:9825000001")), messages);
        entry = cashBankEntry(dash);
        fill(entry, "240", "", "", "");
        save(entry);
        assertFalse(entry.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter Mobile No.", shadowOf(ask).getTitle());
        ((EditText) shadowOf(ask).getView()).setText("9825000001");
        button(ask, DialogInterface.BUTTON_POSITIVE);
        Intent sms = shadowOf(dash).getNextStartedActivity();
        assertEquals("smsto:9825000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Received with thanks from\nAsha Stores\nAmount : 240.00"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void j41_bankListFilterSearchDeletePrintAndImage() throws Exception {
        list dash = dashboard("update GenSetting set ExportMethod='Manual', lEscPOS='0', printertype='0'", "insert into btsetting (name,btaddress) values ('POS-58','" + MAC + "')");
        ByteArrayOutputStream printer = bluetoothPrinter();
        saveReceipt("CR2000000001", "P001", "Asha Stores", "Cash", "100", "2024-03-05");
        saveReceipt("BR2000000002", "P002", "Bharat Mart", "Bank", "250", "2024-03-05");
        saveReceipt("CR2000000003", "P001", "Asha Stores", "Cash", "75", TODAY);
        AppConfig.printerReady = false;

        listmaster masters = open(dash, "Master");
        banklist bank = open(masters, "Group");
        ListView rows = bank.findViewById(R.id.listbank);
        assertEquals(1, rows.getAdapter().getCount()); // today's

        // date filter
        pickDate(bank, R.id.btndate, 2024, 2, 5);
        assertEquals("05-03-2024", text(bank, R.id.btndate));
        assertEquals(2, rows.getAdapter().getCount());

        // search, then the found row's options act on that row
        ((SearchView) bank.findViewById(R.id.searchbank)).setQuery("bharat", false);
        waitFor(() -> ((BankListAdapter) rows.getAdapter()).visibleItems.size() == 1);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Print Receipt
        waitFor(() -> printer.toString().contains("Amount : 250.00"));
        String slip = printer.toString("ISO-8859-1");
        assertTrue(slip, slip.contains("Bank Receipt") && slip.contains("Bharat Mart"));

        rows.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Create Receipt Image
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "PlusImages/BRBR2000000002.jpg")), shadowOf(dash).getNextStartedActivity().getData());

        rows.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Delete Receipt
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want delete this Entry?", shadowOf(confirm).getMessage());
        button(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("BR2000000002:D:False,CR2000000001:A:False", one("select group_concat(id||':'||cAction||':'||lProcess) from (select * from transactiontable where date='2024-03-05' order by id)"));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void j41_deleteWithAutomaticExportUploadsTheDeletion() throws Exception {
        JtdsStandInDriver.register();
        Connection remote = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=rec41;user=sa;password=pw");
        JtdsStandInDriver.createTables(remote, "9825000001");
        list dash = dashboard("update GenSetting set ExportMethod='Auto', Server='127.0.0.1', DbName='rec41', ServerUser='sa', ServerPwd='pw'");
        // begins behind the licence check: the state it leaves when it passes
        AppConfig.autoSync = false;
        AppConfig.userCode = "9825000001";
        AppConfig.dbConnection = null;
        online(true);
        saveReceipt("CR3000000001", "P002", "Bharat Mart", "Cash", "90", TODAY);
        importdata.appContext = null; // no receipt screen opened in this session

        banklist bank = open(open(dash, "Master"), "Group");
        ((ListView) bank.findViewById(R.id.listbank)).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(one("select count(*) from transactiontable")) && hasRow(remote, "select * from [9825000001REC]"));
        ResultSet rs = remote.createStatement().executeQuery("select RecId||' '||AccCode||' '||Amount||' '||cAction from [9825000001REC]");
        assertTrue(rs.next());
        assertEquals("CR3000000001 P002 90 D", rs.getString(1));
    }

    // ---- helpers ----

    /** A receipt as addbankdet saves it. */
    private static void saveReceipt(String id, String party, String name, String type, String amount, String date) {
        db().executeSql("insert into transactiontable (id,party_code,party_name,cmpid,cmpname,date,payment_type,particular,amount,cheque_no,cheque_date,bank_name,lProcess,loc,cAction)"
                + " values ('" + id + "','" + party + "','" + name + "','C1','Sunrise Traders','" + date + "','" + type + "','','" + amount + "','','','','False','','A')");
    }

    /** The menu's Save, then the after-save task run to its end. */
    private static void save(addbankdet entry) throws InterruptedException {
        shadowOf(entry).clickMenuItem(R.id.action_recsave);
        waitFor(() -> !entry.progressDialog.isShowing());
    }

    private static void fill(addbankdet entry, String amount, String particular, String chequeNo, String bank) {
        ((EditText) entry.findViewById(R.id.txtamount)).setText(amount);
        ((EditText) entry.findViewById(R.id.txtparti)).setText(particular);
        ((EditText) entry.findViewById(R.id.txtchqno)).setText(chequeNo);
        ((EditText) entry.findViewById(R.id.txtbanknm)).setText(bank);
    }

    /** The Bluetooth printer at MAC, as Robolectric's shadows give it; returns what reaches it. */
    private static ByteArrayOutputStream bluetoothPrinter() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        android.bluetooth.BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                bytes.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                bytes.write(b, off, len);
            }
        });
        return bytes;
    }

    /** Dashboard Party List, long-press the first party (Asha Stores), "Cash/Bank Entry". */
    private addbankdet cashBankEntry(list dash) {
        neworder parties = open(dash, "Party List");
        ListView rows = parties.findViewById(R.id.listView);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        return start(next(parties));
    }
}
