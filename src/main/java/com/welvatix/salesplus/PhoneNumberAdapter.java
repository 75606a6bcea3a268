/*
 * ArrayAdapter that draws one row per Party with up to two tappable phone numbers. getView
 * inflates a row, then shows the phone section when getPhone is non-empty and the mobile section
 * when getMobile is non-empty. Each shown section gets a call listener bound to its own text view.
 * When both numbers are empty, the no-contact section is shown instead. The layout fields and
 * currentItem hold values from the most recently drawn row.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneNumberAdapter extends ArrayAdapter<String> {
	private Activity activity;
	LinearLayout phoneOneLayout;
	LinearLayout phoneTwoLayout;
	LinearLayout noContactLayout;
	
	ArrayList items;
    public Resources resources;
    public Party currentItem;

    /**
     * aData must hold Party objects even though the adapter is typed for String, because getView
     * casts each item.
     */
    public PhoneNumberAdapter(Activity a, ArrayList aData,Resources appResources){
		super(a, R.layout.phone_number_row,aData);
		activity = a;
		items = aData;
		resources = appResources;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		
	    LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call instead of reusing the passed-in view.
		View rowView = inflater.inflate(R.layout.phone_number_row, null, false);
		currentItem = (Party)items.get(position);

		TextView tvPhone1 = (TextView)rowView.findViewById(R.id.tvPhone1);
		TextView tvPhone2 = (TextView)rowView.findViewById(R.id.tvPhone2);
		phoneOneLayout = (LinearLayout)rowView.findViewById(R.id.llPhone1);
		phoneTwoLayout = (LinearLayout)rowView.findViewById(R.id.llPhone2);
		noContactLayout = (LinearLayout)rowView.findViewById(R.id.nocontactinfo);
		
		// getPhone and getMobile must not return null, since isEmpty is called on them directly.
		if (!currentItem.getPhone().isEmpty()) {
			phoneOneLayout.setVisibility(View.VISIBLE);
			tvPhone1.setText( currentItem.getPhone() );

			// The phone section uses CallClickListener and the mobile section uses
			// PhoneCallClickListener. Both receive the row position, the matching text view and
			// the parent.
			phoneOneLayout.setOnClickListener(new CallClickListener(this,position,tvPhone1,viewGroup));
		}
		
		if (!currentItem.getMobile().isEmpty()) {
			phoneTwoLayout.setVisibility(View.VISIBLE);
			tvPhone2.setText( currentItem.getMobile() );

			phoneTwoLayout.setOnClickListener(new PhoneCallClickListener(this,position,tvPhone2,viewGroup));
		}
		
		if (currentItem.getMobile().isEmpty() && currentItem.getPhone().isEmpty()) {
			noContactLayout.setVisibility(View.VISIBLE);
		}

		return rowView;
	}
}
