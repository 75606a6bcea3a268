/*
 * Shows party rows held as String maps, displaying each row's "partynm" value. The full list lives
 * in allItems and the shown list in visibleItems; they are the same object until PartyFilter
 * installs a filtered list. Every count, lookup and row view reads visibleItems.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class PartyListAdapter extends ArrayAdapter<HashMap<String,String>> implements Filterable {
  private Context context;
  List<HashMap<String,String>> visibleItems;
  List<HashMap<String,String>> allItems;
  HashMap<String,String> currentItem;

  public PartyListAdapter(Context context, List<HashMap<String,String>> items) {
    // No list is passed to ArrayAdapter, so its own storage stays empty and the overrides below
    // supply every item.
    super(context, R.layout.row_category_list);
    this.context = context;
    allItems = items;
    visibleItems = items;
  }


  public int getCount() {
    // A null or empty visibleItems reports 0 rows.
    if (visibleItems != null && visibleItems.size() > 0 && visibleItems.size() != 0) {
      return visibleItems.size();
    }
    return 0;
  }

  public HashMap<String,String> getItem(int position) {
    return visibleItems.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated each time; convertView is not reused.
    View partyRow = inflater.inflate(R.layout.row_category_list, null, false);
    HashMap<String, String> currentItem = visibleItems.get(position);
    TextView partyname = partyRow.findViewById(R.id.catname);
    partyname.setText(currentItem.get("partynm"));
    return partyRow;
  }


  @Override
  public Filter getFilter() {
    return new PartyFilter(this);
  }
}
