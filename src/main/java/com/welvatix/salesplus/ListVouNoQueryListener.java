package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the voucher number list as the user types or submits a search.
 */
class ListVouNoQueryListener implements SearchView.OnQueryTextListener {
    final ListVouNo listVouNo;

    ListVouNoQueryListener(ListVouNo listVouNo) {
        this.listVouNo = listVouNo;
    }

    /**
     * Returning true marks the query as handled, so the search view does nothing further with it.
     */
    @Override
    public boolean onQueryTextChange(String str) {
        this.listVouNo.adapter.getFilter().filter(str);
        System.out.println("on text chnge text: " + str);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        this.listVouNo.adapter.getFilter().filter(str);
        System.out.println("on query submit: " + str);
        return true;
    }
}
