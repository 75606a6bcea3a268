/*
 * Sends every search-box edit and submit to orderinv's groupAdapter filter and returns true, so
 * the SearchView takes no default action. Each call also prints the text to standard output.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class OrderInvQueryListener implements SearchView.OnQueryTextListener {
    final orderinv orderInv;

    OrderInvQueryListener(orderinv orderInv) {
        this.orderInv = orderInv;


    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.orderInv.groupAdapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.orderInv.groupAdapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
