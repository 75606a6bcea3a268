/*
 * Feeds SummaryRow objects to a list view, one inflated row each showing date, party name and
 * amount. Searches go through BankListFilter, which replaces visibleItems with the matching subset
 * while items keeps the full set.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class BankListAdapter extends ArrayAdapter<String> {

    ArrayList visibleItems;
    ArrayList items;
    public SummaryRow currentItem;
    SummaryRow selectedItem;

    private Activity activity;
    public Resources resources;


    public BankListAdapter(Activity activity, ArrayList items, Resources res) {
        super(activity, R.layout.activity_banklistdata, items);
        this.activity = activity;
        this.items = items;
        // Both fields start as the same list object. A search later points visibleItems at a new
        // list, so each new search still reads the unfiltered items.
        this.visibleItems = items;
        this.resources = res;

    }

    // the rows left by the last search
    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return new BankListFilter(this);
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {

        // A fresh row is inflated on every call; convertView is not reused.
        View vi = activity.getLayoutInflater().inflate(R.layout.activity_banklistdata, null, false);

        try {

            // A position past the filtered list returns the inflated row with its texts unset
            // instead of throwing.
            if (position < visibleItems.size()) {

                currentItem = (SummaryRow) visibleItems.get(position);

                TextView tvDate = vi.findViewById(R.id.date);

                TextView tvOpac = vi.findViewById(R.id.opac);

                TextView tvPartyAmount=vi.findViewById(R.id.partyam);

                tvDate.setText(currentItem.getDate());
                tvOpac.setText(currentItem.getPartyName());
                tvPartyAmount.setText(currentItem.getAmount());




            }
        } catch (Exception e) {
            e.getMessage();
        }
        return vi;
    }

}
