/*
 * Activity whose delete handler opens a dialog listing the current company's accounts from
 * AccountMaster, with OK and Cancel handled by separate listener classes. dbHelper is created in
 * onCreate, so btndel_click and loadAccounts depend on onCreate having run first. btndel_click
 * must also create accountList before loadAccounts sets the adapter on it. The activity doubles as
 * a spinner listener that records the chosen company's id, position and name.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listutility extends androidx.appcompat.app.AppCompatActivity implements AdapterView.OnItemSelectedListener{
private Toolbar toolbar;
    public Spinner companySpinner;
    int selectedPosition;
    String selectedCompanyId="";
    String selectedCompanyName="";
     PlusDatabaseHelper dbHelper;
     ListView accountList;
     ArrayList<Party> accounts;
     DeletePartyOrderAdapter accountAdapter;
     List<HashMap<String,String>> records = new ArrayList<HashMap<String,String>>();
     List<HashMap<String,String>> backupRecords = new ArrayList<HashMap<String,String>>();
     /**
      * Builds the dialog content in code: a vertical layout holding a ListView that loadAccounts
      * fills before the dialog is shown.
      */
     public void btndel_click(View view)
     {
         getLayoutInflater();
         AlertDialog.Builder builder = new AlertDialog.Builder(this);

         builder.setTitle("Delete partywise Record");

         LinearLayout lila1= new LinearLayout(this);
         LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
         lila1.setOrientation(LinearLayout.VERTICAL);
         lila1.setLayoutParams(params2);
         lila1.setGravity(Gravity.CLIP_VERTICAL);
         lila1.setPadding(2, 2, 2, 2);
         accountList=new ListView(this);
         LinearLayout.LayoutParams mt=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
         mt.bottomMargin=5;
         lila1.addView(accountList,mt);

         // Must follow the creation of accountList, since loadAccounts sets its adapter on that
         // view.
         loadAccounts();

         builder.setView(lila1);
         // Back presses and outside taps do not close the dialog, so it ends only through Cancel
         // or OK.
         builder.setCancelable(false);
         builder.setNegativeButton("Cancel", new CancelOnlyListener(listutility.this));
         builder.setPositiveButton("OK",new ListUtilityClickListener(listutility.this));
         final AlertDialog dlg=builder.create();
         // A failure to show the dialog is only printed.
         try
         {
             dlg.show();
         }catch (Exception e){e.printStackTrace();}

     }


    public void loadAccounts()
    {
        Cursor cur=null;

        // The company id is placed between quotes in the SQL text; companyId 5 gives where cmpid =
        // '5'.
        String sql="select * from AccountMaster where cmpid = "+ "'"+ AppConfig.companyId +"'";
         cur = dbHelper.querySql(sql);

        accounts=new ArrayList<Party>();
        Party acc;
        cur.moveToFirst();
        // Loops by row count rather than testing moveToNext. FIELD01 becomes the contact person
        // and FIELD02 the party code, and an empty result gives an empty list.
        for (int i=0;i<cur.getCount();i++)
        {
            acc=new Party();

            acc.setContactPerson(cur.getString(cur.getColumnIndexOrThrow("FIELD01")));

            acc.setPartyCode(cur.getString(cur.getColumnIndexOrThrow("FIELD02")));

            accounts.add(acc);
            cur.moveToNext();
        }
        Resources res=getResources();
        accountAdapter=new DeletePartyOrderAdapter(listutility.this,accounts,res);

        accountList.setAdapter(accountAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listutility);
        toolbar=findViewById(R.id.toolbar);
        dbHelper=new PlusDatabaseHelper(this);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_listutility, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Expects the spinner's adapter to hold HashMap<String,String> items with cmpid and
        // cmpname keys; any other item type makes the cast throw.
        HashMap<String, String> map = (HashMap<String, String>) parent.getAdapter().getItem(
                position);
        // Comparing view ids keeps other spinners from changing the selection.
        if (((Spinner) parent).getId() == companySpinner.getId()) {
            selectedCompanyId = map.get("cmpid");
            selectedPosition = position;
            // An id of "0" leaves the name empty; any other id copies cmpname.
            if (selectedCompanyId.equals("0")) {
                selectedCompanyName = "";
            } else {
                selectedCompanyName = map.get("cmpname");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
