package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

/**
 * Filters the order screen's group list as the user types or submits a search.
 */
class OrderInvQueryListener implements SearchView.OnQueryTextListener {
    final orderinv orderInv;

    OrderInvQueryListener(orderinv Oinv) {
        this.orderInv = Oinv;


    }

    @Override
    public boolean onQueryTextChange(String str) {
        this.orderInv.groupAdapter.getFilter().filter(str);
        System.out.println("on text chnge text: " + str);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        this.orderInv.groupAdapter.getFilter().filter(str);
        System.out.println("on query submit: " + str);
        return true;
    }
}
