package com.welvatix.salesplus.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvatix.salesplus.R;

import java.util.ArrayList;

/**
 * Shows products as "name  rate" in row_category_list; the filter keeps the products whose name,
 * code or barcode contains the query, ignoring case.
 */
public class FilterableAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<ItemEntry> items;
    private ArrayList<ItemEntry> visibleItems;

    public FilterableAdapter(Context context, ArrayList<ItemEntry> items) {
        this.context = context;
        this.items = items;
        this.visibleItems = items;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_category_list, parent, false);
        ItemEntry item = visibleItems.get(position);
        ((TextView) row.findViewById(R.id.catname)).setText(item.getName() + "  " + item.getRate());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase();
                ArrayList<ItemEntry> matches = new ArrayList<>();
                for (ItemEntry item : items) {
                    if ((item.getName() + "\n" + item.getCode() + "\n" + item.getBarcode()).toLowerCase().contains(query)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visibleItems = (ArrayList<ItemEntry>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
