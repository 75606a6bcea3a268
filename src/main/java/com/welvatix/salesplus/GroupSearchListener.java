/*
 * Feeds each search query to the group adapter's filter, both while typing and on submit, and logs
 * the text to standard output.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class GroupSearchListener implements SearchView.OnQueryTextListener {
    final neworder owner;

    GroupSearchListener(neworder neworder) {
        this.owner = neworder;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String newText) {
        this.owner.groupAdapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        // Returning true tells SearchView the query was handled, so it takes no default action.
        return true;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String query) {
        this.owner.groupAdapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
