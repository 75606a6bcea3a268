package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class GroupSearchListener implements SearchView.OnQueryTextListener {
    final neworder owner;

    GroupSearchListener(neworder neworder) {
        this.owner = neworder;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String str) {
        // Every keystroke filters the group list, so the list follows the text without a submit;
        // returning true marks the event as handled.
        this.owner.sAdpcat.getFilter().filter(str);
        System.out.println("on text chnge text: " + str);
        return true;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String str) {
        // Submitting applies the same filter as typing, so pressing search changes nothing beyond
        // the last keystroke.
        this.owner.sAdpcat.getFilter().filter(str);
        System.out.println("on query submit: " + str);
        return true;
    }
}
