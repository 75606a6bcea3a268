package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.PrinterStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J60-J62 and J64: printer setup, voucher setup, voucher numbering and the Bluetooth printer. */
public class PrinterSettingsJobsTest extends AppTest {

    @Test
    public void j60_printerSetupIsSavedAndReadBackByThePrintingCode() throws Exception {
        PrinterStub printer = new PrinterStub();
        printer.start();
        try {
            seedCompany();
            // the company logo, as company setup keeps it
            File logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
            Bitmap black = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            black.eraseColor(Color.BLACK);
            try (FileOutputStream out = new FileOutputStream(logo)) {
                black.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            db().executeSql("update GenSetting set cmplogo='" + logo.getPath() + "'");
            list dash = (list) launch();
            SettingScreen settings = open(dash, "Setting");
            click(settings, "Printer Setup");
            assertEquals("Please Select Company", ShadowToast.getTextOfLatestToast());
            select(dash.findViewById(R.id.spinner_nav), 1);

            print_setup setup = open(settings, "Printer Setup");
            LinearLayout wifi = setup.findViewById(R.id.wifilayout);
            select(setup.findViewById(R.id.cmbprintertype), 1);
            assertEquals(View.VISIBLE, wifi.getVisibility());
            select(setup.findViewById(R.id.cmbprintlogo), 0);
            select(setup.findViewById(R.id.cmbmono), 0);
            select(setup.findViewById(R.id.cmbpagetype), 1);
            select(setup.findViewById(R.id.cmbprintmethod), 1);
            assertEquals(View.GONE, setup.findViewById(R.id.thermallayout).getVisibility());
            select(setup.findViewById(R.id.cmbprintmethod), 0);
            ((EditText) setup.findViewById(R.id.txtip)).setText("127.0.0.1:" + printer.port());
            ((EditText) setup.findViewById(R.id.txtcutter)).setText("1D,56,00");
            shadowOf(setup).clickMenuItem(R.id.action_save);
            assertEquals("Setting Saved Successfully.", ShadowToast.getTextOfLatestToast());
            assertTrue(setup.isFinishing());
            assertEquals("0|1|1|127.0.0.1:" + printer.port() + "|0|0|1D,56,00", one("select printlogo||'|'||pagetype||'|'||printertype||'|'||printerip||'|'||lMono||'|'||lEscPOS||'|'||CutterCmd from GenSetting where Cmpid='C1'"));

            // a new session reads the row back: the receipt list prints on the Wi-Fi printer, 3 inch wide, logo first
            AppConfig.pageType = "0";
            AppConfig.printerType = "0";
            AppConfig.printerReady = false;
            dash = (list) launch();
            select(dash.findViewById(R.id.spinner_nav), 1);
            print_setup again = open(open(dash, "Setting"), "Printer Setup");
            assertEquals(1, ((Spinner) again.findViewById(R.id.cmbpagetype)).getSelectedItemPosition());
            assertEquals(View.VISIBLE, again.findViewById(R.id.wifilayout).getVisibility());
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            db().executeSql("insert into transactiontable (id,party_code,party_name,cmpid,date,payment_type,particular,amount,cheque_no,cheque_date,bank_name,cAction)"
                    + " values ('CR4000000001','P001','Asha Stores','C1','" + today + "','Cash','','640','','','','A')");
            banklist bank = open(open(dash, "Master"), "Group");
            ((ListView) bank.findViewById(R.id.listbank)).performItemClick(null, 0, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Print Receipt
            waitFor(() -> new String(printer.bytes()).contains("Amount : 640.00"));
            String slip = new String(printer.bytes(), "ISO-8859-1");
            // ESC @, then the logo as a GS v 0 raster (100 x 50 dots, 13 bytes a row), then the header
            assertTrue(slip.startsWith("\u001b@\u001ba\u0001\u001dv0\u0000\r\u00002\u0000"));
            assertTrue(slip, slip.contains("\n" + "-".repeat(42) + "\n"));
        } finally {
            printer.stop();
        }
    }

    @Test
    public void j60_aLogoTallerThanWideIsSentInBandsOfItsOwnWidth() throws Exception {
        PrinterStub printer = new PrinterStub();
        printer.start();
        try {
            // 20 x 40 fits the 100 x 100 logo box as 50 x 100; with lMono 1 it goes out as ESC * bands
            File logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tall.png");
            Bitmap black = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
            black.eraseColor(Color.BLACK);
            try (FileOutputStream out = new FileOutputStream(logo)) {
                black.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            list dash = dashboard("update GenSetting set cmplogo='" + logo.getPath() + "', printlogo='0', lMono='1', printertype='1', lEscPOS='0', printerip='127.0.0.1:" + printer.port() + "'",
                    "insert into transactiontable (id,party_code,party_name,cmpid,date,payment_type,particular,amount,cheque_no,cheque_date,bank_name,cAction)"
                    + " values ('CR4000000002','P001','Asha Stores','C1','" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "','Cash','','640','','','','A')");
            banklist bank = open(open(dash, "Master"), "Group");
            ((ListView) bank.findViewById(R.id.listbank)).performItemClick(null, 0, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Print Receipt
            waitFor(() -> new String(printer.bytes()).contains("Amount : 640.00"));
            String slip = new String(printer.bytes(), "ISO-8859-1");
            // ESC * 33 announces 50 columns (nL '2', nH 0) in each of the 5 bands of 24 dots
            assertEquals(5, slip.split("\u001b\\*!2\u0000", -1).length - 1);
        } finally {
            printer.stop();
        }
    }

    @Test
    public void j61_settingsOfACompanyWithoutARowAreSavedInItsOwnRow() {
        // C1 has the seeded GenSetting row, C2 none yet
        list dash = dashboard("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD99) values ('C2','Coastal Agencies','Q001','Dhruv Mart','0')");
        select(dash.findViewById(R.id.spinner_nav), 2);
        voucher_setup vouchers = open(open(dash, "Setting"), "Voucher Setup");
        ((EditText) vouchers.findViewById(R.id.txtposno)).setText("Counter 7");
        shadowOf(vouchers).clickMenuItem(R.id.action_save);
        assertEquals("Counter 7", one("select posno from GenSetting where Cmpid='C2'"));

        db().executeSql("delete from GenSetting where Cmpid='C2'");
        print_setup printing = open(open(dash, "Setting"), "Printer Setup");
        ((EditText) printing.findViewById(R.id.txtip)).setText("192.168.1.50");
        shadowOf(printing).clickMenuItem(R.id.action_save);
        assertEquals("192.168.1.50", one("select printerip from GenSetting where Cmpid='C2'"));

        db().executeSql("delete from GenSetting where Cmpid='C2'");
        ftpsetting server = open(open(dash, "Setting"), "Import/Export Setting");
        ((EditText) server.findViewById(R.id.txtservernm)).setText("127.0.0.1");
        shadowOf(server).clickMenuItem(R.id.action_save);
        assertEquals("127.0.0.1", one("select Server from GenSetting where Cmpid='C2'"));
        assertEquals("Sunrise Traders|", one("select InvTitle||'|'||ifnull(Server,'') from GenSetting where Cmpid='C1'"));
    }

    @Test
    public void j61_voucherSetupIsSavedToGenSettingAndAppConfig() {
        list dash = dashboard();
        voucher_setup setup = open(open(dash, "Setting"), "Voucher Setup");
        ((EditText) setup.findViewById(R.id.txtposno)).setText("Counter 2");
        ((EditText) setup.findViewById(R.id.txtqtydecimal)).setText("3");
        ((EditText) setup.findViewById(R.id.txtratedecimal)).setText("1");
        ((EditText) setup.findViewById(R.id.txtamountdecimal)).setText("0");
        select(setup.findViewById(R.id.cmbfreeqty), 1);
        select(setup.findViewById(R.id.cmbprefill), 0);
        select(setup.findViewById(R.id.cmbarea), 0);
        select(setup.findViewById(R.id.cmlistpopup), 2);
        select(setup.findViewById(R.id.fixcmbdiscount), 0);
        select(setup.findViewById(R.id.cmbperdiscount), 1);
        select(setup.findViewById(R.id.spbarcode), 0);
        ((RadioGroup) setup.findViewById(R.id.rbtngrouprec)).check(R.id.rbtnimagerec);
        ((RadioGroup) setup.findViewById(R.id.rbtngroupord)).check(R.id.rbtnsmsord);
        shadowOf(setup).clickMenuItem(R.id.action_save);

        assertEquals("Setting Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isFinishing());
        assertEquals("Counter 2|3|1|0|1|0|0|2|0|1|0|3|4", one("select posno||'|'||qtydecimal||'|'||ratedecimal||'|'||amountdecimal||'|'||fqrequired||'|'||prefillprd||'|'||alcode||'|'||plcode||'|'||fixdiscount||'|'||perdiscount||'|'||lbarcode||'|'||defactionrec||'|'||defactionorder from GenSetting where Cmpid='C1'"));
        assertEquals(3, AppConfig.receiptAction.intValue());
        assertEquals(4, AppConfig.orderAction.intValue());
        assertEquals("1.500", AppConfig.rateFormat.format(1.5));
        assertEquals("2", AppConfig.amountFormat.format(1.5));
        assertTrue(AppConfig.prefillProducts && AppConfig.flagD && AppConfig.fixedDiscount && !AppConfig.percentDiscount && !AppConfig.freeQtyEnabled);
        assertEquals("2", AppConfig.productListMode);

        voucher_setup again = open(open(dash, "Setting"), "Voucher Setup");
        assertEquals(R.id.rbtnimagerec, ((RadioGroup) again.findViewById(R.id.rbtngrouprec)).getCheckedRadioButtonId());
        assertEquals(2, ((Spinner) again.findViewById(R.id.cmlistpopup)).getSelectedItemPosition());
        assertEquals("Counter 2", text(again, R.id.txtposno));
    }

    @Test
    public void j62_voucherNumberingChangesPrefixAndNumberUnlessAnOrderIsHigher() {
        list dash = dashboard();
        ListVouNo numbers = open(open(dash, "Setting"), "Voucher No.");
        ListView rows = numbers.findViewById(R.id.listvouno);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Cash Receipt", ((java.util.Map<?, ?>) rows.getAdapter().getItem(1)).get("vname"));

        change(rows, 1, "RC", "25");
        assertEquals("RC:25", one("select FIELD02||':'||FIELD03 from T92 where FIELD01='CR'"));
        assertEquals("RC", ((java.util.Map<?, ?>) rows.getAdapter().getItem(1)).get("vprefix"));

        change(rows, 0, "R", "");
        assertEquals("Please enter a valid voucher no.", ShadowToast.getTextOfLatestToast());

        db().executeSql("insert into order_master (id,party_code,cmpid,vouno,cAction) values ('OS1234567890','P001','C1','R12','A')");
        change(rows, 0, "S", "10");
        assertEquals("A higher voucher no. already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals("R:0", one("select FIELD02||':'||FIELD03 from T92 where FIELD01='OS'"));
        change(rows, 0, "S", "12");
        assertEquals("S:12", one("select FIELD02||':'||FIELD03 from T92 where FIELD01='OS'"));
        // a longer prefix: its digits are compared, not the text after the first character
        change(rows, 0, "KVO", "2");
        db().executeSql("insert into order_master (id,party_code,cmpid,vouno,cAction) values ('OS1234567891','P001','C1','KVO3','A')");
        change(rows, 0, "KVO", "1");
        assertEquals("A higher voucher no. already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals("KVO:2", one("select FIELD02||':'||FIELD03 from T92 where FIELD01='OS'"));
    }

    @Test
    public void j64_bluetoothPrinterDiscoverPairSetDefaultUnpair() throws Exception {
        list dash = dashboard();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BtSettings bt = open(open(dash, "Setting"), "Bluetooth Setting");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName("POS-58");
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        bt.sendBroadcast(found);
        bt.sendBroadcast(found);
        ShadowLooper.idleMainLooper();
        ListView devices = bt.findViewById(R.id.listdevices);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("POS-58\n00:11:22:AA:BB:CC", devices.getAdapter().getItem(0).toString());

        menu(devices, 1); // Set Default Device
        assertEquals("Please Pair With Device First", ShadowToast.getTextOfLatestToast());
        shadowOf(device).setCreatedBond(true);
        menu(devices, 0); // Pair Device
        assertEquals("Device Paired Successfully", ShadowToast.getTextOfLatestToast());
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        menu(devices, 1);
        assertEquals("Default Device Set Success", ShadowToast.getTextOfLatestToast());
        assertEquals("POS-58|00:11:22:AA:BB:CC", one("select name||'|'||btaddress from btsetting"));
        assertEquals("00:11:22:AA:BB:CC", AppConfig.bluetoothAddress);
        menu(devices, 2); // Remove Pairing
        assertEquals("Device UnPaired Successfully", ShadowToast.getTextOfLatestToast());

        // a new search that finds the default printer second marks it at position 1
        BtSettings again = open(open(dash, "Setting"), "Bluetooth Setting");
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:DD");
        again.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        again.sendBroadcast(found);
        ShadowLooper.idleMainLooper();
        assertEquals(1, BtSettings.defaultIndex);
    }

    // ---- helpers ----

    private static void menu(ListView devices, int option) {
        devices.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a voucher series and answers the change dialog with a prefix and a number. */
    private static void change(ListView rows, int row, String prefix, String number) {
        rows.performItemClick(null, row, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(1)).setText(prefix);
        ((EditText) form.getChildAt(3)).setText(number);
        button(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
