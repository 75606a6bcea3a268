package com.welvatix.salesplus;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlusDatabaseHelperTest extends AppTest {

    @Test
    public void createsPlusdbWithItsTablesAndSeedRows() {
        PlusDatabaseHelper helper = db();
        helper.ensureDatabaseExists();
        assertTrue(helper.openDatabase());
        assertTrue(new File(org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/databases/plusdb.db").exists());

        assertEquals("38", one("select count(*) from GroupMaster"));
        assertEquals("CASH,DEBIT", one("select group_concat(MethodName) from (select MethodName from MethodMaster order by MethodCode)"));
        assertEquals("1", one("select count(*) from GenSetting"));
        assertEquals("MANUAL", one("select ImportMethod from GenSetting"));
        assertEquals("", one("select upassword from GenSetting"));
        assertEquals("02", one("select Language from LangMaster"));
        assertEquals("OS:R:0,CR::0,BR::0", one("select group_concat(FIELD01||':'||FIELD02||':'||FIELD03) from (select * from T92 order by rowid)"));
        for (String table : new String[]{"btsetting", "order_master", "productwise_order", "transactiontable", "AccountMaster", "rowids", "StateMaster", "CityMaster", "AreaMaster"})
            assertEquals(table, "0", one("select count(*) from " + table));
    }
}
