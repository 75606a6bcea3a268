/*
 * Holds the app's shared configuration and session state as public static fields that any class
 * reads and writes directly: database and sync credentials, company and invoice text, printer
 * options, number and date formats, default codes and running bill totals. Alongside these it
 * offers a device identifier lookup, an instance method for random digit strings, ESC/POS command
 * byte arrays and a builder for the default GenSetting insert statement. Because every field is
 * static, a value set on one screen is seen by all others until the process ends.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.SimpleAdapter;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Random;

public class AppConfig {

    /**
     * Connection settings start empty and stay so until other code assigns them; nothing here
     * checks them.
     */
    public static String dbUser = "";
    public static String dbPassword = "";
    public static String dbName = "";
    public static String dbServer = "";
    public static String companyId = "";
    public static String companyName = "";
    public static String companyAddress = "";

    /**
     * Null until some code assigns a printer.
     */
    public static ReceiptPrinter receiptPrinter;
    public static boolean autoSync = true;
    public static String userCode = "";
    public static String userName = "";
    public static String userRole = "";

    /**
     * The context argument is ignored; an instance is needed only to call randomDigits, which uses
     * the per-instance random field.
     */
    public AppConfig(Context context) {
    }

    public static Connection dbConnection;

    public static String salesPdfUrl = "http://downloads.example/plusacc/salesplus.pdf";
    public static String salesGPdfUrl = "http://downloads.example/plusacc/salesplusg.pdf";
    public static String salesHPdfUrl = "http://downloads.example/plusacc/salesplush.pdf";

    /**
     * "#0.00" always gives exactly two decimals and at least one integer digit with no grouping,
     * so 5 becomes "5.00", 0.5 becomes "0.50" and 1234.5 becomes "1234.50".
     */
    public static DecimalFormat amountFormat = new DecimalFormat("#0.00");
    public static DecimalFormat rateFormat = new DecimalFormat("#0.00");
    public static DecimalFormat quantityFormat = new DecimalFormat("#0.00");
    /**
     * These patterns give day-month-two-digit-year, year-month-day and day-month-four-digit-year
     * text, each using the device's default locale and time zone.
     */
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd-MM-yy");
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat longDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public static String bluetoothAddress = "";
    public static String invoiceTitle = "";
    public static String invoiceHeader1 = "";
    public static String invoiceHeader2 = "";


    public static String invoiceFooter = "";
    public static String tinNumber = "";
    public static String posNumber = "";
    public static String billFooter = "";
    public static String taxLabel = "";
    public static String billFormatCode = "";
    /**
     * Boolean.FALSE is auto-unboxed, so these primitives simply start as false.
     */
    public static boolean freeQtyEnabled = Boolean.FALSE;

    public static boolean prefillProducts = Boolean.FALSE;
    public static String storageDir = "";
    public static String logoPath = "";

    /**
     * decimalPlaces and amountDecimals are decimal counts, independent of the fixed two-decimal
     * formats above; receiptAction and orderAction are the output chosen after a receipt or an order
     * is saved (GenSetting defactionrec, defactionorder).
     */
    public static Integer decimalPlaces=0;
    public static Integer receiptAction=0;
    public static Integer orderAction=1;
    public static Integer amountDecimals=0;
    public static String smsNumber = "";
    public static boolean printLogo = true;
    public static boolean allowEdit = true;
    public static String pageType = "0";
    public static boolean showMrp = false;
    public static String printerType = "";
    public static String printerIp = "";
    public static String filterValue = "";
    public static boolean monoPrint = Boolean.FALSE;
    public static boolean showTax = true;
    public static boolean printerReady = Boolean.FALSE;
    public static boolean hasUpdate = Boolean.FALSE;
    public static boolean isFirstRun = Boolean.FALSE;
    public static String defaultTaxCode = "0";
    public static boolean thermalPrinter = true;
    public static String cutterCommand = "";
    public static String drawerCommand = "";
    public static int lineWidth = 30;
    public static boolean isOnlineMode = true;
    public static String salesAccountCode = "ASALEACT";
    public static String cashAccountCode = "ACASHACT";
    public static String purchaseAccountCode = "APURCACT";
    public static String discountAccountCode = "ADISCACT";
    public static String roundOffAccountCode = "AROUNDAC";
    public static String syncDbName = "";


    public static String syncServer = "";
    public static String syncServerUser = "";
    public static String syncServerPassword = "";
    public static String tempTextD = "";
    public static String exportMethod = "";
    public static String headOfficePhone1 = "";
    public static String headOfficePhone2 = "";
    public static String headOfficePhone3 = "";
    /**
     * flagD decides, after a party's orders are marked deleted, whether neworder shows its search
     * dialog or reloads its full list.
     */
    public static boolean flagA = Boolean.FALSE;
    public static boolean fixedDiscount = Boolean.FALSE;
    public static boolean percentDiscount= Boolean.FALSE;
    public static String productListMode = "";
    public static boolean flagD= Boolean.FALSE;
    public static String language = "02";
    public static boolean barcodeEnabled= Boolean.FALSE;

    public static int pageCount = 0;
    public static SimpleAdapter listAdapter = null;

    /**
     * Running amounts start at zero and persist across screens until code resets them.
     */
    public static double totalAmount = 0;
    public static double discountAmount = 0;
    public static double taxAmount=0;

    /**
     * Returns the settings ANDROID_ID on newer Android versions and the telephony device id on
     * older ones; any exception is logged and the empty string is returned instead.
     */
    public static String getDeviceId(Context context){
        String imeiNo = "";
        try {
            TelephonyManager tMgr;
            androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
                tMgr = (TelephonyManager)context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // SDK_INT above P means API level 29 or newer, where the ANDROID_ID branch is
                // taken.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    imeiNo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    imeiNo = tMgr.getDeviceId();
                }
       } catch (Exception e){
            Log.e("IMEI", e.getMessage());
       }
        return imeiNo;
    }


    /**
     * Builds a decimal digit string of length len whose first digit is never zero; len must be at
     * least 1 because ret[0] is written unconditionally, and len 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String randomDigits(int len) {
        char[] ret = new char[len];
        // nextInt(9) yields 0 to 8, so adding '1' gives '1' to '9'; with len 3 the result always
        // lies between "100" and "999".
        ret[0] = (char) (random.nextInt(9) + '1'); // no leading zero
        for (int i = 1; i < len; i++) {
            ret[i] = (char) (random.nextInt(10) + '0');
        }
        return new String(ret);
    }

    /**
     * Initialised when the instance is constructed, so it is ready before randomDigits can be
     * called.
     */
    final Random random = new Random();

    // ESC/POS printer commands
    public static final byte[] patternBytes = { 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77 };
    /**
     * These arrays are sent to the printer as raw bytes; they are shared and mutable, so writing
     * into an element changes that command for every user of it.
     */
    public static byte[] boldOnCmd = { 27, 69, 0x01 };
    public static byte[] boldOffCmd = { 27, 69, 0x00 };

    public static byte[] underlineOnCmd = { 27, 0x2D, 0x01 };
    public static byte[] underlineOffCmd = { 27, 0x2D, 0x00 };
    public static byte[] doubleSizeCmd = new byte[] { 0x1d, 0x21, 0x00 };
    public static byte[] cutPaperCmd = { 0x1d, 0x56, 0x30, 0x00 };

    public static byte[] initPrinterCmd = { 0x1B, 0x40 };//initialize the printer
    public static byte[] escCmd = { 27 };

    public static byte[] blackMarkOnCmd = new byte[] { 0x1d, 0x42, 0x01 };
    public static byte[] blackMarkOffCmd = new byte[] { 0x1d, 0x42, 0x00 };

    public static byte[] alignLeftCmd = new byte[] { 0x1b, 0x61, 0x00 };
    public static byte[] alignCenterCmd = new byte[] { 0x1b, 0x61, 0x01 };
    public static byte[] alignRightCmd = new byte[]{0x1b, 0x61, 0x02};

    public static byte[] shiftOutCmd = new byte[] { 0x0f };
    public static byte[] shiftInCmd = new byte[] { 0x12  };

    /**
     * Built at each call from the current companyId and companyName.
     */
    public static String insertGenSettingSql() { return "Insert Into GenSetting (" +
            "Cmpid,InvTitle,Invheader1,Invheader2,tinno,posno," +
            "StorageDir,billformatcode,fqrequired,cmplogo,printlogo," +
            "defactionrec,smsno,pagetype," +
            "printertype,qtydecimal,ratedecimal,amountdecimal," +
            "upassword,pwdhint,lMono,InvFooter," +
            "CutterCmd,DrawerCmd,FontSize,CharTable," +
            "Server,ServerUser,ServerPwd,DbName,ImportMethod,ExportMethod," +
            "HeadPh1,HeadPh2,HeadPh3,defactionorder,prefillprd,fixdiscount,perdiscount,plcode,alcode,lbarcode" +
            ") Values('"
            + companyId + "','" + companyName + "','','','','','','','0','','','','','','','2','2','2','','','1','','1B,64,05,1D,56,01','1B,70,00,19,FA','1','','','','','','MANUAL','MANUAL','','','','0','1','1','0','1','','1')"; }

}
