/*
 * Passes each search-box change and submit on the arealist screen to its adapter's filter, which
 * narrows the list asynchronously. Both callbacks print the query to standard output and return
 * true to mark the event as handled.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class AreaSearchListener implements SearchView.OnQueryTextListener {
    final arealist areaScreen;
    AreaSearchListener(arealist areaScreen) { this.areaScreen = areaScreen; }

    @Override
    public boolean onQueryTextChange(String text) {
        areaScreen.adapter.getFilter().filter(text);
        System.out.println("on text chnge text: " + text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        areaScreen.adapter.getFilter().filter(text);
        System.out.println("on query submit: " + text);
        return true;
    }
}
