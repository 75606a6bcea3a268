/*
 * Shows Party accounts, one row each, with a name, a second text field and a signed amount tagged
 * DB or CR. The constructor points allItems and visibleItems at the same list. AccountFilter later
 * replaces visibleItems with a filtered list, and getCount, getItem and getView all read
 * visibleItems, so the rows follow the current filter.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountMasterAdapter extends ArrayAdapter<Party> implements Filterable {
    private Activity activity;
    /**
     * The rows being shown; AccountFilter.publishResults replaces this reference with its filtered
     * list.
     */
    ArrayList visibleItems;
    ArrayList allItems;
    /**
     * Scratch slot that AccountFilter overwrites with each item it tests.
     */
    Party currentItem;
    public Resources resources;
    /**
     * Set to the Party of the row most recently built by getView, so it tracks rendering rather
     * than a user's choice.
     */
    public Party selected = null;

    public AccountMasterAdapter(Activity activity, ArrayList list, Resources resLocal) {
        super(activity, R.layout.activity_acclistdata, list);
        this.activity = activity;
        this.allItems = list;
        this.visibleItems = list;
        resources = resLocal;
    }



    @Override
    public int getCount() {
        return this.visibleItems.size();
    }

    @Override
    public Party getItem(int position) {
        return (Party)this.visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new AccountFilter is made on each call, and each one reads and writes this adapter's
        // fields.
        return new AccountFilter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // A fresh row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.activity_acclistdata,
                null, false);


        try {
            if (position < this.visibleItems.size()) {
                this.selected = (Party)this.visibleItems.get(position);
                TextView accName = rowView.findViewById(R.id.accname);
                TextView accCity = rowView.findViewById(R.id.acccity);
                TextView accOpBal = rowView.findViewById(R.id.opbal);
                TextView txtInfo = rowView.findViewById(R.id.txtcrdb);


                accName.setText(this.selected.getFax());
                accCity.setText(this.selected.getCountry());
                // The getEmail text is read as a signed amount: "-250" shows the formatted 250
                // with DB, "300" shows CR, and "0" blanks both fields. An empty value sets "0.0",
                // then Double.valueOf("") throws, the catch skips the remaining steps, and the row
                // keeps "0.0" with no tag.
                if (this.selected.getEmail().isEmpty())
                    accOpBal.setText("0.0");
                accOpBal.setText("" + AppConfig.amountFormat.format(Math.abs(Double.valueOf(this.selected.getEmail()))));

                if (Double.valueOf(this.selected.getEmail()) < 0) {
                    txtInfo.setText("DB");
                } else if (Double.valueOf(this.selected.getEmail()) > 0) {
                    txtInfo.setText("CR");
                } else {
                    txtInfo.setText("");
                    accOpBal.setText("");
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return rowView;
    }
}
