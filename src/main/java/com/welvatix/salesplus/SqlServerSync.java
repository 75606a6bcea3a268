/*
 * Copies account and product data from a remote SQL Server database into local tables, one company
 * id at a time. syncAccounts and syncProducts each read the distinct companies in a remote table
 * named AppConfig.userCode plus "ACC" or "PRD", and call saveGenSetting so GenSetting holds a row
 * for each company. They then copy that company's rows into AccountMaster or rowids and flag each
 * copied remote row with lProcess = 'True'. Both sync methods work only when
 * AppConfig.dbConnection holds a connection, such as one from openConnection. Every local helper
 * here is built from the static context.
 */
package com.welvatix.salesplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.salesplus.util.LicenseManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SqlServerSync {
    /**
     * Connection defaults; openConnection replaces each one whose AppConfig setting is non-empty.
     */
    String driverClassName = "net.sourceforge.jtds.jdbc.Driver";
    String serverAddress = "203.0.113.10";
    String databaseName = "DmsData";
    String userName = "sync_user";
    String password = "YOUR_PASSWORD";

    /**
     * Static, so it is shared by all instances; recordExists, saveGenSetting and both syncs build
     * their local helpers from it.
     */
    public static Context context;

    Statement remoteStatement = null, auxStatement = null;
    ResultSet remoteResultSet = null, auxResultSet = null;

    /**
     * When true, the matching sync deletes the company's local rows and pulls every remote row.
     * When false, it pulls only rows with lProcess = 'False' and replaces any local row that
     * shares a code.
     */
    public boolean replaceAccounts, replaceProducts;

    /**
     * Created on first use by saveGenSetting or a sync and reused afterwards.
     */
    PlusDatabaseHelper localDb;

    /**
     * Opens its own helper, reports whether any row in table has column equal to value, and closes
     * the helper again. A failure to open is caught and printed, and the query still runs. Table
     * and column go in as given, and only the value is quoted through sqlText. The test spans all
     * companies, while the callers' deletes narrow by cmpid.
     */
    private boolean recordExists(String table, String column, String value) {
        PlusDatabaseHelper localDb = new PlusDatabaseHelper(context);
        try {
            localDb.openDatabase();
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
        Cursor cursor = localDb.querySql("Select * from " + table + " where " + column + " = '" + sqlText(value) + "'");
        cursor.moveToFirst();
        boolean exist = (cursor.getCount() > 0);
        cursor.close();
        localDb.close();
        return exist; 
    }

    /**
     * Doubles each single quote for a quoted SQL literal, so it's becomes it''s. String.valueOf
     * turns null into the text null.
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }



    String lastMessage = "";
    int syncCount = 1;

    List<HashMap<String, String>> rows = new ArrayList<>();
    // JDBC to MS SQL Server
    @SuppressLint("NewApi")
    public Connection openConnection()  {
        // Create Db Connection
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // The thread policy is relaxed so that the blocking network connect is not rejected when
        // this runs on the main thread. The relaxed policy stays in force on that thread
        // afterwards.
        StrictMode.setThreadPolicy(policy);

        String errorMessage="";
        try {
            // Get the global settings here
            if (!AppConfig.syncServer.isEmpty())
                serverAddress = AppConfig.syncServer;

            if (!AppConfig.syncDbName.isEmpty())
                databaseName = AppConfig.syncDbName;

            if (!AppConfig.syncServerUser.isEmpty())
                userName = AppConfig.syncServerUser;

            if (!AppConfig.syncServerPassword.isEmpty())
                password = AppConfig.syncServerPassword;

            // Loading the driver class registers it with DriverManager before the URL is resolved.
            Class.forName(driverClassName);

            return DriverManager.getConnection("jdbc:jtds:sqlserver://" + serverAddress + ";databaseName=" + databaseName + ";user=" + userName + ";password=" + password + ";");
        } catch (SQLException ex) {
            errorMessage = ex.getMessage();

        } catch (ClassNotFoundException e) {
            errorMessage = e.getMessage();
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }

        Log.e("ERRO", errorMessage);
        return null;
    }

    /**
     * Makes sure GenSetting has a row tied to cmpCode, looking at rows whose Cmpid equals cmpCode
     * or is null or empty. Errors are only printed, so a failure here does not stop a sync.
     */
    public void saveGenSetting(String cmpCode, String cmpName)
    {
        try {
            if (localDb == null)
                localDb = new PlusDatabaseHelper(context);

            Cursor data = localDb.queryRaw("Select  Cmpid from GenSetting where Cmpid='" + sqlText(cmpCode) + "'  OR ( Cmpid Is Null  OR Cmpid='')");

            data.moveToFirst();
            // One match: a blank row is claimed for this company by setting its Cmpid and
            // InvTitle; a row already holding cmpCode is left as it is.
            if (data.getCount() == 1)
            {
                String cur_cid = data.getString(data.getColumnIndex("Cmpid"));
                if(cur_cid == null || cur_cid.isEmpty())
                {
                    localDb.executeSql("Update GenSetting set Cmpid='" + sqlText(cmpCode) + "',InvTitle='" + sqlText(cmpName) + "' Where Cmpid" +
                            "='" + sqlText(cur_cid) + "' OR Cmpid Is Null OR Cmpid=''");
                }
            }
            else if(data.getCount() > 1)
            {
                // Several matches: every row whose Cmpid equals that of the first row returned
                // gets this company's code and name.
                String cur_cid = data.getString(data.getColumnIndex("Cmpid"));
                localDb.executeSql("Update GenSetting set Cmpid='" + sqlText(cmpCode) + "',InvTitle='" + sqlText(cmpName) + "' Where Cmpid" +
                        "='" + sqlText(cur_cid) + "' ");

            }
            else
            {
                // No match: a new row is inserted with the company's code and name and fixed
                // defaults for every other setting.
                String createGenSetting = "Insert Into GenSetting (Cmpid,InvTitle,Invheader1,Invheader2,tinno,posno,StorageDir,billformatcode,fqrequired," +
                        "cmplogo,printlogo,defactionrec,smsno,pagetype,printertype,printerip,qtydecimal,ratedecimal,amountdecimal,upassword," +
                        "pwdhint,lMono,InvFooter,lEscPOS,CutterCmd,DrawerCmd,FontSize,CharTable,Server,ServerUser,ServerPwd,DbName,ImportMethod," +
                        "ExportMethod,HeadPh1,HeadPh2,HeadPh3,defactionorder,prefillprd,fixdiscount,perdiscount,plcode,alcode,lbarcode) " +
                        "Values('" + sqlText(cmpCode) + "','" + sqlText(cmpName) + "','','','','','','','','','','','','','','','2','2','2','','','1','','0','1B,64,05,1D," +
                        "56,01','1B,70,00,19,FA','1','','','','','','MANUAL','MANUAL','','','','0','1','1','1','0','1','1')";

                localDb.executeSql(createGenSetting);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing when AppConfig.dbConnection is null. For user code U01 the source table is
     * [U01ACC], and its companies are processed in Cmpid order. The first exception ends the whole
     * run.
     */
    public void syncAccounts() {
        try {
            String sql;
            if (AppConfig.dbConnection != null) {

                sql = "Select Distinct(Cmpid) as cmpid,CmpName From [" + AppConfig.userCode + "ACC] Order by Cmpid ";

                remoteStatement = AppConfig.dbConnection.createStatement();

                ResultSet dataCmp = remoteStatement.executeQuery(sql);
                while (dataCmp.next())
                {
                    String cmpCode = dataCmp.getString("cmpid");
                    saveGenSetting(cmpCode, dataCmp.getString("CmpName"));

                    String rsSql = "select * from [" + AppConfig.userCode + "ACC] where Cmpid=?";

                    if(localDb == null)
                        localDb = new PlusDatabaseHelper(context);

                    // Incremental mode reads only unflagged remote rows; replace mode first clears
                    // this company's local accounts and then reads them all.
                    if (replaceAccounts == false) {
                        rsSql = rsSql + " and  lProcess = 'False'";
                    }
                    else
                    {
                        localDb.executeSql("delete from AccountMaster where cmpid='" + sqlText(cmpCode) + "'");
                    }

                    PreparedStatement selectStmt = AppConfig.dbConnection.prepareStatement(rsSql);
                    selectStmt.setString(1, cmpCode);
                    remoteStatement = selectStmt;
                    // Flags one remote row as copied, keyed by its account code and company id.
                    PreparedStatement updateStmt = AppConfig.dbConnection.prepareStatement("Update [" + AppConfig.userCode +
                            "ACC] set lProcess = 'True' where AccCode = ? and CmpId = ?");
                    remoteResultSet = selectStmt.executeQuery();

                    while (remoteResultSet.next()) {
                        // Remote columns are read by position, so the remote column order must
                        // match this mapping. Columns 1 and 2 give cmpid and cmpname, column 3 is
                        // the account code stored in FIELD01, and column 4 goes to FIELD02.
                        // Columns 5 to 17 fill the other mapped columns, unmapped ones get '', and
                        // ldefault gets '0'. Column 4 passes through
                        // LicenseManager.convertUnicodeToLegacy unless AppConfig.language is "02".
                        String insertSql = "INSERT INTO AccountMaster (cmpid,cmpname,FIELD01 , FIELD02 ,FIELD03 ,FIELD04 ,FIELD05 ,FIELD06 ,FIELD07," +
                                "FIELD08 ,FIELD09 ,FIELD10 ,FIELD11 ,FIELD12 ,FIELD13 ,FIELD14," +
                                "FIELD15 ,FIELD16,FIELD17 ,FIELD18 ,FIELD19 ,FIELD20 ,FIELD21 ,FIELD22," +
                                "FIELD31 ,FIELD32 ,FIELD33 ,FIELD34 ,FIELD51 , FIELD52," +
                                "FIELD80 ,FIELD90 ,FIELD97 ,FIELD98 ,FIELD99," +
                                "ADDRESS1 ,ADDRESS2 ,ADDRESS3 ,ADDRESS4 ,PHONE1 ,PHONE2 ,MOBILE ,PINCODE ,CONTACT_PERSON " +
                                ",CURRENT_OUTSTANDING ,EMAIL ,WEBSITE ," +
                                "ldefault) values('" +
                                sqlText(remoteResultSet.getString(1)) + "','" +
                                sqlText(remoteResultSet.getString(2)) + "','" +
                                sqlText(remoteResultSet.getString(3)) + "','" +
                                (AppConfig.language.equals("02") ? sqlText(remoteResultSet.getString(4)) :
                                        LicenseManager.convertUnicodeToLegacy(sqlText(remoteResultSet.getString(4)), AppConfig.language))
                                + "','','','','','','','','','','','','','','','" +
                                sqlText(remoteResultSet.getString(5)) + "','','" +
                                sqlText(remoteResultSet.getString(6)) + "','','','','','" +
                                sqlText(remoteResultSet.getString(7)) + "','','" +
                                sqlText(remoteResultSet.getString(8)) + "','','','','','','','','" +
                                sqlText(remoteResultSet.getString(9)) + "','" +
                                sqlText(remoteResultSet.getString(10)) + "','" +
                                sqlText(remoteResultSet.getString(11)) + "','" +
                                sqlText(remoteResultSet.getString(12)) + "','" +
                                sqlText(remoteResultSet.getString(13)) + "','" +
                                sqlText(remoteResultSet.getString(14)) + "','" +
                                sqlText(remoteResultSet.getString(15)) + "','','" +
                                sqlText(remoteResultSet.getString(16)) + "','" +
                                sqlText(remoteResultSet.getString(17)) + "','','','0')";

                        // In incremental mode, a local account with the same code in this company
                        // is deleted first, so the insert acts as an update.
                        if (replaceAccounts == false)
                            if (recordExists("AccountMaster", "FIELD01", remoteResultSet.getString(3))) {
                                localDb.getWritableDatabase().execSQL("delete from AccountMaster where FIELD01 = ? and cmpid = ?", new Object[]{remoteResultSet.getString(3), cmpCode});
                            }

                        localDb.executeSql(insertSql);
                        // The remote row is flagged only after the local insert, so a failure
                        // before this point leaves it for the next incremental run.
                        updateStmt.setString(1, remoteResultSet.getString(3));
                        updateStmt.setString(2, remoteResultSet.getString(1));
                        updateStmt.executeUpdate();
                    }
                }
            }
        } catch (Exception e) {
            // the syncs run in LicenseManager's background task, which has no looper to toast on
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Follows the same flow as syncAccounts, but for the userCode-plus-PRD table: it copies into
     * rowids and flags rows by PrdCode. It also does nothing when AppConfig.dbConnection is null.
     */
    public void syncProducts() {
        try {
            String sql;

            if (AppConfig.dbConnection != null) {
                if (localDb == null)
                    localDb = new PlusDatabaseHelper(context);
                 

                sql = "Select Distinct(Cmpid) as cmpid,CmpName From [" + AppConfig.userCode + "PRD] Order by Cmpid";

                remoteStatement = AppConfig.dbConnection.createStatement();
                ResultSet dataCmp = remoteStatement.executeQuery(sql);
                while (dataCmp.next())
                {
                    String cmpCode = dataCmp.getString("cmpid");
                    saveGenSetting(cmpCode, dataCmp.getString("CmpName"));

                    String rsSql = "select * from [" + AppConfig.userCode + "PRD] where  Cmpid=?";

                    // Replace mode clears this company's rows in rowids and reads every remote
                    // product; incremental mode reads only rows with lProcess = 'False'.
                    if (replaceProducts == false) {
                        rsSql = rsSql + " and  lProcess = 'False'";
                    }
                    else
                    {
                        localDb.executeSql("delete from rowids where cmpid='" + sqlText(cmpCode) + "'");
                    }

                    PreparedStatement selectStmt = AppConfig.dbConnection.prepareStatement(rsSql);
                    selectStmt.setString(1, cmpCode);
                    remoteStatement = selectStmt;
                    PreparedStatement updateStmt = AppConfig.dbConnection.prepareStatement("Update [" + AppConfig.userCode +
                            "PRD] set lProcess = 'True' where PrdCode = ? and CmpId = ?");
                    remoteResultSet = selectStmt.executeQuery();

                    while (remoteResultSet.next()) {
                        // Positional mapping: columns 1 to 9 fill cmpid through rate, with column
                        // 4 converted unless the language is "02". The language column is stored
                        // as '2', column 11 goes to FIELD40, and column 10 is not read.
                        String insertSql = "INSERT INTO rowids (cmpid,cmpname,product_code,product_name,groups,category,tax_type,stock,rate,language,FIELD40) values('" +
                                sqlText(remoteResultSet.getString(1)) + "','" + sqlText(remoteResultSet.getString(2)) + "','" + sqlText(remoteResultSet.getString(3)) + "','" + sqlText(AppConfig.language.equals("02") ? remoteResultSet.getString(4) : LicenseManager.convertUnicodeToLegacy(remoteResultSet.getString(4), AppConfig.language)) + "','" + sqlText(remoteResultSet.getString(5)) + "','" +
                                sqlText(remoteResultSet.getString(6)) + "','" + sqlText(remoteResultSet.getString(7)) + "','" + sqlText(remoteResultSet.getString(8)) + "','" + sqlText(remoteResultSet.getString(9)) + "','2','" + sqlText(remoteResultSet.getString(11)) + "')";

                        // An existing product with the same code in this company is removed so the
                        // insert replaces it; recordExists looks for the code in any company.
                        if (replaceProducts == false) {
                            if (recordExists("rowids", "product_code", remoteResultSet.getString(3))) {
                                localDb.executeSql("delete from rowids where product_code = '" + sqlText(remoteResultSet.getString(3)) + "' and cmpid='" + sqlText(cmpCode) + "'");
                            }
                        }
                        localDb.executeSql(insertSql);
                        // Flagged after the insert, by product code and company id.
                        updateStmt.setString(1, remoteResultSet.getString(3));
                        updateStmt.setString(2, remoteResultSet.getString(1));
                        updateStmt.execute();
                    }
                }
            }
        } catch (Exception e) {
            // the syncs run in LicenseManager's background task, which has no looper to toast on
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }
}
