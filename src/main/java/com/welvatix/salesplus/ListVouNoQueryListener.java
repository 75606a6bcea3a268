/*
 * Sends every search-box edit and submit to the ListVouNo adapter's filter and returns true, so
 * the SearchView takes no default action. Each call also prints the text to standard output.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class ListVouNoQueryListener implements SearchView.OnQueryTextListener {
    final ListVouNo listVouNo;

    ListVouNoQueryListener(ListVouNo listVouNo) {
        this.listVouNo = listVouNo;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.listVouNo.adapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.listVouNo.adapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
