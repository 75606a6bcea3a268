/*
 * Tests for PlusDatabaseHelper and the legacy DatabaseHelper. They check that plusdb.db is created
 * with its seed rows and empty tables, that statements still run after close, that a backup to a
 * missing folder releases every descriptor it opened, and that an upgrade of the older schema
 * keeps parties while it renews rowids. File descriptors are counted through /proc/self/fd, so the
 * backup test depends on Linux.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlusDatabaseHelperTest extends AppTest {

    @Test
    public void createsPlusdbWithItsTablesAndSeedRows() {
        PlusDatabaseHelper helper = db();
        // The database must exist before openDatabase can succeed.
        helper.ensureDatabaseExists();
        assertTrue(helper.openDatabase());
        assertTrue(new File(org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/databases/plusdb.db").exists());

        // The seed writes 38 groups.
        assertEquals("38", one("select count(*) from GroupMaster"));
        assertEquals("CASH,DEBIT", one("select group_concat(MethodName) from (select MethodName from MethodMaster order by MethodCode)"));
        assertEquals("1", one("select count(*) from GenSetting"));
        assertEquals("MANUAL", one("select ImportMethod from GenSetting"));
        assertEquals("", one("select upassword from GenSetting"));
        assertEquals("02", one("select Language from LangMaster"));
        // Ordering by rowid keeps the seed's insertion order: order series OS with prefix R, then
        // CR and BR, all starting from 0.
        assertEquals("OS:R:0,CR::0,BR::0", one("select group_concat(FIELD01||':'||FIELD02||':'||FIELD03) from (select * from T92 order by rowid)"));
        // Each table starts empty; the table name is the assertion message, so a failure says
        // which one.
        for (String table : new String[]{"btsetting", "order_master", "productwise_order", "transactiontable", "AccountMaster", "rowids", "StateMaster", "CityMaster", "AreaMaster"})
            assertEquals(table, "0", one("select count(*) from " + table));

        // a helper that was closed opens again for the next statement
        helper.executeSql("insert into btsetting (name,btaddress) values ('RPP02','00:11:22:AA:BB:CC')");
        // After close, the next executeSql must reopen the database; the update would fail on a
        // closed handle.
        helper.close();
        helper.executeSql("update btsetting set name='RPP03'");
        assertEquals("RPP03", one("select name from btsetting"));
    }

    /** A backup to a folder that is gone fails and keeps no file open. */
    @Test
    public void failedBackupLeavesNoFileOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        db().ensureDatabaseExists();
        // <data>/data/<package> as on a device (see SyncJobsTest)
        Path link = Environment.getDataDirectory().toPath().resolve("data").resolve(app.getPackageName());
        Files.createDirectories(link.getParent());
        // Any link left from an earlier run is removed, because createSymbolicLink fails if the
        // path exists.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(app.getApplicationInfo().dataDir));
        try {
            // Counted before the backup, so descriptors the helper already holds do not affect the
            // comparison.
            long open = openOnDatabase();
            db().backupDatabase(new File(Environment.getExternalStorageDirectory(), "gone").getPath());
            // The failure toast names the backup file spdmsbackup.db.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("spdmsbackup.db"));
            // An equal count means the failed backup closed every handle it opened on the
            // database.
            assertEquals(open, openOnDatabase());
        } finally {
            // The link is removed even on failure so later tests do not find it.
            Files.delete(link);
        }
    }

    /** The process's file descriptors open on plusdb.db (Linux). */
    private static long openOnDatabase() throws Exception {
        // Each entry in /proc/self/fd is a symbolic link to the open file; try-with-resources
        // closes the directory stream.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith("plusdb.db");
                } catch (Exception gone) {
                    return false;
                }
            }).count();
        }
    }

    /** The older plusdb: an upgrade renews rowids and keeps the parties and orders. */
    @Test
    public void legacyDatabaseUpgradeKeepsItsTables() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into party_master (party_code,party_name) values ('L01','Asha Stores')");
        db.execSQL("insert into rowids (product_code,product_name) values ('PR01','Tea 250g')");
        // Upgrading from version 1 to 2 must keep party_master rows and leave rowids empty.
        helper.onUpgrade(db, 1, 2);
        assertEquals("Asha Stores", one(db, "select party_name from party_master"));
        assertEquals("0", one(db, "select count(*) from rowids"));
        helper.close();
    }
}
