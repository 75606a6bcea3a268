/*
 * Handles a pick from the party suggestion list of an addbankdet screen, copying the chosen row's
 * name and code into the input box and the activity's own fields.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class PartySelectListener implements AdapterView.OnItemClickListener
{
    final addbankdet activity;

    PartySelectListener(addbankdet activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        @SuppressWarnings("unchecked")
        HashMap<String, String> locDetails = (HashMap<String, String>) activity.partyNameInput
                .getAdapter().getItem(position);
        String partyNamestr = locDetails.get("partynm");
        String partyCodestr = locDetails.get("partycode");

        // A row with an empty name leaves the box and the stored party unchanged; a row without a
        // partynm key throws on isEmpty.
        if (!partyNamestr.isEmpty())
        {
            activity.partyNameInput.setText(partyNamestr);
            activity.partyName = partyNamestr;
            activity.partyCode = partyCodestr;
        }
    }
}
