/*
 * Search box listener for statelist that filters the state adapter on each text change and on
 * submit, and returns true to mark the event handled. Unlike the account search, it does not store
 * the query on the screen.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class StateSearchListener implements SearchView.OnQueryTextListener {
    final statelist stateScreen;

    StateSearchListener(statelist stateScreen) {
        this.stateScreen = stateScreen;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        stateScreen.stateAdapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        stateScreen.stateAdapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
