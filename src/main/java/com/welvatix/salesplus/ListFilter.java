/*
 * Filters the adapter's full accounts list by a case-insensitive substring match on a worker
 * thread. On the UI thread, it then puts the matches into visibleAccounts and refreshes the
 * adapter.
 */
package com.welvatix.salesplus;

import android.widget.Filter;

import java.util.ArrayList;

class ListFilter extends Filter {
    final AccountListAdapter adapter;

    ListFilter(AccountListAdapter accountListAdapter) {
        this.adapter = accountListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String query = constraint.toString().toLowerCase();
        FilterResults filterResults = new FilterResults();
        int size = this.adapter.accounts.size();
        ArrayList arrayList = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            // Each candidate is written to the adapter's shared selectedAccount field, so after
            // filtering that field holds the last account checked.
            this.adapter.selectedAccount = this.adapter.accounts.get(i);
            // The four values are joined with no separator, so a query can span two of them. For
            // example, getFax "98" and getCountry "76" give "9876", which matches "87".
            if ((this.adapter.selectedAccount.getFax() + this.adapter.selectedAccount.getCountry() + this.adapter.selectedAccount.getEmail() + this.adapter.selectedAccount.getPincode()).toLowerCase().contains(query)) {
                arrayList.add(this.adapter.selectedAccount);
            }
        }
        filterResults.values = arrayList;
        filterResults.count = arrayList.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
        // Only visibleAccounts is replaced, so accounts stays the full source for the next filter.
        this.adapter.visibleAccounts = (ArrayList) filterResults.values;
        this.adapter.notifyDataSetChanged();
    }
}
