/*
 * Narrows a PartyListAdapter to the map rows whose "partynm" value contains the query.
 * performFiltering scans allItems into a new list, and publishResults installs that list as
 * visibleItems and refreshes the view. allItems stays the full set, so each later query starts
 * from every row.
 */
package com.welvatix.salesplus;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;

class PartyFilter extends Filter {
    final PartyListAdapter adapter;
    PartyFilter(PartyListAdapter adapter) { this.adapter = adapter; }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charSeq) {
        String text = charSeq.toString().toLowerCase();
        Filter.FilterResults filterResult = new Filter.FilterResults();
        int count = adapter.allItems.size();
        ArrayList<HashMap<String,String>> filtered = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            adapter.currentItem = adapter.allItems.get(i);
            // Both sides are lowercased, so the query "st" matches "Star Stores"; an empty query
            // keeps every row.
            if (adapter.currentItem.get("partynm").toLowerCase().contains(text)) {
                filtered.add(adapter.currentItem);
            }
        }
        filterResult.values = filtered;
        filterResult.count = filtered.size();
        return filterResult;
    }

    @Override
    protected void publishResults(CharSequence charSeq, Filter.FilterResults filterResults) {
        adapter.visibleItems = (ArrayList<HashMap<String,String>>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
