/*
 * Adapts a list of GroupItem rows for a ListView and narrows it by search text. items holds the
 * full list and visibleItems the current subset; the filter scans items and publishResults swaps
 * visibleItems, so getCount, getItem and getView all read the subset. Subclasses change what is
 * shown and matched by overriding label and searchText.
 */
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
 * Shows GroupItem names in row_category_list; the filter keeps the names that contain the query,
 * ignoring case.
 */
public class GroupListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<? extends GroupItem> items;
    private ArrayList<GroupItem> visibleItems;

    @SuppressWarnings("unchecked")
    public GroupListAdapter(Context context, ArrayList<? extends GroupItem> items) {
        this.context = context;
        this.items = items;
        // Until the first filter runs, the visible list is the same list object the caller passed
        // in.
        this.visibleItems = (ArrayList<GroupItem>) items;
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
        // The id is the position in the filtered subset, so it changes when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_category_list, parent, false);
        ((TextView) row.findViewById(R.id.catname)).setText(label(visibleItems.get(position)));
        return row;
    }

    String label(GroupItem item) {
        return item.getName();
    }

    String searchText(GroupItem item) {
        return String.valueOf(item.getName());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase();
                ArrayList<GroupItem> matches = new ArrayList<>();
                // Scanning items rather than visibleItems lets a shorter query bring back rows a
                // longer one dropped. Example: query "Ab" becomes "ab" and keeps "CAB"; an empty
                // query keeps every item.
                for (GroupItem item : items) {
                    if (searchText(item).toLowerCase().contains(query)) {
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
                visibleItems = (ArrayList<GroupItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
