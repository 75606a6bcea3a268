/*
 * Runs a case-insensitive substring search over the adapter's full row list and publishes the
 * matches as the adapter's visible rows.
 */
package com.welvatix.salesplus;

import android.widget.Filter;

import java.util.ArrayList;

class BankListFilter extends Filter {

    final BankListAdapter adapter;

    BankListFilter(BankListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {


        String filterPattern = constraint.toString().toLowerCase();

        final FilterResults results = new FilterResults();
        final int count = adapter.items.size();
        final ArrayList<SummaryRow> nlist = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {

            adapter.selectedItem = (SummaryRow) adapter.items.get(i);

            // The three fields are joined with no separator, so a match can span them. Date
            // "01/02" and party "Ram" give "01/02ram", which contains "2ram". An empty pattern
            // matches every row.
            if ((adapter.selectedItem.getDate()+adapter.selectedItem.getPartyName()+adapter.selectedItem.getAmount() ).toLowerCase().contains(filterPattern))
            {
                nlist.add(adapter.selectedItem );
            }

        }
        results.values = nlist;
        results.count = nlist.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replacing visibleItems changes what getCount and getView return, and
        // notifyDataSetChanged redraws the list from it.
        adapter.visibleItems = (ArrayList<SummaryRow>) results.values;
        adapter.notifyDataSetChanged();
    }

}
