/*
 * Stores a checkbox toggle in the Party at a fixed index of the delete adapter's items. It also
 * makes that Party the adapter's currentItem.
 */
package com.welvatix.salesplus;

import android.widget.CompoundButton;

class PartyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DeletePartyOrderAdapter adapter;
    final int position;

    PartyCheckChangeListener(DeletePartyOrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // position was fixed when the row was drawn and indexes items directly.
        this.adapter.currentItem = (Party) this.adapter.items.get(this.position);
        this.adapter.currentItem.setActive(isChecked);
    }
}
