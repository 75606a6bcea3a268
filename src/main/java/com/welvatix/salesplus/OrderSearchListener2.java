package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

class OrderSearchListener2 implements SearchView.OnQueryTextListener {
    final neworder orderScreen;
    OrderSearchListener2(neworder orderScreen) { this.orderScreen = orderScreen; }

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
