/*
 * Shows one order line per row of the order view. Each Party value is appended after its label in
 * the layout, and an empty value hides that row's container instead. A receipt block is built only
 * when both its date and amount values are present. The currentLine, context, dbHelper and layout
 * fields are reassigned on every getView call, so they describe only the last row drawn.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderRowAdapter extends ArrayAdapter<String> {

    public Resources resources;
    public Party currentLine;
    /**
     * Holds Party objects even though the superclass is typed for String; getView casts each
     * element.
     */
    private ArrayList lines;
    private Activity activity;
    public PlusDatabaseHelper dbHelper;
    public vieworder viewHolder;
    public Context context;
    public LinearLayout llOrder, llFreeQuantity, llQuantity, llRate, llTotal, llProductName;

    public OrderRowAdapter(Activity a, ArrayList lines, Resources resources) {
        super(a, R.layout.vieworderrow, lines);
        this.activity = a;
        this.lines = lines;
        this.resources = resources;
        viewHolder = new vieworder();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // convertView is ignored, so the GONE visibilities set for one row never carry over to
        // another.
        View vi = inflater.inflate(R.layout.vieworderrow, null, false);
        currentLine = (Party) lines.get(position);
        TextView productName = (TextView) vi.findViewById(R.id.tvProductName);
        TextView quantity = (TextView) vi.findViewById(R.id.tvQuantity);
        TextView freeQuantity = (TextView) vi.findViewById(R.id.tvFreeQuantity);
        TextView rate = (TextView) vi.findViewById(R.id.tvRate);
        TextView lineTotal = (TextView) vi.findViewById(R.id.tvtotal);
        TextView receipt = (TextView) vi.findViewById(R.id.txtReceipt);

        llOrder = (LinearLayout) vi.findViewById(R.id.llorder);
        llProductName = (LinearLayout) vi.findViewById(R.id.llprdnm);
        llQuantity = (LinearLayout) vi.findViewById(R.id.llquan);
        llFreeQuantity = (LinearLayout) vi.findViewById(R.id.llfreequan);
        llRate = (LinearLayout) vi.findViewById(R.id.llrate);
        llTotal = (LinearLayout) vi.findViewById(R.id.lltotal);
        context = parent.getContext();

        dbHelper = new PlusDatabaseHelper(context);
        // getGstNo carries the product name; when it is empty, both the order container and the
        // product-name container are hidden.
        if (!currentLine.getGstNo().isEmpty()) {
            productName.append(currentLine.getGstNo());
        } else {
            llOrder.setVisibility(View.GONE);
            llProductName.setVisibility(View.GONE);
        }
        // getFax carries the quantity.
        if (!currentLine.getFax().isEmpty()) {
            quantity.append(currentLine.getFax());
        } else {
            llQuantity.setVisibility(View.GONE);
        }
        // getBankAccount carries the free quantity.
        if(!currentLine.getBankAccount().isEmpty()) {
            freeQuantity.append(currentLine.getBankAccount());
        } else {
            llFreeQuantity.setVisibility(View.GONE);
        }
        // getMobile carries the rate.
        if(!currentLine.getMobile().isEmpty()) {
            rate.append(currentLine.getMobile());
        } else {
            llRate.setVisibility(View.GONE);
        }
        // getRemarks carries the line total.
        if (!currentLine.getRemarks().isEmpty()) {
            lineTotal.append(currentLine.getRemarks());
        } else {
            llTotal.setVisibility(View.GONE);

        }
        String receiptString = "";
        // The receipt needs both getPincode (date) and getCity (amount); getWebsite (particular)
        // may be empty. For example, values "x", "Sale" and "500" give
        // "Date:x\nParticular:Sale\nAmount:500".
        if (!currentLine.getPincode().isEmpty() && !currentLine.getCity().isEmpty()) {
            receiptString = "Date:" + currentLine.getPincode() + "\nParticular:" + currentLine.getWebsite() + "\nAmount:" + currentLine.getCity();
        } else {
            receipt.setVisibility(View.GONE);
        }
        // Runs in both branches, so a hidden receipt gets an empty string.
        receipt.setText(receiptString);

        return vi;
    }

}
