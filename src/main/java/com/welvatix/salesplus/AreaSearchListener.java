package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class AreaSearchListener implements SearchView.OnQueryTextListener {
    final arealist area;
    AreaSearchListener(arealist area) { this.area = area; }

    @Override
    public boolean onQueryTextChange(String text) {
        area.adapter.getFilter().filter(text);
        System.out.println("on text chnge text: " + text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        area.adapter.getFilter().filter(text);
        System.out.println("on query submit: " + text);
        return true;
    }
}
