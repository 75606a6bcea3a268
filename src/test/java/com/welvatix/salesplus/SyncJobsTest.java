package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import stubs.FtpServerStub;
import stubs.JtdsStandInDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server sync (importdata, SqlServerSync, the dashboard's auto-sync), CSV export, FTP upload and backup. */
public class SyncJobsTest extends AppTest {
    private static final String USER = "9825012345";
    private static final String ACC = "insert into [" + USER + "ACC] (Cmpid,CmpName,AccCode,AccName,City,Area,Mobile,Outstanding,lProcess) values ";
    private Connection server;
    private Path deviceData;

    @Before
    public void hostAndState() {
        Context app = RuntimeEnvironment.getApplication();
        // the host's network and phone as a device has them: Robolectric's network infos carry no type
        // name, and since Android 10 the phone refuses its device id to an app
        online(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // AppConfig is static and outlives each test, so every field the sync code reads is reset
        // here.
        AppConfig.autoSync = true;
        AppConfig.userCode = "";
        AppConfig.dbConnection = null;
        AppConfig.syncServer = AppConfig.syncServerUser = AppConfig.syncServerPassword = AppConfig.tempTextD = AppConfig.exportMethod = "";
        AppConfig.syncDbName = "";
    }

    @After
    public void cleanUp() throws Exception {
        if (server != null) server.close();
        // deviceData is a symbolic link, and Files.delete removes the link, not the app's data
        // folder it points to.
        if (deviceData != null) Files.delete(deviceData);
        AppConfig.tempTextD = "";
    }

    // ---- helpers ----

    /** Begins behind the licence check: the state verifyLicenseOnStart leaves when the licence file checks out. */
    private static void licensed() {
        // The same two values verifyLicenseOnStart leaves behind. With autoSync true and no user
        // code, the server jobs are refused.
        AppConfig.autoSync = false;
        AppConfig.userCode = USER;
    }

    /** The SQL Server stand-in: database db with USER's four remote tables, after the given inserts. */
    private Connection server(String db, String... inserts) throws Exception {
        JtdsStandInDriver.register();
        server = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=" + db + ";user=sync;password=pw1");
        JtdsStandInDriver.createTables(server, USER);
        for (String sql : inserts) server.createStatement().execute(sql);
        return server;
    }

    private String remote(String sql) throws Exception {
        try (Statement st = server.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            StringBuilder b = new StringBuilder();
            while (rs.next()) {
                // Columns are joined with commas and each row ends in ';', so an empty table gives
                // "" and two rows give "a,b;c,d;". A null column appears as "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) b.append(i > 1 ? "," : "").append(rs.getString(i));
                b.append(';');
            }
            return b.toString();
        }
    }

    /** J59's screen: Setting → Import/Export Setting. */
    private static ftpsetting serverSettings(list dashboard) {
        return open(open(dashboard, "Setting"), "Import/Export Setting");
    }

    /** Enters the stand-in's address, database, user and password in ftpsetting, the import method at importPos, and saves. */
    private static void pointAtServer(list dashboard, String db, String password, int importPos) {
        ftpsetting s = serverSettings(dashboard);
        ((EditText) s.findViewById(R.id.txtservernm)).setText("127.0.0.1");
        ((EditText) s.findViewById(R.id.txtworkingdir)).setText(db);
        ((EditText) s.findViewById(R.id.txtusernm)).setText("sync");
        ((EditText) s.findViewById(R.id.txtpass)).setText(password);
        // Position 0 saves the import method "Auto" (see j59).
        select(s.findViewById(R.id.cmbimptype), importPos);
        shadowOf(s).clickMenuItem(R.id.action_save);
    }

    /** An order as orderinv saves it: header in order_master, lines (product, qty, rate) in productwise_order. */
    private static void order(String id, String party, String lProcess, String cAction, String... lines) {
        PlusDatabaseHelper db = db();
        db.executeSql("insert into order_master (id,party_code,cmpid,cmpname,total_qty,total_free_qty,lProcess,loc,cAction,Fdiscount,Pdiscount,vouno)"
                + " values ('" + id + "','" + party + "','C1','Sunrise Traders','0','0','" + lProcess + "','Surat','" + cAction + "','','','OS" + id + "')");
        // Lines come in threes: product, quantity, rate. A count that is not a multiple of three
        // runs past the array.
        for (int i = 0; i < lines.length; i += 3)
            db.executeSql("insert into productwise_order (_id,Date,cmpid,cmpname,party_code,party_name,product_code,product_name,qty_of_perticular_product,free_qty_of_perticular_product,rate,total,Fdiscount,Pdiscount)"
                    + " values ('" + id + "','2024-05-02','C1','Sunrise Traders','" + party + "','','" + lines[i] + "','','" + lines[i + 1] + "','0','" + lines[i + 2] + "','0','','')");
        db.close();
    }

    private static void receipt(String id, String party, String amount, String lProcess, String cAction) {
        db().executeSql("insert into transactiontable (id,party_code,party_name,cmpid,cmpname,date,payment_type,particular,amount,cheque_no,cheque_date,bank_name,lProcess,loc,cAction)"
                + " values ('" + id + "','" + party + "','','C1','Sunrise Traders','2024-05-02','CASH','on account','" + amount + "','','','','" + lProcess + "','Surat','" + cAction + "')");
    }

    /** importdata's CSV button, then the dialog's choice ("All …" or "Pending …") and OK; returns the toast. */
    private static String csv(importdata screen, String button, String choice) throws InterruptedException {
        ShadowToast.reset();
        click(screen, button);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        find(d.getWindow().getDecorView(), choice).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reset first, so only the toast from this export ends the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath()));
    }

    /**
     * The host's data directory laid out the way a device has it: PlusDatabaseHelper backs up and imports
     * <Environment.getDataDirectory()>/data/<package>/databases/plusdb.db, and on a device <data>/data/<package>
     * is the app's data folder; on the host it is made a link to the folder Robolectric gives the app.
     */
    private void deviceDataDirectory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Path link = Environment.getDataDirectory().toPath().resolve("data").resolve(app.getPackageName());
        Files.createDirectories(link.getParent());
        // createSymbolicLink fails if the path already exists, so a link left by an earlier test
        // is removed first.
        Files.deleteIfExists(link);
        deviceData = Files.createSymbolicLink(link, Paths.get(app.getApplicationInfo().dataDir));
    }

    // ---- jobs ----

    @Test
    public void j59_serverSettingsAreSavedForTheCompanyAndReadBack() {
        // a second company C2 with its own settings row
        list dashboard = dashboard("insert into GenSetting select * from GenSetting", "update GenSetting set Cmpid='C2', InvTitle='Coastal Agencies' where rowid=2",
                "insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD99) values ('C2','Coastal Agencies','Q001','Dhruv Mart','0')");
        pointAtServer(dashboard, "DmsJ59", "pw1", 0);
        // ExportMethod is "Manual" because its spinner is left at its first item.
        assertEquals("127.0.0.1|DmsJ59|sync|pw1|Auto|Manual",
                one("select Server||'|'||DbName||'|'||ServerUser||'|'||ServerPwd||'|'||ImportMethod||'|'||ExportMethod from GenSetting where Cmpid='C1'"));
        assertEquals("127.0.0.1|DmsJ59|sync|pw1|Auto|Manual", AppConfig.syncServer + "|" + AppConfig.syncDbName + "|"
                + AppConfig.syncServerUser + "|" + AppConfig.syncServerPassword + "|" + AppConfig.tempTextD + "|" + AppConfig.exportMethod);

        ftpsetting again = serverSettings(dashboard);
        assertEquals("127.0.0.1", text(again, R.id.txtservernm));
        assertEquals("DmsJ59", text(again, R.id.txtworkingdir));
        assertEquals("pw1", text(again, R.id.txtpass));
        assertEquals("Auto", ((Spinner) again.findViewById(R.id.cmbimptype)).getSelectedItem());
        assertEquals("Manual", ((Spinner) again.findViewById(R.id.txtftpmethod)).getSelectedItem());
        // C2 is shown its own row, not C1's
        select(dashboard.findViewById(R.id.spinner_nav), 2);
        ftpsetting other = serverSettings(dashboard);
        assertEquals("|", text(other, R.id.txtservernm) + "|" + text(other, R.id.txtworkingdir));
    }

    @Test
    public void importRefusesTheServerJobsWhileUnlicensedOrOffline() throws Exception {
        server("DmsRefuse", ACC + "('C1','Sunrise Traders','P003','Chetan Traders','Navsari','South','','0','False')");
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsRefuse", "pw1", 1);
        order("7", "P001", "False", "A", "PR01", "2", "120");
        importdata screen = open(dashboard, "Import");
        click(screen, "Export Order");
        assertEquals("Please Register Your Application.", ShadowToast.getTextOfLatestToast());
        click(screen, "Import Party Master");
        assertEquals("Please Register Your Application.", ShadowToast.getTextOfLatestToast());

        licensed();
        online(false);
        click(screen, "Import Product Master");
        assertEquals("Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        click(screen, "Export Receipt");
        assertEquals("Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        // no upload or download task started (each shows its progress dialog first)
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", remote("select * from [" + USER + "ORD]"));
        assertEquals("False", one("select lProcess from order_master where id='7'"));
        assertNull(one("select FIELD01 from AccountMaster where FIELD01='P003'"));
    }

    @Test
    public void j49_pendingOrdersAreUploadedAndMarkedSent() throws Exception {
        server("DmsJ49");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsJ49", "pw1", 1);
        order("7", "P001", "False", "A", "PR01", "2", "120", "PR02", "5", "45");
        importdata screen = open(dashboard, "Import");
        click(screen, "Export Order");
        waitFor(() -> "True".equals(one("select lProcess from order_master where id='7'")));
        // The order's empty Fdiscount and Pdiscount arrive as 0.0, and vouno OS7 comes from the
        // "OS" plus id that order() writes.
        assertEquals("C1,Sunrise Traders,7,2024-05-02,P001,PR01,2,0,120,Surat,A,0.0,0.0,OS7;C1,Sunrise Traders,7,2024-05-02,P001,PR02,5,0,45,Surat,A,0.0,0.0,OS7;",
                remote("select * from [" + USER + "ORD] order by PrdCode"));
        assertEquals("True", one("select lProcess from order_master where id='7'"));
    }

    @Test
    public void j50_pendingReceiptsAreUploadedAndMarkedSent() throws Exception {
        server("DmsJ50");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsJ50", "pw1", 1);
        receipt("CR1", "P001", "500", "False", "A");
        importdata screen = open(dashboard, "Import");
        click(screen, "Export Receipt");
        // The local mark and the remote row are checked together, because either may be seen
        // before the other.
        waitFor(() -> "True".equals(one("select lProcess from transactiontable where id='CR1'")) && hasRow(server, "select * from [" + USER + "REC]"));
        // RecType R is not stored locally. The blank cheque fields arrive as empty strings.
        assertEquals("C1,Sunrise Traders,P001,CR1,2024-05-02,500,CASH,,,,R,Surat,on account,A;", remote("select * from [" + USER + "REC]"));
        assertEquals("True", one("select lProcess from transactiontable where id='CR1'"));
    }

    /** Which rows go up and what becomes of them locally: sent once, "D" deletes after sending, other actions only delete. */
    @Test
    public void uploadsSendEachRowOnceAndDropDeletedOnes() throws Exception {
        server("DmsRules");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsRules", "pw1", 1);
        order("6", "P002", "True", "A", "PR01", "1", "120");
        order("8", "P001", "False", "D", "PR02", "3", "45");
        order("9", "P001", "False", "X", "PR01", "4", "120");
        receipt("CR2", "P002", "300", "False", "D");
        receipt("CR3", "P002", "50", "True", "A");
        importdata screen = open(dashboard, "Import");
        click(screen, "Export Order");
        waitFor(() -> one("select id from order_master where id='8'") == null);
        click(screen, "Export Receipt");
        waitFor(() -> one("select id from transactiontable where id='CR2'") == null);
        // Only order 8 (D) and receipt CR2 (D) reached the server. Order 6 and receipt CR3 were
        // already True, and order 9 (X) was not sent.
        assertEquals("8,PR02,D;", remote("select OrdId,PrdCode,cAction from [" + USER + "ORD]"));
        assertEquals("CR2,D;", remote("select RecId,cAction from [" + USER + "REC]"));
        // Locally only order 6 and its lines remain, because 8 and 9 are deleted together with
        // their productwise_order rows.
        assertEquals("6", one("select group_concat(id) from order_master"));
        assertEquals("6", one("select group_concat(distinct _id) from productwise_order"));
        assertEquals("CR3", one("select group_concat(id) from transactiontable"));
    }

    /** A server that refuses the login (another password) takes nothing, and the orders stay pending. */
    @Test
    public void aRefusedServerLeavesOrdersPending() throws Exception {
        server("DmsRefused");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsRefused", "wrong", 1);
        order("7", "P001", "False", "A", "PR01", "2", "120");
        importdata screen = open(dashboard, "Import");
        click(screen, "Export Order");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused login leaves no connection behind.
        assertNull(AppConfig.dbConnection);
        assertEquals("", remote("select * from [" + USER + "ORD]"));
        assertEquals("False", one("select lProcess from order_master where id='7'"));
    }

    /** A receipt upload whose commit does not reach the server (the connection drops) stays pending. */
    @Test
    public void aReceiptNotCommittedOnTheServerStaysPending() throws Exception {
        server("DmsDrop");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsDrop", "pw1", 1);
        receipt("CR1", "P001", "500", "False", "A");
        importdata screen = open(dashboard, "Import");
        // Every call goes to a real connection except commit, which throws. It is put in
        // AppConfig.dbConnection before the click, so the upload runs on this connection.
        Connection live = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1;databaseName=DmsDrop;user=sync;password=pw1");
        AppConfig.dbConnection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, (c, m, a) -> {
            if (m.getName().equals("commit")) throw new SQLException("Connection reset");
            return m.invoke(live, a);
        });
        click(screen, "Export Receipt");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("False", one("select lProcess from transactiontable where id='CR1'"));
        // This connection is not the server field, so it is closed here.
        live.close();
    }

    /** A download that the server fails (here: no product table) shows the server's error and ends. */
    @Test
    public void aFailedDownloadShowsTheServersError() throws Exception {
        server("DmsNoPrd", "drop table [" + USER + "PRD]");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsNoPrd", "pw1", 1);
        importdata screen = open(dashboard, "Import");
        ShadowToast.reset();
        click(screen, "Import Product Master");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(USER + "PRD"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j51_partiesAreDownloadedInPlaceOfTheCompanysOwn() throws Exception {
        server("DmsJ51", ACC + "('C1','Sunrise Traders','P001','Asha Stores','Surat','East','9825000011','-900','True'),"
                + " ('C1','Sunrise Traders','P003','Chetan Traders','Navsari','South','9825000003','75','False'),"
                + " ('C2','Coastal Agencies','Q001','Dhruv Mart','Valsad','North','9825000021','0','False')",
                // a party with no address, named (Nikita) in the Gujarati legacy font, each i-sign typed before its letter
                "update [" + USER + "ACC] set AccName='\u00dc\u00b6\u00db\u00dc\u00f4\u00a9\u00db\u00db', Address1=null where AccCode='P003'");
        licensed();
        list dashboard = dashboard("update LangMaster set Language='01'");
        pointAtServer(dashboard, "DmsJ51", "pw1", 1);
        importdata screen = open(dashboard, "Import");
        click(screen, "Import Party Master");
        // the dashboard's company list is refreshed last, when the download has finished
        waitFor(() -> ((Spinner) dashboard.findViewById(R.id.spinner_nav)).getAdapter().getCount() == 3);
        // The seeded C1 party P002 is gone, because the manual download replaces the company's
        // whole list. P001 still comes down even though the server had it True, unlike the
        // automatic tick in j08.
        assertEquals("C1:P001:Asha Stores:Surat:East:9825000011:-900;C1:P003:\u0aa8\u0abf\u0a95\u0abf\u0aa4\u0abe:Navsari:South:9825000003:75;C2:Q001:Dhruv Mart:Valsad:North:9825000021:0",
                one("select group_concat(cmpid||':'||FIELD01||':'||FIELD02||':'||FIELD17||':'||FIELD19||':'||MOBILE||':'||CURRENT_OUTSTANDING, ';') from (select * from AccountMaster order by FIELD01)"));
        // Every server row, including one that was already True, is True after the download.
        assertEquals("P001,True;P003,True;Q001,True;", remote("select AccCode,lProcess from [" + USER + "ACC] order by AccCode"));
        // the new company gets its settings row
        assertEquals("Coastal Agencies|MANUAL", one("select InvTitle||'|'||ImportMethod from GenSetting where Cmpid='C2'"));
    }

    @Test
    public void j52_productsAreDownloadedInPlaceOfTheCompanysOwn() throws Exception {
        server("DmsJ52", "insert into [" + USER + "PRD] (Cmpid,CmpName,PrdCode,PrdName,Groups,Category,TaxType,Stock,Rate,Lang,Field40)"
                + " values ('C1','Sunrise Traders','PR01','Tea 250g','Beverages','Tea','T','40','125','','8901000000011'),"
                + " ('C1','Sunrise Traders','PR03','Rice 5kg','Grocery','Rice','T','10','310','','8901000000035')");
        licensed();
        list dashboard = dashboard();
        pointAtServer(dashboard, "DmsJ52", "pw1", 1);
        importdata screen = open(dashboard, "Import");
        click(screen, "Import Product Master");
        waitFor(() -> one("select product_code from rowids where product_code='PR03'") != null);
        assertEquals("PR01:Tea 250g:Beverages:Tea:T:40:125:8901000000011;PR03:Rice 5kg:Grocery:Rice:T:10:310:8901000000035",
                one("select group_concat(product_code||':'||product_name||':'||groups||':'||category||':'||tax_type||':'||stock||':'||rate||':'||FIELD40, ';') from (select * from rowids order by product_code)"));
        assertEquals("PR01,True;PR03,True;", remote("select PrdCode,lProcess from [" + USER + "PRD] order by PrdCode"));
    }

    @Test
    public void j08_withAutomaticImportTheDashboardConnectsAndSyncsEvery20s() throws Exception {
        server("DmsJ08", ACC + "('C1','Sunrise Traders','P001','Asha Stores','Surat','East','9825000011','-900','False'),"
                + " ('C1','Sunrise Traders','P009','Old Party','Surat','East','','0','True')");
        licensed();
        // another company's party with the same code
        list dashboard = dashboard("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02,FIELD99) values ('C2','Coastal Agencies','P001','Dhruv Mart','0')");
        pointAtServer(dashboard, "DmsJ08", "pw1", 0);
        // the user leaves the app and opens it again while its process lives
        launch();
        waitFor(() -> "9825000011".equals(one("select MOBILE from AccountMaster where FIELD01='P001' and cmpid='C1'")));
        assertNotNull(AppConfig.dbConnection);
        // only what the server has not handed on yet comes down, in place of the same code; the rest stays
        assertEquals("P001,P001,P002", one("select group_concat(FIELD01) from (select FIELD01 from AccountMaster order by FIELD01)"));
        assertEquals("Dhruv Mart", one("select FIELD02 from AccountMaster where cmpid='C2'"));
        assertEquals("P001,True;P009,True;", remote("select AccCode,lProcess from [" + USER + "ACC] order by AccCode"));

        // the next tick brings what reached the server since, and is the last one this test lets run
        server.createStatement().execute(ACC + "('C1','Sunrise Traders','P010','Eshan Stores','Vapi','West','','0','False')");
        boolean[] stopped = {false};
        // At most 600 passes of 50 ms, which is 30 s and covers one 20 s tick. Each pass walks the
        // main looper's message list by reflection and cancels the owner of any queued
        // AutoSyncRunnable so no later tick runs. Idling the looper then lets the posted work go
        // on.
        for (int i = 0; i < 600 && one("select FIELD01 from AccountMaster where FIELD01='P010'") == null; i++) {
            Thread.sleep(50);
            Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
            for (; m != null; m = ReflectionHelpers.getField(m, "next"))
                if (m.getCallback() instanceof AutoSyncRunnable) stopped[0] = ((AutoSyncRunnable) m.getCallback()).owner.cancel();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(stopped[0]);
        assertEquals("Eshan Stores", one("select FIELD02 from AccountMaster where FIELD01='P010'"));
    }

    @Test
    public void j53_ordersExportToCsv() throws Exception {
        list dashboard = dashboard();
        order("7", "P001", "False", "A", "PR01", "2", "120");
        order("6", "P002", "True", "A", "PR02", "1", "45");
        importdata screen = open(dashboard, "Import");
        assertEquals("File Created", csv(screen, "Order CSV", "Pending Order"));
        // The header and every row end in a trailing comma. Only the pending order 7 is written,
        // not order 6.
        assertEquals("CmpId,CmpName,OrdId,OrdDate,AccCode,PrdCode,Qty,FreeQty,Rate,location,cAction,\n"
                + "C1,Sunrise Traders,7,2024-05-02,P001,PR01,2,0,120,Surat,A,\n", file("plus/" + DEVICE_ID + "order.csv"));
        // Order 6 was already True, and order 7 is marked True by the export.
        assertEquals("True,True", one("select group_concat(lProcess) from order_master"));

        // a storage where the file cannot be written (a file named plus in the folder's place)
        order("8", "P001", "False", "A", "PR02", "1", "45");
        File plus = new File(Environment.getExternalStorageDirectory(), "plus");
        new File(plus, DEVICE_ID + "order.csv").delete();
        // The CSV has to be deleted first, because File.delete does not remove a folder that still
        // holds files.
        plus.delete();
        plus.createNewFile();
        assertEquals("File Not Created", csv(screen, "Order CSV", "Pending Order"));
        // A file that could not be written leaves the order pending.
        assertEquals("False", one("select lProcess from order_master where id='8'"));
    }

    @Test
    public void j54_receiptsExportToCsv() throws Exception {
        list dashboard = dashboard();
        receipt("CR1", "P001", "500", "False", "A");
        receipt("CR2", "P002", "300", "True", "A");
        importdata screen = open(dashboard, "Import");
        // "All" also writes CR2, which was already True.
        assertEquals("File Created", csv(screen, "Receipt CSV", "All Receipt"));
        assertEquals("CmpId,CmpName,RecId,AccCode,RecDate,Amount,Payment Type,ChkNumber,ChkDate,BankName,RecType,location,Narration,cAction,\n"
                + "C1,Sunrise Traders,CR1,P001,2024-05-02,500,CASH,,,,R,Surat,on account,A,\n"
                + "C1,Sunrise Traders,CR2,P002,2024-05-02,300,CASH,,,,R,Surat,on account,A,\n", file("plus/" + DEVICE_ID + "receipt.csv"));
        assertEquals("True,True", one("select group_concat(lProcess) from transactiontable"));
    }

    /** "Pending" after an "All" export takes only what is new; with nothing pending no file is made. */
    @Test
    public void csvPendingChoiceAfterAllAndNothingPending() throws Exception {
        list dashboard = dashboard();
        order("6", "P002", "False", "A", "PR02", "1", "45");
        importdata screen = open(dashboard, "Import");
        assertEquals("File Created", csv(screen, "Order CSV", "All Order"));
        order("7", "P001", "False", "A", "PR01", "2", "120");
        assertEquals("File Created", csv(screen, "Order CSV", "Pending Order"));
        // The pending export rewrites the file with order 7 only.
        assertFalse(file("plus/" + DEVICE_ID + "order.csv").contains("P002"));
        assertEquals("File Not Created", csv(screen, "Order CSV", "Pending Order"));
        assertEquals("File Not Created", csv(screen, "Receipt CSV", "Pending Receipt"));
    }

    @Test
    public void j55_exportScreenUploadsTheCsvFileAndOffersToDeleteIt() throws Exception {
        FtpServerStub ftp = new FtpServerStub();
        ftp.start();
        try {
            assertEquals("DataExporter dials port 21", 21, ftp.port());
            // The FTP host is read from this default-preferences key.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("FTPServerName", "127.0.0.1").commit();
            list dashboard = dashboard();
            order("7", "P001", "False", "A", "PR01", "2", "120");
            importdata csvScreen = open(dashboard, "Import");
            csv(csvScreen, "Order CSV", "All Order");
            String written = file("plus/" + DEVICE_ID + "order.csv");

            exportdata export = open(dashboard, "Export");
            assertEquals("Sunrise Traders", text(export, R.id.txtnav));
            click(export, "Export Order");
            assertEquals("Delete Exported File?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The transfer's progress dialog is the one shown just before the delete question.
            ProgressDialog exporting = (ProgressDialog) shown.get(shown.size() - 2);
            waitFor(() -> !exporting.isShowing());
            assertFalse(exporting.isShowing());
            assertEquals(Arrays.asList(DEVICE_ID + "order.csv"), ftp.files());
            assertEquals(written, new String(ftp.read(DEVICE_ID + "order.csv")));

            // the receipt button before any receipt file was made
            click(export, "Export Receipt");
            waitFor(() -> "File not existed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("File not existed", ShadowToast.getTextOfLatestToast());

            // with the server gone the file stays, and the dialog's Yes deletes it
            ftp.stop();
            receipt("CR1", "P001", "500", "False", "A");
            csv(csvScreen, "Receipt CSV", "All Receipt");
            File receipts = new File(Environment.getExternalStorageDirectory(), "plus/" + DEVICE_ID + "receipt.csv");
            click(export, "Export Receipt");
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            waitFor(() -> !ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).isShowing());
            assertTrue(receipts.exists());
            button(ask, AlertDialog.BUTTON_POSITIVE);
            assertFalse(receipts.exists());
            // The failed upload added nothing: only the order file is on the server.
            assertEquals(1, ftp.files().size());
        } finally {
            ftp.stop();
        }
    }

    @Test
    public void j56_backupToAChosenFolder() throws Exception {
        list dashboard = dashboard();
        deviceDataDirectory();
        new File(Environment.getExternalStorageDirectory(), "backups").mkdirs();
        data_setting screen = open(open(dashboard, "Setting"), "Data Setting");
        click(screen, "Backup Data");
        choose("backups");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Backup Successful!", ShadowToast.getTextOfLatestToast());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory() + "/backups/spdmsbackup.db", null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("Asha Stores,Bharat Mart", one(copy, "select group_concat(FIELD02) from AccountMaster"));
        copy.close();
    }

    @Test
    public void j57_importABackupAndRegisterItsCompanies() throws Exception {
        list dashboard = dashboard();
        deviceDataDirectory();
        // the backup file: this database with a second company's party and product
        db().executeSql("insert into AccountMaster (cmpid,cmpname,FIELD01,FIELD02) values ('C2','Coastal Agencies','Q001','Dhruv Mart')");
        db().executeSql("insert into rowids (cmpid,cmpname,product_code,product_name) values ('C3','Delta Foods','D01','Oil 1L')");
        File folder = new File(Environment.getExternalStorageDirectory(), "backups");
        folder.mkdirs();
        SQLiteDatabase live = db().getWritableDatabase();
        // The copy is taken while C2 and C3 rows exist, and then the live database is trimmed back
        // to C1. After that, only the import can bring them back.
        live.execSQL("vacuum into '" + new File(folder, "spdmsbackup.db") + "'");
        live.execSQL("delete from AccountMaster where cmpid<>'C1'");
        live.execSQL("delete from rowids where cmpid<>'C1'");

        data_setting screen = open(open(dashboard, "Setting"), "Data Setting");
        click(screen, "Import Data");
        choose("backups");
        choose("spdmsbackup.db");
        assertEquals("Import Successful!", ShadowToast.getTextOfLatestToast());
        assertEquals("C1,C2", one("select group_concat(distinct cmpid) from AccountMaster"));
        // Companies found in the backup get GenSetting rows titled with their company name,
        // including C3, which appears only in rowids.
        assertEquals("Coastal Agencies;Delta Foods", one("select group_concat(InvTitle, ';') from GenSetting where Cmpid in ('C2','C3')"));
        // Three entries: "Select Company" and two companies. C3 has only a product row, and the
        // count shows it is not listed.
        assertEquals(3, ((Spinner) dashboard.findViewById(R.id.spinner_nav)).getAdapter().getCount());
    }
}
