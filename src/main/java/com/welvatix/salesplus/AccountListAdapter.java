/*
 * Shows Party rows in the list-cell layout, each with a signed balance and info, call and SMS
 * icons. getCount, getItem and getView read visibleAccounts, which the constructor points at the
 * same list as accounts. getView inflates a fresh row on every call and reassigns currentItem, the
 * three icon fields and dbHelper. loadAccounts queries through dbHelper and shows its results in
 * accountListView, so both must be set first; dbHelper is only assigned in getView. getFilter
 * hands this adapter to a new ListFilter.
 */
package com.welvatix.salesplus;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountListAdapter extends ArrayAdapter<Party> implements Filterable {

    public Resources resources;
    ArrayList<Party> accounts;
    public Party currentItem;
    Party selectedAccount;
    private Activity activity;
    PhoneNumberAdapter phoneAdapter;
    ListView accountListView;
    PlusDatabaseHelper dbHelper;
    String filterText;
    ImageView infoIcon, callIcon, smsIcon;
    ArrayList<Party> filteredAccounts;
    /**
     * Raw list that row counts and positions come from; getItem casts each element to Party.
     */
    ArrayList visibleAccounts;

    public AccountListAdapter(Activity a, ArrayList items, Resources resources) {
        super(a, R.layout.activity_listcell, items);
        this.activity = a;
        this.accounts = items;
        // accounts and visibleAccounts start as the same ArrayList object, so a change made
        // through either reference shows in both.
        this.visibleAccounts = items;
        this.resources = resources;
    }

    /**
     * Loads the accounts whose FIELD01 matches the party code and shows them through a separate
     * PhoneNumberAdapter in accountListView.
     */
    public void loadAccounts(String partyCode) {
        Cursor contacts;
        // single quotes are doubled so the value stays inside the SQL literal
        String query = "select * from AccountMaster where FIELD01 = '" + String.valueOf(partyCode).replace("'", "''") + "' ";
        contacts = dbHelper.querySql(query);
        this.filteredAccounts = new ArrayList<Party>();
        // The row count is read once and the cursor is stepped in step with the loop; with zero
        // rows the loop never runs and filteredAccounts stays empty.
        int k = contacts.getCount();
        contacts.moveToFirst();
        for (int i = 0; i < k; i++) {
            Party item = new Party();
            // FIELD01 goes into the contact person and FIELD02 into the party code, so the matched
            // value is copied back as the contact person.
            item.setContactPerson(contacts.getString(contacts.getColumnIndexOrThrow("FIELD01" )));
            item.setPartyCode(contacts.getString(contacts.getColumnIndexOrThrow("FIELD02" )));
            item.setPhone(contacts.getString(contacts.getColumnIndexOrThrow("PHONE1")));
            item.setMobile(contacts.getString(contacts.getColumnIndexOrThrow("MOBILE")));
            this.filteredAccounts.add(item);
            contacts.moveToNext();
        }
        // Results go to a separate PhoneNumberAdapter; this adapter's own lists and count stay
        // unchanged.
        this.phoneAdapter = new PhoneNumberAdapter(this.activity, filteredAccounts, this.resources);
        this.accountListView.setAdapter(phoneAdapter);
    }

    @Override
    public int getCount() {
        return visibleAccounts.size();
    }

    @Override
    public Party getItem(int position) {
        return (Party) visibleAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts whenever visibleAccounts changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new ListFilter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        TextView partyName, amt, partycityname, partyareaname;

        LayoutInflater inflater = activity.getLayoutInflater();
        // convertView is overwritten, so every call builds a new row and no state from an earlier
        // row can leak in.
        vi = inflater.inflate(R.layout.activity_listcell, null, false);
        try {
            // A position past the end of visibleAccounts returns the freshly inflated row with no
            // data bound.
            if (position < visibleAccounts.size()) {
                currentItem = (Party) visibleAccounts.get(position);
                partyName = (TextView) vi.findViewById(R.id.txt_party_name);
                amt = (TextView) vi.findViewById(R.id.txtamt);
                partyareaname = (TextView) vi.findViewById(R.id.txtareaname);
                partycityname = (TextView) vi.findViewById(R.id.txtcityname);
                infoIcon = (ImageView) vi.findViewById(R.id.info);
                callIcon = (ImageView) vi.findViewById(R.id.imgcall);
                smsIcon = (ImageView) vi.findViewById(R.id.imgsms);
                dbHelper = new PlusDatabaseHelper(parent.getContext());

                partyName.setText(currentItem.getFax());
                partyareaname.setText(currentItem.getPincode());
                partycityname.setText(currentItem.getCountry());
                // The email field carries the balance text: an empty value shows "0.0", otherwise
                // the magnitude is formatted, so "-250" is shown as formatted 250 and then gets
                // DB.
                amt.setText(currentItem.getEmail().isEmpty() ? "0.0" :
                        AppConfig.amountFormat.format(Math.abs(Double.valueOf(currentItem.getEmail()))));
                // A zero or empty balance gets no suffix.
                double balance = currentItem.getEmail().isEmpty() ? 0 : Double.valueOf(currentItem.getEmail());
                if (balance < 0) {
                    amt.append("DB");
                } else if (balance > 0) {
                    amt.append("CR");
                }
                // Each listener gets the row position and parent, not the Party, and looks the
                // item up by position when clicked.
                infoIcon.setOnClickListener(new PartyInfoClickListener(this, position, parent));
                callIcon.setOnClickListener(new CallDialogClickListener(this, position, parent));
                smsIcon.setOnClickListener(new SendSmsClickListener(this, position, parent));

            }
        } catch (Exception e) {
            // A parse failure, such as a non-numeric balance, lands here and the row is returned
            // filled only up to that point.
            e.getMessage();
        }
        return vi;
    }


}
