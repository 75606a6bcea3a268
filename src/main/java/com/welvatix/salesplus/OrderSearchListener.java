/*
 * Sends the search text to the order screen's list filters. When searchMode is neither "1" nor
 * "2", only the product adapter is filtered. In those two modes, the group adapter and the product
 * adapter are each filtered only while their list is visible. Text changes and submits follow the
 * same routing, and both return true to mark the event handled.
 */
package com.welvatix.salesplus;

import android.view.View;

import androidx.appcompat.widget.SearchView;

class OrderSearchListener implements SearchView.OnQueryTextListener {
    final orderinv orderScreen;

    OrderSearchListener(orderinv screen) {
        this.orderScreen = screen;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // For example, searchMode "0" filters productAdapter even when productResultList is
        // hidden; mode "1" or "2" checks visibility first.
        if (!this.orderScreen.searchMode.equals("1") && !this.orderScreen.searchMode.equals("2")) {
            if (this.orderScreen.productAdapter != null) {
                this.orderScreen.productAdapter.getFilter().filter(query);
            }
        } else {
            // A hidden list keeps its current filter.
            if (this.orderScreen.groupAdapter != null && this.orderScreen.groupList.getVisibility() == View.VISIBLE) {
                this.orderScreen.groupAdapter.getFilter().filter(query);
            }

            if (this.orderScreen.productAdapter != null && this.orderScreen.productResultList.getVisibility() == View.VISIBLE) {
                this.orderScreen.productAdapter.getFilter().filter(query);
            }
        }

        System.out.println("on text chnge text: " + query);
        // Returning true tells the SearchView the listener handled the change.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit uses the same routing as onQueryTextChange, so pressing search with the same text
        // applies the same filter again.
        if (!this.orderScreen.searchMode.equals("1") && !this.orderScreen.searchMode.equals("2")) {
            if (this.orderScreen.productAdapter != null) {
                this.orderScreen.productAdapter.getFilter().filter(query);
            }
        } else {
            if (this.orderScreen.groupAdapter != null && this.orderScreen.groupList.getVisibility() == View.VISIBLE) {
                this.orderScreen.groupAdapter.getFilter().filter(query);
            }

            if (this.orderScreen.productAdapter != null && this.orderScreen.productResultList.getVisibility() == View.VISIBLE) {
                this.orderScreen.productAdapter.getFilter().filter(query);
            }
        }

        System.out.println("on query submit: " + query);
        // Returning true on submit suppresses the SearchView's default submit action.
        return true;
    }
}
