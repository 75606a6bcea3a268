package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the account list adapter as the user types or submits a search.
 */
class AccountSearchListener implements SearchView.OnQueryTextListener {
    final acclist account;

    AccountSearchListener(acclist acclist) {
        this.account = acclist;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        account.searchText = newText;
        account.adapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        // Returning true marks the query as handled, so SearchView does no default action.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        account.searchText = query;
        account.adapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
