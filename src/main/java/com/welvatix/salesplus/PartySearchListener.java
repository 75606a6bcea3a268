/*
 * Passes each search-box change and submit on the neworder screen to its adapter's filter, which
 * runs asynchronously. Both callbacks print the query to standard output and return true to mark
 * the event as handled.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class PartySearchListener implements SearchView.OnQueryTextListener {
    final neworder orderScreen;
    PartySearchListener(neworder orderScreen) { this.orderScreen = orderScreen; }

    @Override
    public boolean onQueryTextChange(String text) {
        orderScreen.adapter.getFilter().filter(text);
        System.out.println("on text chnge text: " + text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        orderScreen.adapter.getFilter().filter(text);
        System.out.println("on query submit: " + text);
        return true;
    }
}
