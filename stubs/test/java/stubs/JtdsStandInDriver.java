// Stand-in for SQL Server reached through the jTDS JDBC driver (no server here speaks TDS):
// a java.sql.Driver for jdbc:jtds:sqlserver:// URLs that hands each connection on to an
// in-memory H2 database in MSSQLServer mode, named by the URL's database, so the app's own
// T-SQL runs for real. H2 keeps the first user/password of a database and refuses another pair.
package stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;

public class JtdsStandInDriver implements Driver {
    static final String PREFIX = "jdbc:jtds:sqlserver://";

    /**
     * Call before the app loads net.sourceforge.jtds.jdbc.Driver: drops any driver already
     * registered for jTDS URLs (the real one, or an earlier stand-in) and registers this one.
     * If the real driver registers itself later, it comes after this one and is not asked.
     */
    public static void register() throws SQLException {
        for (Driver d : Collections.list(DriverManager.getDrivers()))
            if (d.acceptsURL(PREFIX)) DriverManager.deregisterDriver(d);
        DriverManager.registerDriver(new JtdsStandInDriver());
    }

    /** Creates the remote tables [<userCode>ACC], PRD, ORD and REC with the columns the app uses. */
    public static void createTables(Connection con, String userCode) throws SQLException {
        String t = "CREATE TABLE [" + userCode;
        String text = " NVARCHAR(200) DEFAULT ''";
        try (Statement st = con.createStatement()) {
            // Read by position in SqlServerSync.syncAccounts (1..17) and updated by AccCode/CmpId.
            st.execute(t + "ACC] (Cmpid NVARCHAR(50), CmpName" + text + ", AccCode NVARCHAR(50), AccName" + text
                    + ", City" + text + ", Area" + text + ", Field32" + text + ", Field34" + text + ", Address1" + text
                    + ", Address2" + text + ", Address3" + text + ", Address4" + text + ", Phone1" + text + ", Phone2" + text
                    + ", Mobile" + text + ", ContactPerson" + text + ", Outstanding" + text + ", lProcess NVARCHAR(5) DEFAULT 'False')");
            // Read by position in SqlServerSync.syncProducts (1..9, 11; 10 is not read).
            st.execute(t + "PRD] (Cmpid NVARCHAR(50), CmpName" + text + ", PrdCode NVARCHAR(50), PrdName" + text
                    + ", Groups" + text + ", Category" + text + ", TaxType" + text + ", Stock" + text + ", Rate" + text
                    + ", Lang" + text + ", Field40" + text + ", lProcess NVARCHAR(5) DEFAULT 'False')");
            // Written by importdata.uploadOrders / uploadReceipts (values bound as strings, discounts as doubles).
            st.execute(t + "ORD] (CmpId NVARCHAR(50), CmpName NVARCHAR(200), OrdId NVARCHAR(50), OrdDate NVARCHAR(50),"
                    + " AccCode NVARCHAR(50), PrdCode NVARCHAR(50), Qty NVARCHAR(50), FreeQty NVARCHAR(50), Rate NVARCHAR(50),"
                    + " location NVARCHAR(500), cAction NVARCHAR(5), Fdiscount FLOAT, Pdiscount FLOAT, vouno NVARCHAR(50))");
            st.execute(t + "REC] (CmpId NVARCHAR(50), CmpName NVARCHAR(200), AccCode NVARCHAR(50), RecId NVARCHAR(50),"
                    + " RecDate NVARCHAR(50), Amount NVARCHAR(50), PaymentType NVARCHAR(50), ChkNumber NVARCHAR(50),"
                    + " ChkDate NVARCHAR(50), BankName NVARCHAR(200), RecType NVARCHAR(5), location NVARCHAR(500),"
                    + " Narration NVARCHAR(500), cAction NVARCHAR(5))");
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    /** jdbc:jtds:sqlserver://host[:port][/database][;property=value]... */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Properties p = new Properties();
        if (info != null) p.putAll(info);
        String[] parts = url.substring(PREFIX.length()).split(";");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) p.setProperty(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
        }
        // Host and port are ignored: every host reaches the one in-memory database of that name,
        // where jTDS opens a socket to host:port.
        int slash = parts[0].indexOf('/');
        // A URL without a database gives master here; jTDS leaves that to the login's default
        // database.
        String db = p.getProperty("databaseName", slash >= 0 ? parts[0].substring(slash + 1) : "master");
        Properties h2 = new Properties();
        h2.setProperty("user", p.getProperty("user", ""));
        h2.setProperty("password", p.getProperty("password", ""));
        return new org.h2.Driver().connect("jdbc:h2:mem:" + db + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", h2);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Empty, while jTDS describes its connection properties.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
