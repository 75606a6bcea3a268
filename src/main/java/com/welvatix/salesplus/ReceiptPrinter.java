/*
 * Turns stored sales documents (invoices, sales orders, day and VAT summaries, cash and bank
 * receipts) into fixed-width text and sends it, mixed with ESC/POS control bytes, to a receipt
 * printer through a PrinterLink; the same text builders also feed SMS messages and a receipt PDF.
 * printSlip is the main print path: it connects if needed, resets the printer, prints a logo or a
 * centered header, picks a body builder by form id, then feeds, cuts and sends a default sequence.
 * Builders load rows from the local database through loadInvoiceRows or loadOrderRows into the
 * shared rows list and lay them out with static column widths that setColumnWidths can change for
 * every instance. Static totals and document fields such as netTotal, mrpTotal, docType,
 * customerName and paymentMode carry values between calls, so callers set them before printing. A
 * logo can also go out as 24-dot bit-image bands, and receipt images and PDFs are written to
 * external storage and opened in a viewer.
 */
package com.welvatix.salesplus;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;

import com.welvatix.salesplus.util.EscPosImageEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Each instance owns one PrinterLink, a database helper and the rows list that both loaders
 * refill; the many static fields are shared by every instance, so widths, totals and customer or
 * payment details set through one instance are seen by the next print from any other.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ReceiptPrinter {
	/**
	 * ESC * m nL nH starts one bit-image band. m = 33 selects 24-dot columns, and the width is nL
	 * + nH * 256 = 100 + 0 * 256 = 100 columns. printRaster sends one 3-byte slice per pixel
	 * column, so it sends this header with nL nH set to the image's width.
	 */
	public static byte[] bitImageCommand = {0x1B, 0x2A, 33, 100, 0};
	public static byte[] emptyBytes = new byte[]{};
	/**
	 * ESC 3 n sets the line spacing to n dots; printRaster switches to 24 so consecutive 24-dot
	 * bands print without gaps, then back to 30 for text.
	 */
	public static byte[] lineSpacing24Command = new byte[]{0x1B, 0x33, 24};
	public static byte[] lineSpacing30Command = new byte[]{0x1B, 0x33, 30};
	/**
	 * LF, sent after each bit-image band so the band prints and the paper moves down one line at
	 * the current spacing.
	 */
	private final static byte[] lineFeedByte = {0x0A};
	/**
	 * Both paints are static but rebuilt by every constructor; only showReceiptImage draws with
	 * them, on a canvas scaled by 2, so sizes 6 and 16 render at 12 and 32 bitmap pixels.
	 */
	private static Paint largePaint;
	/**
	 * Last logo decoded by loadLogo; loadLogo returns it unchanged when the context is null.
	 */
	private Bitmap logoBitmap;
	private static Paint smallPaint;
	public static int labelWidth;
	/**
	 * Initial Sr column width, 6% of lineWidth, which is 1 at width 32; setColumnWidths recomputes
	 * it with 7%.
	 */
	public static int srWidth = (int) (AppConfig.lineWidth * 0.06);//6% for SR No
	public static int totalLabelWidth;
	public static int wideDescWidth;
	public static int qtyWidth;
	public static int amtWidth;
	public static int secondAmtWidth;
	public static int wideAmtWidth;
	public static int valueWidth;
	public static int wideValueWidth;
	public static int descWidth;
	/**
	 * Assigned only from the connect results in isPrinterReady; printSlip tries to connect while
	 * it is false and shows a toast if it stays false.
	 */
	private boolean printerConnected = false;
	/**
	 * printSalesOrder recomputes netTotal from its own rows, but buildInvoiceText only prints it,
	 * so for invoices the caller sets it before printing.
	 */
	public static double netTotal = 0.00;
	public static double otherAmount = 0.00;
	public static double discountAmount = 0.00;
	public static double roundOffAmount = 0.00;
	public static double taxAmount = 0.00;
	public static double freightAmount = 0.00;
	/**
	 * Reset and summed by loadInvoiceRows as MRP times quantity; the MRP and savings lines print
	 * only when it exceeds netTotal.
	 */
	public static double mrpTotal = 0.00;
	public static double advanceAmount = 0.00;
	public static double balanceAmount = 0.00;
	double savingPercent = 0;
	final Random random = new Random();
	public SimpleAdapter rowAdapter;
	/**
	 * Holds the first two characters of the last non-empty document id, such as SS or OS; builders
	 * called with an empty id keep the previous value and the previous rows.
	 */
	public static String docType = "";
	public static String customerName = "";
	public static String cashAccountCode = "";
	public static String remarks = "";
	public static String extraNote = "";
	public static String docDate = "";
	public static String cashReceived = "";
	public static String invoiceType = "R";//R retail;T tax invoice
	public static String itemNote = "";
	public static String paymentMode = "";
	public static String debitAccountCode = "";
	private String pendingText = "";
	/**
	 * Two decimals with at least one integer digit and no grouping: 5 prints as 5.00 and 1234.5 as
	 * 1234.50.
	 */
	DecimalFormat amountFormat = new DecimalFormat("#0.00");
	PlusDatabaseHelper database;
	private boolean smsInProgress = false;
	/**
	 * The single connection that all ESC/POS bytes and text go through, in call order, so a
	 * command such as emphasis applies to the text sent after it.
	 */
	private PrinterLink printer = new PrinterLink();
	public Context context;
	Bitmap previewImage;
	public static String footerNote = "";
	public String receiptHeader = "";
	/**
	 * Shared backing list for the adapters returned by loadInvoiceRows and loadOrderRows; each
	 * load clears it, so an adapter returned earlier sees the new rows.
	 */
	List<HashMap<String, String>> rows = new ArrayList<>();

	static {
		// Default column widths as fractions of AppConfig.lineWidth. With 32, desc = 16, qty
		// = 6, amt = 9, label = 12 and value = 19. The (int) casts truncate, so the columns can
		// sum to less than the full width.
		descWidth = (int) (AppConfig.lineWidth * 0.5);//50% for desc col.
		qtyWidth = (int) (AppConfig.lineWidth * 0.2);//20% for qty col.
		amtWidth = (int) (AppConfig.lineWidth * 0.3);//30% for amt col
		labelWidth = (int) (AppConfig.lineWidth * 0.4);//label col.
		valueWidth = (int) (AppConfig.lineWidth * 0.6);//value col.
		// wideValueWidth and wideAmtWidth are set only here. setColumnWidths never changes them,
		// so they keep the lineWidth-based values even after a width override.
		wideValueWidth = (int) (AppConfig.lineWidth * 0.65);//value col.
		secondAmtWidth = amtWidth;//total value col
		wideAmtWidth = (int) (AppConfig.lineWidth * 0.35);
		// totalLabelWidth plus secondAmtWidth spans 70% plus 30% of the line; at width 32 that is
		// 22 + 9 = 31 columns for the Net Payable and MRP lines.
		totalLabelWidth = (int) (AppConfig.lineWidth * 0.7);//70% of total lable + remaining col
		wideDescWidth = (int) (AppConfig.lineWidth * 0.27);
	}

	/**
	 * Creates the database helper for this context and replaces the two static paints; both are
	 * monospace, bold, anti-aliased and left-aligned and differ only in text size.
	 */
	public ReceiptPrinter(Context receivedContext) {
		context = receivedContext;
		database = new PlusDatabaseHelper(context);
		smallPaint = new Paint();
		smallPaint.setColor(Color.BLACK);
		smallPaint.setTypeface(Typeface.MONOSPACE);
		smallPaint.setTextAlign(Paint.Align.LEFT);
		smallPaint.setTextSize(6);
		smallPaint.setTextScaleX(1);
		smallPaint.setFakeBoldText(true);
		smallPaint.setAntiAlias(true);
		smallPaint.setSubpixelText(true);
		largePaint = new Paint();
		largePaint.setColor(Color.BLACK);
		largePaint.setTypeface(Typeface.MONOSPACE);
		largePaint.setTextAlign(Paint.Align.LEFT);
		largePaint.setTextSize(16);
		largePaint.setTextScaleX(1);
		largePaint.setFakeBoldText(true);
		largePaint.setAntiAlias(true);
		largePaint.setSubpixelText(true);
	}

	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String sqlValue(String value) {
		// Example: it's becomes it''s, so the quote no longer ends the surrounding SQL literal.
		return value == null ? null : value.replace("'", "''");
	}

	private static String dashedLine() {
		// One dash per character of line width, plus 2 when pageType is "1" (the layout with the
		// Sr column and the leading space). Always ends with a newline.
		int lineDashLenth = AppConfig.lineWidth;
		if (AppConfig.pageType.equals("1")) {
			lineDashLenth = lineDashLenth + 2;
		}
		StringBuilder lineString = new StringBuilder();
		for (int i = 0; i < lineDashLenth; i++) {
			lineString.append('-');
		}
		lineString.append("\n");
		return lineString.toString();
	}

	public static boolean isDateOnOrBefore(String firstDate, String secondDate) {

		// Starts true, so a date that fails to parse counts as on or before; the parse error is
		// only printed.
		boolean after = true;

		try {
			// Equal dates are not after each other, so the same day gives true; the result is
			// false only when the first date parses later than the second.
			after = !(AppConfig.shortDateFormat.parse(firstDate)).after(AppConfig.shortDateFormat.parse(secondDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return after;
	}

	/**
	 * Recomputes every column width except wideValueWidth and wideAmtWidth from one print width.
	 * Zero or negative falls back to AppConfig.lineWidth. These are static fields, so the
	 * change affects every instance until it is called again.
	 */
	public static void setColumnWidths(int actualWidth) {
		int printwidth;
		// Example with 48: sr 3, desc 24, qty 9, amt 14, label 19, value 28, total label 33, wide
		// desc 12; 24 + 9 + 14 = 47, one column short of 48 because each cast truncates.
		if (actualWidth <= 0) printwidth = AppConfig.lineWidth;
		else
			printwidth = actualWidth;
		srWidth = (int) (printwidth * 0.07);//7% for SR No
		descWidth = (int) (printwidth * 0.5);//50% for desc col.
		qtyWidth = (int) (printwidth * 0.2);//20% for qty col.
		amtWidth = (int) (printwidth * 0.30);//30% for amt col
		labelWidth = (int) (printwidth * 0.4);//label col.
		valueWidth = (int) (printwidth * 0.6);//value col
		secondAmtWidth = amtWidth;//total value col
		totalLabelWidth = (int) (0.7 * printwidth);//70% of total label + remaining col
		wideDescWidth = (int) (printwidth * 0.27);
	}

	private void openPdf(File filePath) {
		try {
			Intent view = new Intent(Intent.ACTION_VIEW);
			view.setDataAndType(Uri.fromFile(filePath), "application/pdf");
			// NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it;
			// any failure to start it, such as no app handling PDFs, ends in the toast.
			view.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(view);
		} catch (Exception e) {
			Toast.makeText(context, "Please Check that Supportive App to View PDF File is Present in your Device.", Toast.LENGTH_SHORT).show();
		}
	}

	private void openImage(File filePath) {
		try {
			// Does nothing for a null file; a failure to start the viewer is only logged as a
			// warning.
			if (filePath != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				intent.setDataAndType(Uri.fromFile(filePath),
						"image/png");
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());
		}
	}

	/**
	 * Prints a sales order in several sendMessage chunks because emphasis bytes must go between
	 * them: date block, bold header, table, bold Net Payable, then MRP and footer. With pageType 1
	 * it adds an Sr column and a rate column and uses the wide description width.
	 */
	private void printSalesOrder(final String docRowID, final boolean forSms) {
		StringBuilder saleRowData;
		if (!docRowID.isEmpty()) {
			rowAdapter = loadOrderRows(docRowID);
			// An empty id keeps the previous rowAdapter and docType, so the order is printed from
			// the rows last loaded.
			docType = docRowID.substring(0, 2);
		}
		saleRowData = new StringBuilder();
		if (docType.equals("OS")) {
			saleRowData.append(String.format("%-" + labelWidth + "s", "Sales Order"));
			saleRowData.append("\n");
		}
		// The payment-mode and customer line prints only with showTax or autoSync and a non-empty
		// customer name; the customer is right-aligned in the value column.
		if ((AppConfig.showTax || AppConfig.autoSync) && !customerName.isEmpty()) {
			saleRowData.append(String.format("%-" + labelWidth + "s", paymentMode));
			saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", customerName));
			saleRowData.append("\n");
		}
		if (!forSms) {
			saleRowData.append(String.format("%-" + labelWidth + "s", AppConfig.posNumber));
		}
		Calendar cal = Calendar.getInstance();
		String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
		// docDate is static and filled only when empty, so this default stays set for later calls
		// until other code changes it; it is then reformatted from shortDateFormat to
		// longDateFormat, and a parse failure only prints the stack trace.
		if (docDate.isEmpty()) {
			docDate = currentDate;
		}
		String selDate = null;
		try {
			selDate = AppConfig.longDateFormat.format(AppConfig.shortDateFormat.parse(docDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", selDate));
		saleRowData.append("\n");
		// This first chunk goes out before setEmphasis(true), so the POS and date lines print in
		// normal weight and only the receipt header is bold.
		printer.sendMessage(saleRowData.toString());
		saleRowData = new StringBuilder();
		setEmphasis(true);
		saleRowData.append(String.format("%-" + labelWidth + "s", receiptHeader));
		saleRowData.append("\n");
		printer.sendMessage(saleRowData.toString());
		setEmphasis(false);
		saleRowData = new StringBuilder();

		//print column headers
		if (!forSms) {
			saleRowData.append(dashedLine());
			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%-" + srWidth + "s", "Sr"));
			}
			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%-" + wideDescWidth + "s", indentPrefix() + "Desc."));
			} else {
				saleRowData.append(String.format("%-" + descWidth + "s", indentPrefix() + "Desc."));
			}

			saleRowData.append(String.format("%" + qtyWidth + "s", "Qty"));
			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%" + qtyWidth + "s", "rate"));
			}
			saleRowData.append(String.format("%" + amtWidth + "s", "Amt"));

			saleRowData.append("\n");
			saleRowData.append(dashedLine());
		}
		// netTotal is reset so the sum below covers only this order's rows; row totals 120.00 and
		// 35.50 give 155.50 on the Net Payable line.
		netTotal = 0.0;
		for (int i = 0; i < rowAdapter.getCount(); i++) {
			HashMap shopData = (HashMap) rowAdapter.getItem(i);
			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%" + srWidth + "s", (i + 1)));
			}
			String prdName = (String) shopData.get("product_name");
			if (AppConfig.pageType.equals("1")) {
				if (prdName.length() > wideDescWidth) {
					prdName = prdName.substring(0, wideDescWidth);
				}
			} else {
				// Names longer than the description column are cut to its width, so at width 32 a
				// 20-character name keeps its first 16 characters.
				if (prdName.length() > descWidth) {
					prdName = prdName.substring(0, descWidth);
				}
			}

			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%-" + wideDescWidth + "s", indentPrefix() + prdName.toUpperCase()));
			} else {
				saleRowData.append(String.format("%-" + descWidth + "s", indentPrefix() + prdName.toUpperCase()));
			}

			saleRowData.append(String.format("%" + qtyWidth + "s", AppConfig.rateFormat.format(Double.valueOf((String) shopData.get("qty")))));

			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%" + qtyWidth + "s", AppConfig.quantityFormat.format(Double.valueOf((String) shopData.get("rate")))));
			}
			saleRowData.append(String.format("%" + amtWidth + "s", AppConfig.amountFormat.format(Double.valueOf((String) shopData.get("total")))));
			saleRowData.append("\n");
			netTotal = netTotal + Double.valueOf((String) shopData.get("total"));
			if (!AppConfig.pageType.equals("1")) {
			}
		}

		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		if (AppConfig.autoSync) {
			saleRowData.append("SmartPlus Billing App.");
			saleRowData.append("\n");
			saleRowData.append("www.vendor.example,+910000000000");
			saleRowData.append("\n");
			if (!forSms) {
				saleRowData.append(dashedLine());
			}
		}
		printer.sendMessage(saleRowData.toString());
		saleRowData = new StringBuilder();
		setEmphasis(true);
		saleRowData.append(String.format("%-" + descWidth + "s", "Net Payable"));
		// Net Payable spans the whole row: the label takes descWidth and the amount is
		// right-aligned in qtyWidth + amtWidth, 16 + 15 = 31 columns at width 32.
		saleRowData.append(String.format("%" + (qtyWidth + amtWidth) + "s", AppConfig.amountFormat.format(netTotal)));
		saleRowData.append("\n");
		printer.sendMessage(saleRowData.toString());
		saleRowData = new StringBuilder();
		setEmphasis(false);
		if (docType.equals("SS") && (mrpTotal > netTotal) && !forSms) {
			saleRowData.append(String.format("%-" + totalLabelWidth + "s", "MRP"));
			saleRowData.append(String.format("%" + secondAmtWidth + "s", AppConfig.amountFormat.format(mrpTotal)));
			saleRowData.append("\n");
			// With mrpTotal 200 and netTotal 150, savingPercent is (200 - 150) / 200 * 100 = 25
			// and the saved amount is 50.00; the mrpTotal > netTotal test above keeps the divisor
			// above zero.
			savingPercent = ((mrpTotal - netTotal) / mrpTotal) * 100;
			if (savingPercent > 0) {
				saleRowData.append(String.format("%-" + totalLabelWidth + "s", "saved") + " " + AppConfig.amountFormat.format(savingPercent) + " %");
				saleRowData.append(String.format("%" + secondAmtWidth + "s", AppConfig.amountFormat.format(mrpTotal - netTotal)));
				saleRowData.append("\n");
			}
			saleRowData.append("\n");

		}
		//footer
		if (!AppConfig.billFooter.isEmpty() && !forSms) {
			saleRowData.append(wrapText(AppConfig.billFooter));
		}
		if (!forSms) {
			saleRowData.append("\n");
			saleRowData.append("\n");
			saleRowData.append(" ");
		}
		// Skipped when nothing was appended after Net Payable, which is the case whenever forSms
		// is true.
		String printData = saleRowData.toString();
		if (!printData.isEmpty()) {
			printer.sendMessage(printData);
		}

	}

	/**
	 * Prints an ARGB pixel grid as 24-dot bit-image bands, one band per 24 rows: a 100-row logo
	 * gives bands at rows 0, 24, 48, 72 and 96, the last holding only 4 rows. Header text can be
	 * sent between a band's data and its line feed.
	 */
	private void printRaster(int[][] pixels) {
		int i = 0;
		printer.sendBytes(lineSpacing24Command);
		for (int y = 0; y < pixels.length; y += 24) {
			// nL nH announce the columns that follow, the image's own width.
			printer.sendBytes(new byte[]{bitImageCommand[0], bitImageCommand[1], bitImageCommand[2], (byte) pixels[y].length, (byte) (pixels[y].length >> 8)});
			// Each column becomes 3 bytes from packColumn, so a band 100 pixels wide is 300 data
			// bytes after its 5-byte header.
			for (int x = 0; x < pixels[y].length; x++) {
				printer.sendBytes(packColumn(y, x, pixels));
			}
			// Bands 0, 1 and 2 get text: the title, the first header cut to 20 characters, then
			// the second header; emphasis is switched off again before the feed.
			if (!AppConfig.logoPath.isEmpty() && i < 4) {
				setEmphasis(true);
				if (i == 0) {
					printer.sendMessage(AppConfig.invoiceTitle);
				}
				if (i == 1) {
					if (AppConfig.invoiceHeader1.length() > 20) {
						printer.sendMessage(AppConfig.invoiceHeader1.substring(0, 20));
					} else {
						printer.sendMessage(AppConfig.invoiceHeader1);
					}
				}
				if (i == 2) {
					printer.sendMessage(AppConfig.invoiceHeader2);
				}
				setEmphasis(false);
			}

			printer.sendBytes(lineFeedByte);
			i++;
		}
		printer.sendBytes(lineSpacing30Command);
	}

	// packs 24 vertical pixels of one column into 3 bytes, top pixel in the highest bit
	private byte[] packColumn(int y, int x, int[][] pixels) {
		// Byte k covers rows y + 8k to y + 8k + 7. Rows past the image bottom stay 0, so with 100
		// rows the band at 96 fills only the top 4 bits of slice[0] and leaves slice[1] and
		// slice[2] zero.
		byte[] slice = new byte[3];
		byte b = 0;
		int k = 0;
		for (int yy = y; (yy < y + 24) && (k < 3); yy += 8, k++) {
			for (int bit = 0; bit < 8; bit++) {
				if (yy + bit >= pixels.length) {
					break;
				}
				if (isDarkColor(pixels[yy + bit][x])) {
					b |= (byte) (1 << (7 - bit));
				}
			}

			slice[k] = b;
			// b is cleared so bits from one 8-row group do not carry into the next byte.
			b = 0;
		}
		return slice;
	}

	/**
	 * Builds the sales invoice text. With forSms true, the header, dashes, POS number,
	 * account lines and footer are left out, giving the shorter body used for SMS.
	 */
	private String buildInvoiceText(final String docRowID, final boolean forSms) {
		StringBuilder saleRowData;
		if (!docRowID.isEmpty()) {
			// Loads the invoice rows and mrpTotal through loadInvoiceRows; netTotal is not
			// computed here and is printed as the caller left it.
			rowAdapter = loadInvoiceRows(docRowID);
			docType = docRowID.substring(0, 2);
		}
		saleRowData = new StringBuilder();
		// These lines are left out only when printLogo is set without monoPrint, the case where
		// printRaster already sends the title and header lines beside the logo bands.
		if (!AppConfig.invoiceTitle.isEmpty() && !forSms) {
			// Equivalent to !printLogo || monoPrint.
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				saleRowData.append(wrapText(AppConfig.invoiceTitle));
			}

		}
		if (!AppConfig.invoiceHeader1.isEmpty() && !forSms) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				saleRowData.append(wrapText(AppConfig.invoiceHeader1));
			}
		}
		if (invoiceType.equals("T")) {
			saleRowData.append(String.format("%-" + labelWidth + "s", "Tax Invoice"));
			saleRowData.append("\n");
		}
		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		// TIN and payment mode share the label column; without showTax or autoSync no newline
		// follows, so the POS number and date continue on the same line.
		saleRowData.append(String.format("%-" + labelWidth + "s", AppConfig.tinNumber + "   " + paymentMode));
		if (AppConfig.showTax || AppConfig.autoSync) {
			saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", customerName));
			saleRowData.append("\n");
		}
		if (!forSms) {
			saleRowData.append(String.format("%-" + labelWidth + "s", AppConfig.posNumber));
		}
		// The printed date is always today's, in dd-MM-yyyy; docDate is not used here.
		String doctodayDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", doctodayDate));
		saleRowData.append("\n");
		String tinNo = "";
		// For DEBIT, the account's FIELD31 and its FIELD02 name come from AccountMaster; for CASH
		// with cashReceived set, that text is printed and FIELD31 is read from cashAccountCode
		// when one is given.
		if (paymentMode.equals("DEBIT") && !forSms) {
			tinNo = lookupAccountField(debitAccountCode, "FIELD31");
			saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", lookupAccountName(debitAccountCode)));
			saleRowData.append("\n");
		} else if (paymentMode.equals("CASH") && !cashReceived.isEmpty() && !forSms) {
			if (!cashAccountCode.isEmpty()) {
				tinNo = lookupAccountField(cashAccountCode, "FIELD31");
			}
			saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", cashReceived));
			saleRowData.append("\n");
		}
		// The Tin No line prints only when a lookup above found a non-empty value.
		if (!tinNo.isEmpty() && !forSms) {
			saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideValueWidth : valueWidth) + "s", "Tin No " + tinNo));
			saleRowData.append("\n");
		}
		//print column headers
		if (!forSms) {
			saleRowData.append(dashedLine());
			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%-" + srWidth + "s", "Sr"));
			}
			// The invoice header uses descWidth in both page types, unlike the sales order, which
			// switches to wideDescWidth.
			saleRowData.append(String.format("%-" + descWidth + "s", indentPrefix() + "Desc"));
			saleRowData.append(String.format("%" + qtyWidth + "s", "Qty"));
			saleRowData.append(String.format("%" + amtWidth + "s", "Amt"));
			saleRowData.append("\n");
			saleRowData.append(dashedLine());
		}

		for (int i = 0; i < rowAdapter.getCount(); i++) {
			HashMap shopData = (HashMap) rowAdapter.getItem(i);
			if (AppConfig.pageType.equals("1")) {
				saleRowData.append(String.format("%" + srWidth + "s", (i + 1)));
			}
			String prdName = (String) shopData.get("prdname");
			if (prdName.length() > descWidth) {
				prdName = prdName.substring(0, descWidth);
			}
			saleRowData.append(String.format("%-" + descWidth + "s", indentPrefix() + prdName.toUpperCase()));
			// custqty and rft are strings stored by loadInvoiceRows; rft is FIELD08 - discountamt
			// + taxamt, so 100, 10 and 5 print as 95.00.
			saleRowData.append(String.format("%" + qtyWidth + "s", amountFormat.format(Double.valueOf((String) shopData.get("custqty")))));
			saleRowData.append(String.format("%" + amtWidth + "s", amountFormat.format(Double.valueOf((String) shopData.get("rft")))));
			saleRowData.append("\n");
			String prdPacking = "";
			// Rows whose product is missing from ProductMaster keep an empty "packing".
			if (!((String) shopData.get("packing")).isEmpty()) {
				prdPacking = (String) shopData.get("packing");
			}
			// With showMrp, an MRP string that parses above 0 is appended directly after the
			// packing text; the combined line prints under the product only when non-empty.
			if (AppConfig.showMrp) {
				if (!((String) shopData.get("prdmrp")).isEmpty()) {
					if (Double.valueOf((String) shopData.get("prdmrp")) > 0) {
						prdPacking = prdPacking + (String) shopData.get("prdmrp");
					}
				}
			}
			if (!prdPacking.isEmpty()) {
				saleRowData.append(String.format("%-" + descWidth + "s", indentPrefix() + prdPacking));
				saleRowData.append("\n");
			}
		}

		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		if (AppConfig.autoSync) {
			saleRowData.append("SalesPlus App.");
			saleRowData.append("\n");
			saleRowData.append("www.vendor.example,+910000000000");
			saleRowData.append("\n");
		}
		if (invoiceType.equals("T")) {
			if (!forSms) {
				saleRowData.append(dashedLine());
			}
			//tax free
			Cursor report = database.queryRaw("select sum(FIELD08) as AAMT from T02 where taxamt = 0 and T02.FIELD01='" + sqlValue(docRowID) + "'");
			report.moveToFirst();
			if (report.getCount() > 0) {
				if (report.getString(report.getColumnIndex("AAMT")) != null) {
					double freeAmt = Double.valueOf(report.getString(report.getColumnIndex("AAMT")));
					saleRowData.append(String.format("%-" + descWidth + "s", "Tax Free"));
					saleRowData.append(String.format("%" + qtyWidth + "s", AppConfig.amountFormat.format(freeAmt)));
					saleRowData.append(String.format("%" + amtWidth + "s", "0.00"));
					saleRowData.append("\n");
				}
			}
			report.close();
			// One line per tax item name: TaxScheme joins T01 on the account code, and T02 rows
			// count when their taxdiscstr contains that T01.FIELD03; the summed FIELD08 goes in
			// the qty column and T01.FIELD05 in the amount column.
			report = database.queryRaw("select itemname,SUM(T02.FIELD08) as AAMT,T01.FIELD05 as VTOT,T02.TAXDISCSTR, T01.FIELD03, T01.FIELD01" +
					" from" +
					" TaxScheme inner join T01 on T01.FIELD03 = TaxScheme.AccCode " +
					" inner join T02 on T02.FIELD01=T01.FIELD01 and t02.taxdiscstr like '%'||T01.FIELD03||'%' where itemtype = 'T'" +
					" and T01.FIELD01='" + sqlValue(docRowID) + "' group by itemname");
			report.moveToFirst();
			while (!report.isAfterLast()) {
				saleRowData.append(String.format("%-" + descWidth + "s", report.getString(report.getColumnIndex("ItemName"))));
				saleRowData.append(String.format("%" + qtyWidth + "s", AppConfig.amountFormat.format(Double.valueOf(report.getString(report.getColumnIndex("AAMT"))))));
				saleRowData.append(String.format("%" + amtWidth + "s", AppConfig.amountFormat.format(Double.valueOf(report.getString(report.getColumnIndex("VTOT"))))));
				saleRowData.append("\n");
				report.moveToNext();
			}
			report.close();
			if (!forSms) {
				saleRowData.append(dashedLine());
			}
		}

		// The amount column is wideAmtWidth in pageType 1 and secondAmtWidth otherwise.
		saleRowData.append(String.format("%-" + totalLabelWidth + "s", "Net Payable"));
		saleRowData.append(String.format("%" + (AppConfig.pageType.equals("1") ? wideAmtWidth : secondAmtWidth) + "s", amountFormat.format(netTotal)));
		saleRowData.append("\n");

		if (docType.equals("SS") && (mrpTotal > netTotal) && !forSms) {
			saleRowData.append(String.format("%-" + totalLabelWidth + "s", "Total MRP"));
			saleRowData.append(String.format("%" + secondAmtWidth + "s", amountFormat.format(mrpTotal)));
			saleRowData.append("\n");
			savingPercent = ((mrpTotal - netTotal) / mrpTotal) * 100;
			if (savingPercent > 0) {
				saleRowData.append(String.format("%-" + totalLabelWidth + "s", "YOU SAVED " + amountFormat.format(savingPercent) + " %"));
				saleRowData.append(String.format("%" + secondAmtWidth + "s", amountFormat.format(mrpTotal - netTotal)));
				saleRowData.append("\n");
			}
			saleRowData.append("\n");

		}

		//footer
		if (!AppConfig.billFooter.isEmpty() && !forSms) {
			saleRowData.append(wrapText(AppConfig.billFooter));
		}
		if (!forSms) {
			saleRowData.append("\n");
			saleRowData.append("\n");
		}
		return saleRowData.toString();
	}

	/**
	 * Builds one map per T02 row of the document, keyed with the names the builders read (prdname,
	 * custqty, rft, prdtotal, packing, prdmrp and others), and wraps the shared rows list in a
	 * SimpleAdapter; it also resets and accumulates mrpTotal.
	 */
	private SimpleAdapter loadInvoiceRows(String docRowID) {
		HashMap<String, String> temp;
		rows.clear();
		mrpTotal = 0.00;
		Cursor c = database.queryRaw("Select * from T02 where FIELD01 = '" + sqlValue(docRowID) + "'");
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			temp = new HashMap<>();
			temp.put("prdname", "");
			temp.put("seqcode", "");
			temp.put("prdmrp", "");
			temp.put("packing", "");
			// One ProductMaster lookup per line; when the product code has no match, the name,
			// seqcode, MRP and packing stay empty strings.
			Cursor d = database.queryRaw("Select * from ProductMaster where ProductCode = '" + sqlValue(c.getString(c.getColumnIndex("FIELD03"))) + "'");
			d.moveToFirst();
			if (d.getCount() > 0) {
				// A non-empty FIELD30 on the line overrides the product master name.
				temp.put("prdname", c.getString(c.getColumnIndex("FIELD30")).isEmpty() ? d.getString(d.getColumnIndex("ProductName")) : c.getString(c.getColumnIndex("FIELD30")));
				temp.put("seqcode", d.getString(d.getColumnIndex("SeqCode")));
				temp.put("prdmrp", AppConfig.quantityFormat.format(d.getDouble(d.getColumnIndex("mrp"))));
				temp.put("packing", d.getString(d.getColumnIndex("Packing")));
			}
			d.close();
			temp.put("prdqty", c.getString(c.getColumnIndex("FIELD06")));
			temp.put("custqty", c.getString(c.getColumnIndex("FIELD06")));
			temp.put("prdrate", String.valueOf(c.getDouble(c.getColumnIndex("FIELD07"))));
			temp.put("prdid", String.valueOf(c.getString(c.getColumnIndex("FIELD03"))));
			temp.put("schamt", String.valueOf(c.getDouble(c.getColumnIndex("discountamt"))));
			temp.put("taxamt", String.valueOf(c.getDouble(c.getColumnIndex("taxamt"))));
			// prdtotal and rft hold the same value: FIELD08 minus discountamt plus taxamt.
			temp.put("prdtotal", String.valueOf((c.getDouble(c.getColumnIndex("FIELD08")) - c.getDouble(c.getColumnIndex("discountamt")) +
					c.getDouble(c.getColumnIndex("taxamt")))));
			temp.put("calcrate", String.valueOf(c.getDouble(c.getColumnIndex("FIELD07"))));
			temp.put("rft", String.valueOf((c.getDouble(c.getColumnIndex("FIELD08")) - c.getDouble(c.getColumnIndex("discountamt")) + c.getDouble(c.getColumnIndex("taxamt")))));
			temp.put("totperc", "0");
			// Example: MRP 50 and quantity 3 add 150 to mrpTotal; lines without a master MRP add
			// nothing.
			if (!temp.get("prdmrp").isEmpty()) {
				mrpTotal = mrpTotal + (Double.valueOf(temp.get("prdmrp")) * Double.valueOf(temp.get("custqty")));
			}

			rows.add(temp);
			c.moveToNext();
		}
		String[] from = new String[]{"prdname", "custqty", "calcrate", "prdtotal", "ecomment", "prdid", "prdmrp"};
		return new SimpleAdapter(context, rows, R.layout.row_invoice, from, new int[]{R.id.itemname, R.id.itemqty, R.id.itemrate, R.id.itemtotal});
	}

	/**
	 * Main print entry: connects when needed, then sends reset, logo or header, the body chosen by
	 * formId, a one-line feed with a cut, and the default sequence; an unknown formId still gets
	 * the header, feed and cut but no body.
	 */
	public void printSlip(String docRowID, String formId) {
		if (!printerConnected) {
			isPrinterReady();
		}
		if (printerConnected) {
			initializeIfConnected();
			// With a logo path and printLogo set, a print without monoPrint gets the bitmap rendered
			// by printImage with header lines beside it. With monoPrint it gets the encoder output
			// followed by the double-height header.
			if (!AppConfig.logoPath.isEmpty() && AppConfig.printLogo) {
				previewImage = loadLogo(100, 100);
				if (!AppConfig.monoPrint) {
					printImage(previewImage);
				} else {
					printLogoRaster(previewImage);
					setEmphasis(true);
					setCharSize(1);
					printer.sendMessage(buildHeader(false));
					setEmphasis(false);
					setCharSize(0);
				}
			} else {
				setEmphasis(true);
				setCharSize(1);
				printer.sendMessage(buildHeader(false));
				setEmphasis(false);
				setCharSize(0);
			}
			switch (formId) {
				case "SS":
					printer.sendMessage(buildInvoiceText(docRowID, false));
					break;
				case "OS":
					printSalesOrder(docRowID, false);
					break;
				case "SSUM":
					printer.sendMessage(buildDayReportText(docRowID, false));
					break;
				case "VSUM":
					printer.sendMessage(buildVatSummaryText(docRowID, false));
					break;
				case "CB":
					String paymentHead = "Other";
					// The receipt kind comes from the first two characters of the id; any other
					// prefix prints the heading Other.
					String receiptType = docRowID.substring(0, 2);
					switch (receiptType) {
						case "CR":
							paymentHead = "Cash Receipt";
							break;
						case "CP":
							paymentHead = "Cash Payment";
							break;
						case "BR":
							paymentHead = "Bank Receipt";
							break;
						case "BP":
							paymentHead = "Bank Payment";
							break;
						default:
							break;
					}
					setEmphasis(true);
					printer.sendMessage(wrapText(paymentHead));
					setEmphasis(false);
					printer.sendMessage(buildReceiptText(docRowID, false));
					break;
			}
			feedAndCut(1);
			setPrinterDefaults();
		} else {
			Toast.makeText(context, "Printer is not connected to device. Please Check Connection.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the file to the Android print framework under the app name followed by Document; null
	 * attributes leave the choices to the print dialog.
	 */
	private void printPdf(String filePath) {
		PrintManager pm = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		String appName = context.getString(R.string.app_name);
		String jobName = appName + " Document";
		PrintDocumentAdapter pda = new FilePrintAdapter(filePath);
		pm.print(jobName, pda, null);
	}

	/**
	 * Print adapter that passes an existing PDF file through as written, without drawing any pages
	 * itself.
	 */
	class FilePrintAdapter extends PrintDocumentAdapter {
		String filePath = "";

		FilePrintAdapter(String path) {
			filePath = path;
		}

		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
				return;
			}

			// The framework gets the full file path as the document name; true reports the layout
			// as changed, so the framework goes on to ask for a write.
			PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(filePath)
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
					.build();

			callback.onLayoutFinished(pdi, true);
		}

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
			FileInputStream input = null;
			FileOutputStream output = null;

			try {
				input = new FileInputStream(new File(filePath));
				output = new FileOutputStream(destination.getFileDescriptor());

				// Copies the file to the destination in 1 KB chunks; read returns -1 at the end,
				// which stops the > 0 loop, and all pages are reported since the whole file is
				// passed through.
				byte[] buf = new byte[1024];
				int bytesRead;

				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, bytesRead);
				}
				callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

			} catch (FileNotFoundException e) {
			} catch (Exception e) {
			} finally {
				try {
					input.close();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * shortForm true keeps only the first header line, with no dashes. The SMS text uses that form.
	 */
	private String buildHeader(boolean shortForm) {
		// The title is added even when empty; centerLine pads an empty title to a full blank line,
		// 32 spaces at width 32.
		StringBuilder temp = new StringBuilder();
		temp.append(wrapText(AppConfig.invoiceTitle));
		if (!AppConfig.invoiceHeader1.isEmpty() && !shortForm) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				temp.append(wrapText(AppConfig.invoiceHeader1));
			}
		}
		if (!AppConfig.invoiceHeader2.isEmpty() && !shortForm) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				temp.append(wrapText(AppConfig.invoiceHeader2));
			}
		}
		if (!shortForm) {
			temp.append(dashedLine());
		}
		return temp.toString();
	}

	/**
	 * One-space indent for pageType 1, the layout with the Sr column; empty otherwise.
	 */
	private String indentPrefix() {
		if (AppConfig.pageType.equals("1")) {
			return " ";
		}
		return "";
	}

	/**
	 * Loads the logo from the path in AppConfig.logoPath and scales it into docWidth ×
	 * docHeight, keeping its aspect ratio. A 200×100 image becomes 100×50. Returns null when the
	 * file cannot be decoded.
	 */
	public Bitmap loadLogo(int docWidth, int docHeight) {
		// Without a context it skips decoding and returns the bitmap kept from the last call,
		// which may be null.
		if (context != null) {
			try {
				BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
				// The bounds-only pass reads the image size without allocating pixels; the flag is
				// cleared so the second decode loads the pixels.
				bmpfactoryoptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(AppConfig.logoPath, bmpfactoryoptions);
				bmpfactoryoptions.inJustDecodeBounds = false;
				int targetwidth = docWidth;
				int targetheight = docHeight;
				bmpfactoryoptions.inPurgeable = true;
				logoBitmap = BitmapFactory.decodeFile(AppConfig.logoPath, bmpfactoryoptions);
				if (logoBitmap != null) {
					Matrix matrix = new Matrix();
					// setRectToRect with CENTER picks one scale that fits both sides and keeps the
					// aspect ratio; createBitmap applies it with filtering.
					matrix.setRectToRect(
							new RectF(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()),
							new RectF(0, 0, targetwidth, targetheight),
							Matrix.ScaleToFit.CENTER);
					return Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
				} else {
					return null;
				}
			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				return null;
			}
		} else {
			return logoBitmap;
		}
	}

	/**
	 * Compresses the bitmap as PNG at quality 100 into PlusImages/<fileName>.jpg on external
	 * storage, creating the folder if missing; the File is returned even when writing fails, with
	 * the error only logged.
	 */
	public File saveBitmapFile(Bitmap bitmap, String fileName) {
		File file = null;
		String path = Environment.getExternalStorageDirectory() + "/PlusImages";
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
		file = new File(dir, fileName + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.e(ReceiptPrinter.class.getSimpleName(), "Error writing bitmap", e);
		}
		return file;
	}

	/**
	 * Centers a trimmed line within AppConfig.lineWidth characters. With width 32 and "ABC",
	 * margin 29 halves to 14, the text is right-aligned in 17 and then padded to 32. A line
	 * exactly as wide as the width comes back unchanged and without a newline.
	 */
	private String centerLine(String header) {
		// Trimming first means leading or trailing spaces never count toward the centering.
		header = header.trim();
		int marginSpace = AppConfig.lineWidth - header.length();
		StringBuilder outputString;
		if (marginSpace > 0) {
			marginSpace = marginSpace / 2;
			// marginSpace becomes the left margin plus the text length, the width to right-align
			// into; the second format then fills the right side up to lineWidth.
			marginSpace = marginSpace + header.length();
			String stringWithLeftPad = String.format("%" + marginSpace + "s", header);
			stringWithLeftPad = String.format("%-" + AppConfig.lineWidth + "s", stringWithLeftPad);
			outputString = new StringBuilder();
			header = outputString.append(stringWithLeftPad).append("\n").toString();
		} else if (marginSpace < 0) {
			//negative line trim and print
			outputString = new StringBuilder();
			String temp = header.substring(0, AppConfig.lineWidth) + "\n";
			temp = temp + header.substring(AppConfig.lineWidth + 1);
			header = outputString.append(temp).append("\n").toString();
		}
		return header;
	}

	/**
	 * Returns the named column of the AccountMaster row whose FIELD01 matches, or an empty string
	 * when none does; fieldName goes into the query as given, so callers pass a column name such
	 * as FIELD31.
	 */
	public String lookupAccountField(String accountCode, String fieldName) {
		Cursor cursor = database.queryRaw("Select " + fieldName + " from AccountMaster where FIELD01 ='" + sqlValue(accountCode) + "'");
		cursor.moveToFirst();
		String fieldValue = cursor.getCount() > 0 ? cursor.getString(cursor.getColumnIndex(fieldName)) : "";
		cursor.close();
		return fieldValue;
	}

	/**
	 * Same lookup, fixed to the FIELD02 column.
	 */
	public String lookupAccountName(String accountCode) {
		Cursor cursor = database.queryRaw("Select " + "FIELD02" + " from AccountMaster where FIELD01 ='" + sqlValue(accountCode) + "'");
		cursor.moveToFirst();
		String accName = "";
		if (cursor.getCount() > 0) {
			accName = cursor.getString(cursor.getColumnIndex("FIELD02"));
		}
		cursor.close();
		return accName;
	}

	/**
	 * Copies the bitmap into a [row][column] array of ARGB ints for printRaster; a null bitmap,
	 * which loadLogo can return, prints nothing.
	 */
	public void printImage(Bitmap toPrint) {
		if (toPrint != null) {
			int width = toPrint.getWidth();
			int height = toPrint.getHeight();
			int[][] pixels = new int[height][width];
			for (int y = 0; y < toPrint.getHeight(); y++) {
				for (int x = 0; x < toPrint.getWidth(); x++) {
					pixels[y][x] = toPrint.getPixel(x, y);
				}
			}
			printRaster(pixels);
		}
	}

	// ESC E n: emphasized mode on or off
	public void setEmphasis(Boolean emphasis) {
		// The E goes through sendMessage as text while ESC and the 0 or 1 flag go as raw bytes;
		// all three must arrive in this order.
		printer.sendBytes(new byte[]{0x1B});
		printer.sendMessage("E");
		int emphasisFlag = emphasis ? 1 : 0;
		printer.sendBytes(new byte[]{(byte) emphasisFlag});
	}

	/**
	 * Draws a cash or bank receipt for one transactiontable row onto a bitmap, saves it as an
	 * image file and opens it in a viewer; it does nothing when no row has that id.
	 */
	public void showReceiptImage(String docRowID) {
		Cursor c = database.queryRaw("Select * from transactiontable where id ='" + sqlValue(docRowID) + "'");
		c.moveToFirst();
		if (c.getCount() <= 0) {
			return;
		}
		Bitmap receiptBitmap = Bitmap.createBitmap(435, 450, Bitmap.Config.RGB_565);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		Canvas canvas = new Canvas(receiptBitmap);
		// After scale(2, 2) all coordinates are in half-size units, so the white rectangle fills
		// 217 by 225 scaled units, the integer halves of 435 by 450.
		canvas.scale(2, 2);
		canvas.drawRect(0, 0, receiptBitmap.getWidth() / 2, receiptBitmap.getHeight() / 2, paint);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.ascent();
		try {
			// A logo that cannot be drawn only prints a stack trace; the text below is still
			// drawn.
			canvas.drawBitmap(loadLogo(50, 50), 10, 10, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		canvas.drawText(AppConfig.invoiceTitle, 10, 70, largePaint);
		canvas.drawText(AppConfig.invoiceHeader1, 10, 80, smallPaint);
		canvas.drawText(AppConfig.invoiceHeader2, 10, 90, smallPaint);
		String transactionType = c.getString(c.getColumnIndex("id")).substring(0, 2);
		String paymentHead = "Other";
		switch (transactionType) {
			case "CR":
				paymentHead = "Cash Receipt";
				break;
			case "CP":
				paymentHead = "Cash Payment";
				break;
			case "BR":
				paymentHead = "Bank Receipt";
				break;
			case "BP":
				paymentHead = "Bank Payment";
				break;
			default:
				break;
		}
		canvas.drawText(paymentHead, 10, 110, smallPaint);
		// lineY tracks the next baseline: 120 by default, 150 after a receipt's amount line, then
		// 160 or 170 for a bank receipt depending on whether the cheque date parsed.
		int lineY = 120;
		if (transactionType.equals("CR") || transactionType.equals("BR")) {
			canvas.drawText("Received with thanks from", 10, 120, smallPaint);
			canvas.drawText(c.getString(c.getColumnIndex("party_name")), 10, 130, smallPaint);
			canvas.drawText("Amount : " + amountFormat.format(c.getDouble(c.getColumnIndex("amount"))), 10, 140, smallPaint);
			lineY = 150;
			if (transactionType.equals("BR")) {
				canvas.drawText(String.format("%-" + labelWidth + "s", "By " + c.getString(c.getColumnIndex("cheque_no"))), 10, 150, smallPaint);
				Date chequeDate = null;
				try {
					chequeDate = AppConfig.isoDateFormat.parse(c.getString(c.getColumnIndex("cheque_date")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (chequeDate != null) {
					canvas.drawText(String.format("%" + valueWidth + "s", AppConfig.shortDateFormat.format(chequeDate)), 10, 160, smallPaint);
					lineY = 170;
				} else {
					lineY = 160;
				}
			}
		}
		// Example: a cash receipt ends at 150, so without autoSync the particular line lands at
		// 150 + 10 + 10 = 170; with autoSync the two contact lines take 175 and 190 and it lands
		// at 200.
		lineY = lineY + 10;
		if (AppConfig.autoSync) {
			lineY = lineY + 15;
			canvas.drawText("SmartPlus Billing Application", 10, lineY, smallPaint);
			lineY = lineY + 15;
			canvas.drawText("www.vendor.example,+910000000000", 10, lineY, smallPaint);
		}
		lineY = lineY + 10;
		canvas.drawText(c.getString(c.getColumnIndex("particular")), 10, lineY, smallPaint);
		// The file name repeats the two-character type before the id, so id CR12 gives CRCR12.
		openImage(saveBitmapFile(receiptBitmap, transactionType + c.getString(c.getColumnIndex("id"))));
	}

	/**
	 * Builds receipt text for a transactiontable row of the current companyId and returns an empty
	 * string when there is no such row. CR and BR print the party and amount lines, BR adding the
	 * cheque number and date; CP, BP and other types get only the date line and the trailer.
	 */
	private String buildReceiptText(final String docRowID, final boolean forSms) {
		StringBuilder finalText = new StringBuilder();
		Cursor c = database.queryRaw("Select * from transactiontable where id ='" + sqlValue(docRowID) + "' and cmpid = '" + AppConfig.companyId + "'");
		c.moveToFirst();
		if (c.getCount() > 0) {
			String dateFormat = "dd-MM-yyyy HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			// The Date line shows the current date and time, not the transaction's.
			String currentDate = sdf.format(new Date());
			String transactionType = c.getString(c.getColumnIndex("id")).substring(0, 2);
			finalText.append(String.format("%-" + labelWidth + "s", "Date :- " + currentDate));
			finalText.append("\n");
			switch (transactionType) {
				case "CR":
					finalText.append("Received with thanks from");
					finalText.append("\n");
					finalText.append(c.getString(c.getColumnIndex("party_name")));
					finalText.append("\n");
					finalText.append("Amount : " + amountFormat.format(c.getDouble(c.getColumnIndex("amount"))));
					finalText.append("\n");
					break;
				case "BR":
					finalText.append("Received with thanks from");
					finalText.append("\n");
					finalText.append(c.getString(c.getColumnIndex("party_name")));
					finalText.append("\n");
					finalText.append("Amount : " + amountFormat.format(c.getDouble(c.getColumnIndex("amount"))));
					finalText.append("\n");
					// The cheque number is left-aligned in labelWidth and its date right-aligned
					// in valueWidth on the same line, 12 + 19 columns at width 32.
					finalText.append(String.format("%-" + labelWidth + "s", "By " + c.getString(c.getColumnIndex("cheque_no"))));
					Date chequeDate = null;
					try {
						chequeDate = AppConfig.isoDateFormat.parse(c.getString(c.getColumnIndex("cheque_date")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (chequeDate != null) {
						finalText.append(String.format("%" + valueWidth + "s", AppConfig.shortDateFormat.format(chequeDate)));
					}
					break;
			}
			finalText.append("\n");
			if (AppConfig.autoSync) {
				finalText.append("SalesPlus DMS App.");
				finalText.append("\n");
				finalText.append("www.vendor.example,+910000000000");
				finalText.append("\n");
			}
			if (!c.getString(c.getColumnIndex("particular")).isEmpty()) {
				finalText.append(String.format("%-" + totalLabelWidth + "s", c.getString(c.getColumnIndex("particular"))));
				finalText.append("\n");
			}
			//footer
			if (!AppConfig.billFooter.isEmpty() && !forSms) {
				finalText.append(String.format("%-" + totalLabelWidth + "s", AppConfig.billFooter));
				finalText.append("\n");
			}
			if (!forSms) {
				finalText.append("\n");
				finalText.append("\n");
			}
		}
		return finalText.toString();
	}

	/**
	 * Word-wraps text to AppConfig.lineWidth and centers each piece with centerLine. With width 10
	 * and HELLO BIG WORLD, the scan back stops at HELLO BIG plus its space (10 characters), which
	 * is centered and removed; WORLD fits and is centered on the next line, and a blank line ends
	 * the block. Text no longer than the width is centered once, with no extra line.
	 */
	private String wrapText(String inputLine) {
		StringBuilder wrapText = new StringBuilder();
		int lineWitdh = AppConfig.lineWidth;
		if (inputLine.length() > lineWitdh) {
			int cutPosition = 0;
			do {
				String tempLine;
				if (inputLine.length() > lineWitdh) {
					// Text with no space or newline at all is cut hard at the width.
					if (!inputLine.contains(" ") && !inputLine.contains("\n")) {
						tempLine = inputLine.substring(0, lineWitdh);
					} else {
						tempLine = inputLine;
						//move back to the last space or line break within the line width
						while ((!tempLine.endsWith(" ") && !tempLine.endsWith("\n")) || tempLine.length() > lineWitdh) {
							if (tempLine.isEmpty()) {
								break;
							}
							tempLine = tempLine.substring(0, tempLine.length() - 1);
						}
						//no break point within the line width: cut at the width
						if (tempLine.isEmpty()) {
							tempLine = inputLine.substring(0, lineWitdh);
						}
					}
				} else {
					tempLine = inputLine;
				}
				wrapText.append(centerLine(tempLine));
				// The cut uses the untrimmed piece, so the trailing space is consumed here and not
				// carried to the next line.
				cutPosition = tempLine.length();
				if (inputLine.length() >= cutPosition) {
					inputLine = inputLine.substring(cutPosition);
				}
			} while (!inputLine.isEmpty());
			wrapText.append("\n");
		} else {
			inputLine = centerLine(inputLine);
			wrapText.append(inputLine);
		}
		return wrapText.toString();
	}

	/**
	 * Sends ESC @ only after isPrinterReady has connected; printSlip calls it first so modes set
	 * by an earlier job do not carry over.
	 */
	public void initializeIfConnected() {
		if (printerConnected) {
			initializePrinter();
		}
	}

	// ESC d n: print and feed n lines
	public void feedLines(int feedLines) {
		// n is cast to a byte, so only 0 to 255 lines can be requested; 256 wraps to 0.
		printer.sendBytes(new byte[]{0x1B});
		printer.sendMessage("d");
		printer.sendBytes(new byte[]{(byte) feedLines});
	}

	/**
	 * Lists each invoice row's name and total under a Day Report heading. Names longer than
	 * descWidth + qtyWidth are cut to descWidth, so at width 32 a 23-character name keeps 16
	 * characters while one of 22 keeps all 22. footerNote is printed before the table, also in SMS
	 * mode.
	 */
	private String buildDayReportText(final String docRowID, final boolean forSms) {
		StringBuilder saleRowData;
		if (!docRowID.isEmpty()) {
			rowAdapter = loadInvoiceRows(docRowID);
		}
		saleRowData = new StringBuilder();
		if (!AppConfig.invoiceTitle.isEmpty() && !forSms) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				saleRowData.append(wrapText(AppConfig.invoiceTitle));
			}
		}
		if (!AppConfig.invoiceHeader1.isEmpty() && !forSms) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				saleRowData.append(wrapText(AppConfig.invoiceHeader1));
			}
		}
		saleRowData.append(wrapText("Day Report"));
		saleRowData.append("\n");
		if (!AppConfig.posNumber.isEmpty() && !forSms) {
			saleRowData.append(String.format("%-" + labelWidth + "s", "Pos ID :"));
			saleRowData.append(String.format("%-" + valueWidth + "s", AppConfig.posNumber));
			saleRowData.append("\n");
		}
		if (!footerNote.isEmpty()) {
			saleRowData.append(wrapText(footerNote));
		}
		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		for (int i = 0; i < rowAdapter.getCount(); i++) {
			HashMap shopData = (HashMap) rowAdapter.getItem(i);
			// Each line's name and total, as loadInvoiceRows puts them in its rows.
			String isname = (String) shopData.get("prdname");
			if (isname.length() > (descWidth + qtyWidth)) {
				isname = isname.substring(0, descWidth);
			}
			if (!isname.isEmpty())
				saleRowData.append(String.format("%-" + (descWidth + qtyWidth) + "s", isname));
			if (!((String) shopData.get("prdtotal")).isEmpty()) {
				saleRowData.append(String.format("%" + amtWidth + "s", amountFormat.format(Double.valueOf((String) shopData.get("prdtotal")))));
			}
			saleRowData.append("\n");
		}

		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		if (AppConfig.autoSync) {
			saleRowData.append("SmartPlus Billing App.");
			saleRowData.append("\n");
			saleRowData.append("www.vendor.example,+910000000000");
			saleRowData.append("\n");
		}
		if (!forSms) {
			saleRowData.append("\n");
			saleRowData.append("\n");
		}
		return saleRowData.toString();
	}

	/**
	 * Same layout as the day report under a VAT Summary heading; each row adds its vtype label cut
	 * to descWidth, then aamt in the qty column and vtot in the amount column, each only when
	 * non-empty.
	 */
	private String buildVatSummaryText(final String docRowID, final boolean forSms) {
		StringBuilder saleRowData;
		if (!docRowID.isEmpty()) {
			rowAdapter = loadInvoiceRows(docRowID);
		}
		saleRowData = new StringBuilder();
		if (!AppConfig.invoiceTitle.isEmpty() && !forSms) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				saleRowData.append(wrapText(AppConfig.invoiceTitle));
			}
		}
		if (!AppConfig.invoiceHeader1.isEmpty() && !forSms) {
			if (!AppConfig.printLogo || (AppConfig.printLogo && AppConfig.monoPrint)) {
				saleRowData.append(wrapText(AppConfig.invoiceHeader1));
			}
		}
		saleRowData.append(wrapText("VAT Summary"));
		saleRowData.append("\n");
		if (!AppConfig.posNumber.isEmpty() && !forSms) {
			saleRowData.append(String.format("%-" + labelWidth + "s", "Pos ID :"));
			saleRowData.append(String.format("%-" + valueWidth + "s", AppConfig.posNumber));
			saleRowData.append("\n");
		}
		if (!footerNote.isEmpty()) {
			saleRowData.append(wrapText(footerNote));
		}
		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		for (int i = 0; i < rowAdapter.getCount(); i++) {
			HashMap shopData = (HashMap) rowAdapter.getItem(i);
			String vTYPE = (String) shopData.get("vtype");
			if (vTYPE.length() > descWidth) {
				vTYPE = vTYPE.substring(0, descWidth);
			}
			if (!vTYPE.isEmpty())
				saleRowData.append(String.format("%-" + descWidth + "s", vTYPE));
			if (!((String) shopData.get("aamt")).isEmpty()) {
				saleRowData.append(String.format("%" + qtyWidth + "s", amountFormat.format(Double.valueOf((String) shopData.get("aamt")))));
			}
			if (!((String) shopData.get("vtot")).isEmpty()) {
				saleRowData.append(String.format("%" + amtWidth + "s", amountFormat.format(Double.valueOf((String) shopData.get("vtot")))));
			}
			saleRowData.append("\n");
		}

		if (!forSms) {
			saleRowData.append(dashedLine());
		}
		if (AppConfig.autoSync) {
			saleRowData.append("SmartPlus Billing App.");
			saleRowData.append("\n");
			saleRowData.append("www.vendor.example,+910000000000");
			saleRowData.append("\n");
		}
		if (!forSms) {
			saleRowData.append("\n");
			saleRowData.append("\n");
		}
		return saleRowData.toString();
	}

	/**
	 * Writes a receipt PDF with iText into PlusPdf on external storage, named by the current time
	 * as yyyyMMdd_HHmmss.pdf, then prints, keeps or opens it according to outputMode.
	 */
	public void createReceiptPdf(final String docRowID, final String outputMode) throws com.itextpdf.text.DocumentException, FileNotFoundException {

		File noticeFolder = new File(Environment.getExternalStorageDirectory() + "/PlusPdf");

		if (!noticeFolder.exists()) {
			// mkdir creates only this last folder level.
			noticeFolder.mkdir();
		}

		Date date = new Date();

		String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);

		//create pdf named with timestamp
		final File myfile = new File(noticeFolder, timestamp + ".pdf");

		//pdf file stream
		FileOutputStream output = new FileOutputStream(myfile);

		com.itextpdf.text.Document document = new com.itextpdf.text.Document();
		com.itextpdf.text.pdf.PdfWriter.getInstance(document, output);

		document.open();
		try {
			File retrievedFile = new File(AppConfig.logoPath);
			// A missing logo file throws FileNotFoundException, which is an IOException, so the
			// PDF simply has no logo.
			Bitmap logo = BitmapFactory.decodeStream(new FileInputStream(retrievedFile));

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			com.itextpdf.text.Image logoImage = com.itextpdf.text.Image.getInstance(stream.toByteArray());
			// scaleToFit keeps the aspect ratio within 80 by 60 points.
			logoImage.scaleToFit(80f, 60f);
			document.add(logoImage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (AppConfig.autoSync) {
			document.add(new com.itextpdf.text.Paragraph("SmartPlus Billing Application."));
			document.add(new com.itextpdf.text.Paragraph("www.vendor.example, +910000000000"));
		}

		com.itextpdf.text.Phrase paragraph1;
		int headerFontSize = 24;
		int lableFontSize = 15;
		int headerLabelSize = 12;
		// Mode P uses smaller fonts: 14, 10 and 10 in place of 24, 15 and 12.
		if (outputMode.equals("P")) {
			headerFontSize = 14;
			lableFontSize = 10;
			headerLabelSize = 10;
		}
		//Filling font tables
		com.itextpdf.text.Font lable_bold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, headerFontSize, 1);
		com.itextpdf.text.Font sub_lable_bold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, lableFontSize, 1, BaseColor.BLACK);
		com.itextpdf.text.Font subb_lable_bold = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, lableFontSize, 1, new BaseColor(0, 0, 0));
		com.itextpdf.text.Font lableFont = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, headerLabelSize);
		paragraph1 = new com.itextpdf.text.Phrase(AppConfig.invoiceTitle, lable_bold);
		paragraph1.setLeading(50f);
		document.add(new com.itextpdf.text.Paragraph(paragraph1));
		com.itextpdf.text.pdf.PdfPTable pdfTable = new com.itextpdf.text.pdf.PdfPTable(2);
		pdfTable.setWidthPercentage(100f);
		pdfTable.setSpacingBefore(10f);
		pdfTable.setSpacingAfter(15f);
		document.add(pdfTable);
		// buildReceiptText reads the static widths, so they are widened to 100 columns first
		// (label 40, value 60, total label 70) and reset to the lineWidth values by
		// setColumnWidths(0) right after; every instance sees the change in between.
		setColumnWidths(100);
		document.add(new com.itextpdf.text.Paragraph(buildReceiptText(docRowID, false)));
		setColumnWidths(0);
		document.close();
		// P sends the file to the system print dialog, E only leaves it on storage, and any other
		// mode opens a PDF viewer.
		switch (outputMode) {
			case "P":
				printPdf(myfile.getAbsolutePath());
				break;
			case "E":
				break;
			default:
				openPdf(myfile);
				break;
		}
	}

	/**
	 * Sends the bytes from EscPosImageEncoder; a null result sends nothing and returns before the
	 * private file my_monochrome_image.bmp is deleted, otherwise the file is deleted after
	 * sending.
	 */
	public void printLogoRaster(Bitmap bitmap) {
		EscPosImageEncoder imageEncoder = new EscPosImageEncoder(context);
		byte[] command = imageEncoder.encodeBitmap(bitmap, (byte) 1);
		if (command == null)
			return;
		else
			printer.sendBytes(command);
		deleteTempImage();
		System.out.print("b");
	}

	/**
	 * Deletes that file from the app's private files; printLogoRaster ignores the returned result.
	 */
	private boolean deleteTempImage() {
		return context.deleteFile("my_monochrome_image.bmp");
	}

	// opaque pixel whose luminance is below the midpoint
	private boolean isDarkColor(int color) {
		// Red, green and blue are weighted 0.299, 0.587 and 0.114: gray 128 gives 128 and prints
		// white, gray 126 gives 126 and prints black, and any pixel that is not fully opaque
		// counts as light.
		if (((color >> 24) & 0xFF) == 255) {
			return ((int) (0.299 * ((color >> 16) & 0xFF) + 0.587 * ((color >> 8) & 0xFF) + 0.114 * (color & 0xFF))) < 127;
		}
		return false;
	}

	// GS ! n: character size
	public void setCharSize(int charDensity) {
		// In GS ! n the low four bits set the height and the high four bits the width, each as
		// multiplier minus one; printSlip sends 1 for double height around the header and 0 to
		// restore normal size.
		printer.sendBytes(new byte[]{0x1D});
		printer.sendBytes(new byte[]{0x21});
		printer.sendBytes(new byte[]{(byte) charDensity});
	}

	// GS V 0: cut paper
	public void cutPaper() {
		// 48 is the character 0, which GS V takes as a full cut; the 0 byte follows it.
		printer.sendBytes(new byte[]{0x1D});
		printer.sendMessage("V");
		printer.sendBytes(new byte[]{48});
		printer.sendBytes(new byte[]{0x00});
	}

	// ESC @: initialize printer
	public void initializePrinter() {
		printer.sendBytes(new byte[]{0x1B});
		printer.sendMessage("@");
	}

	/**
	 * Sends ESC ( A with length bytes 4 and 0 followed by four parameter bytes; printSlip sends it
	 * last, after the cut.
	 */
	public void setPrinterDefaults() {
		printer.sendBytes(new byte[]{0x1B});
		printer.sendMessage("(A");
		printer.sendBytes(new byte[]{4});
		printer.sendBytes(new byte[]{0});
		printer.sendBytes(new byte[]{48});
		printer.sendBytes(new byte[]{55});
		printer.sendBytes(new byte[]{3});
		printer.sendBytes(new byte[]{15});
	}

	/**
	 * With printerType "1", this uses the Wi-Fi connection and requires printerIp to be non-empty.
	 * Otherwise it connects to the address in bluetoothAddress. It returns false without trying when the
	 * needed setting is empty, and a successful connection is reused.
	 */
	public boolean isPrinterReady() {
		if (AppConfig.printerType.equals("1")) {
			if (!printerConnected) {
				if (AppConfig.printerIp.isEmpty()) {
					return false;
				} else
					printerConnected = printer.connectWifi();
			}
		} else {
			if (!printerConnected) {
				if (AppConfig.bluetoothAddress.isEmpty()) {
					return false;
				} else
					printerConnected = printer.connectBluetooth(AppConfig.bluetoothAddress);
			}
		}
		return printerConnected;
	}

	/**
	 * Feeds the given number of lines before GS V; printSlip passes 1.
	 */
	public void feedAndCut(int lineFeed) {
		feedLines(lineFeed);
		cutPaper();
	}

	/**
	 * Builds a short text (the header without dashes, then the body with forSms true) and
	 * hands it to the SMS app. Exceptions are shown as a toast.
	 */
	public void sendSms(String smsNumber, String smsDoctype, String smsRowid) {
		// An OS order or any doctype not listed gets only the header in the message.
		try {
			smsInProgress = true;
			String message = buildHeader(true);

			switch (smsDoctype) {
				case "SS":
					message = message + buildInvoiceText(smsRowid, true);
					break;
				case "SSUM":
					message = message + buildDayReportText(smsRowid, true);
					break;
				case "VSUM":
					message = message + buildVatSummaryText(smsRowid, true);
					break;
				case "CB":
					message = message + buildReceiptText(smsRowid, true);
					break;
			}

			// smsto: with the sms_body extra opens a compose screen with the number and text
			// filled in; resolveActivity checks that some app can handle it before starting.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber));
			smsIntent.putExtra("sms_body", message);
			if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(smsIntent);
			} else {
				Toast.makeText(context, "SMS App not found", Toast.LENGTH_LONG).show();
			}
			smsInProgress = false;
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the productwise_order rows whose _id is the order id into the shared rows list;
	 * getColumnIndexOrThrow throws if a named column is missing, an empty free quantity is stored
	 * as 0.0, and mrpTotal is not reset, so the value from the last invoice load remains.
	 */
	private SimpleAdapter loadOrderRows(String orderId) {
		rows.clear();
		Cursor cursor = database.queryRaw("select * from productwise_order where _id = '" + sqlValue(orderId) + "'");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> temp = new HashMap<>();
			temp.put("product_name", cursor.getString(cursor.getColumnIndexOrThrow("product_name")));
			temp.put("qty", cursor.getString(cursor.getColumnIndexOrThrow("qty_of_perticular_product")));
			temp.put("freeqty", cursor.getString(cursor.getColumnIndexOrThrow("free_qty_of_perticular_product")).isEmpty() ? "0.0" : cursor.getString(cursor.getColumnIndexOrThrow("free_qty_of_perticular_product")));
			temp.put("rate", cursor.getString(cursor.getColumnIndexOrThrow("rate")));
			temp.put("total", cursor.getString(cursor.getColumnIndexOrThrow("total")));
			rows.add(temp);
			cursor.moveToNext();
		}
		String[] from = {"product_name", "qty", "rate", "total"};

		return new SimpleAdapter(context, rows, R.layout.row_invoice, from, new int[]{R.id.itemname, R.id.itemqty, R.id.itemrate, R.id.itemtotal});
	}

}
