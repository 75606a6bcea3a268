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
    private final ArrayList<GroupItem> items;
    private ArrayList<GroupItem> visibleItems;

    public GroupListAdapter(Context context, ArrayList<GroupItem> items) {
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
        ((TextView) row.findViewById(R.id.catname)).setText(visibleItems.get(position).getName());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase();
                ArrayList<GroupItem> matches = new ArrayList<>();
                for (GroupItem item : items) {
                    if (String.valueOf(item.getName()).toLowerCase().contains(query)) {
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
