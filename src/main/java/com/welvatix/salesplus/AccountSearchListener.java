/*
 * Search box listener for acclist that filters the account adapter on each text change and on
 * submit. It also stores the query in searchText, so AccountDeleteListener can reapply the same
 * filter after a reload.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class AccountSearchListener implements SearchView.OnQueryTextListener {
    final acclist accountScreen;

    AccountSearchListener(acclist acclist) {
        this.accountScreen = acclist;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        accountScreen.searchText = newText;
        accountScreen.adapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        accountScreen.searchText = query;
        accountScreen.adapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
