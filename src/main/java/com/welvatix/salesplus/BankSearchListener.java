/*
 * Forwards each query, both while it is typed and when it is submitted, to the filter of the bank
 * list adapter and prints it. Returning true tells the SearchView the event was handled, so
 * submitting launches no search intent.
 */
package com.welvatix.salesplus;

import androidx.appcompat.widget.SearchView;

// Filters the bank list adapter on query text change and submit
class BankSearchListener implements SearchView.OnQueryTextListener {
    final banklist bankList;
    BankSearchListener(banklist bankList){this.bankList=bankList;}
    @Override
    public boolean onQueryTextChange(String query){
        bankList.adapter.getFilter().filter(query);
        System.out.println("on text chnge text: "+query);
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query){
        bankList.adapter.getFilter().filter(query);
        System.out.println("on query submit: "+query);
        return true;
    }
}
