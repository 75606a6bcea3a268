/*
 * Handles taps on order rows in ListOrder's expandable list. The child HashMap's orderId and
 * partycode, and the group value as party name, are copied into ListOrder fields before the
 * options dialog opens, because OrderOptionClickListener reads them from there. Rows with an empty
 * orderId get no dialog, and every path returns false.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;

class ListOrderChildClickListener implements ExpandableListView.OnChildClickListener
{

    final ListOrder listOrder;

    ListOrderChildClickListener(ListOrder listOrder1)
    {
        listOrder = listOrder1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        HashMap child = (HashMap)listOrder.adapter.getChild(groupPosition, childPosition);
        if(child.get("lTotal") == "YES")
            return false;
        listOrder.orderId = (String)child.get("orderId");
        listOrder.partyCode = (String)child.get("partycode");
        listOrder.partyName = (String)listOrder.adapter.getGroup(groupPosition);
        if(listOrder.orderId.isEmpty())
            return false;
        CharSequence options[] = {
                "View Order", "Delete Order", "Cash/Bank Entry"
        };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(listOrder);
        builder.setTitle("Select your option");
        builder.setItems(options, new OrderOptionClickListener(this, options));
        builder.show();
        return false;
    }
}
