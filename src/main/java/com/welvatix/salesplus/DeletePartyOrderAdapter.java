/*
 * Shows each Party as a checkbox labelled with its party code and checked according to isActive. A
 * PartyCheckChangeListener writes every toggle back into the same Party object in items, so the
 * list itself holds the selection state. The checkBox and currentItem fields only reflect the last
 * row drawn.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

public class DeletePartyOrderAdapter extends ArrayAdapter<String> {
    ArrayList items;
    public Party currentItem;
    public Resources resources;
    public PlusDatabaseHelper dbHelper;
    private Activity activity;
    public CheckBox checkBox;

    public DeletePartyOrderAdapter(Activity activity, ArrayList items, Resources resources) {
        super(activity, R.layout.delpartywiseorder, items);
        this.activity = activity;
        this.items = items;
        this.resources = resources;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated each time, so a checkbox never carries a listener left over from
        // another position.
        vi = inflater.inflate(R.layout.delpartywiseorder, null, false);
        currentItem = (Party) items.get(position);
        dbHelper = new PlusDatabaseHelper(parent.getContext());

        checkBox = vi.findViewById(R.id.chkmenu);
        checkBox.setText(currentItem.getPartyCode());
        // The saved state is applied before the listener is attached, so showing the row does not
        // fire a change back into the Party.
        checkBox.setChecked(currentItem.isActive());
        checkBox.setOnCheckedChangeListener(new PartyCheckChangeListener(this, position));
        return vi;
    }
}
