/*
 * Feeds search text into the city list adapter's filter on every keystroke and on submit, echoing
 * the text to standard output.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class CityQueryListener implements SearchView.OnQueryTextListener {

    final citylist cityList;

    CityQueryListener(citylist cityList) {
        this.cityList = cityList;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        cityList.adapter.getFilter().filter(newText);
        System.out.println("on text chnge text: " + newText);
        // Returning true marks the event handled, so SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        cityList.adapter.getFilter().filter(query);
        System.out.println("on query submit: " + query);
        return true;
    }
}
