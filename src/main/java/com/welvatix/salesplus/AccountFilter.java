/*
 * Narrows an AccountMasterAdapter's rows to the Party items that match a query, ignoring case.
 * performFiltering scans the adapter's full allItems list into a new list. publishResults then
 * swaps that list into visibleItems and refreshes the view, leaving allItems whole so every later
 * query searches all items again.
 */
package com.welvatix.salesplus;

import android.widget.Filter;

import java.util.ArrayList;

class AccountFilter extends Filter {
    final AccountMasterAdapter adapter;
    AccountFilter(AccountMasterAdapter adapter) { this.adapter = adapter; }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charSeq) {
        String text = charSeq.toString().toLowerCase();
        Filter.FilterResults filterResult = new Filter.FilterResults();
        int count = adapter.allItems.size();
        ArrayList<Party> filtered = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            adapter.currentItem = (Party) adapter.allItems.get(i);
            // The three values are joined with no separator, so a match can span two fields. An
            // empty query keeps every item, since any string contains "".
            if ((adapter.currentItem.getFax() + adapter.currentItem.getCountry() + adapter.currentItem.getEmail())
                    .toLowerCase().contains(text)) {
                filtered.add(adapter.currentItem);
            }
        }
        filterResult.values = filtered;
        filterResult.count = filtered.size();
        return filterResult;
    }

    @Override
    protected void publishResults(CharSequence charSeq, Filter.FilterResults filterResults) {
        adapter.visibleItems = (ArrayList<Party>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
