package com.welvatix.salesplus.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows products as "name  rate" in row_category_list; the filter keeps the products whose name,
 * code or barcode contains the query, ignoring case.
 */
public class FilterableAdapter extends GroupListAdapter {

    public FilterableAdapter(Context context, ArrayList<ItemEntry> items) {
        super(context, items);
    }

    @Override
    String label(GroupItem item) {
        // Name and rate are separated by two spaces. The cast requires every item to be an
        // ItemEntry.
        return item.getName() + "  " + ((ItemEntry) item).getRate();
    }

    @Override
    String searchText(GroupItem item) {
        // Joining the three fields lets one query match name, code or barcode.
        return item.getName() + "\n" + item.getCode() + "\n" + ((ItemEntry) item).getBarcode();
    }
}
