/*
 * Activity that admits the user by comparing the typed password with the upassword column of the
 * first GenSetting row, then opens the list screen. A forgotten password is recovered through a
 * dialog whose OK listener gets the hint field, and getPasswordForHint returns the stored password
 * when the hint matches. The menu opens one of three AppConfig document links for viewing.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

public class login extends androidx.appcompat.app.AppCompatActivity {
PlusDatabaseHelper dbHelper;
EditText passwordField;
    private Toolbar toolbar;
    /**
     * Reads only the first row. An empty table or any difference gives false, and the comparison
     * is exact and case-sensitive.
     */
    private boolean checkPassword(String pPassword)
    {
        boolean retValue;

        retValue=false;
        String sql = "Select * from GenSetting";
        Cursor cu=dbHelper.queryRaw(sql);
        cu.moveToFirst();
        if (cu.getCount() > 0) {
            String password = cu.getString(cu.getColumnIndex("upassword"));
            if (pPassword.equals(password)) {
                retValue = true;

            }
        }
        return retValue;

    }

    /**
     * Returns the stored password when pHint equals the first row's hint, trimmed on the stored
     * side only, and an empty string otherwise. Stored "blue " matches typed "blue", but typed
     * "blue " does not match.
     */
    String getPasswordForHint(String pHint)
    {
        String returnedPassword;

        returnedPassword="";
        String sql = "Select * from GenSetting";
        Cursor c1 = dbHelper.queryRaw(sql);
        c1.moveToFirst();
        if(c1.getCount() > 0)
        {

            String pwdhint = c1.getString(c1.getColumnIndex("pwdhint")).trim();
            if(pHint.equals(pwdhint))
            {
                returnedPassword = c1.getString(c1.getColumnIndex("upassword"));
            }
        }
        return returnedPassword;
    }

    public void forgotpwd(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Password Hint");
        final EditText txtPasswordHint = new EditText(this);
        // The password variation masks the hint as it is typed.
        txtPasswordHint.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(txtPasswordHint);
        // The listener gets the EditText itself rather than its text, since the hint is only typed
        // after the dialog is shown.
        builder.setPositiveButton("OK", new PasswordHintListener(login.this,txtPasswordHint));
        builder.setNegativeButton("Cancel", new LoginCancelListener(login.this));
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar=findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Created here so it exists before takepwd can query through it.
        dbHelper=new PlusDatabaseHelper(login.this);
        passwordField=findViewById(R.id.txtpwd);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent browserIntent;
        // Each language item opens its AppConfig link with ACTION_VIEW. The call still falls
        // through to the superclass afterwards.
        switch (item.getItemId()) {
            case R.id.action_english:
                browserIntent= new Intent(Intent.ACTION_VIEW , Uri.parse(AppConfig.salesPdfUrl));
                startActivity(browserIntent);
                break;

            case R.id.action_gujarati:

                browserIntent= new Intent(Intent.ACTION_VIEW , Uri.parse(AppConfig.salesGPdfUrl));
                startActivity(browserIntent);
                break;

            case R.id.action_hindi:

                browserIntent= new Intent(Intent.ACTION_VIEW , Uri.parse(AppConfig.salesHPdfUrl));
                startActivity(browserIntent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void takepwd(View view) {
        String pwd=passwordField.getText().toString();
        if(checkPassword(pwd))
        {
            startActivity(new Intent(login.this, list.class));
            // finish removes the login screen from the back stack, so going back from the list
            // does not return here.
            finish();
        }
        else
        {
            Toast.makeText(login.this, "Invalid Password.", Toast.LENGTH_SHORT).show();
            // Focus returns to the password field for another try, and the typed text is kept.
            passwordField.requestFocus();
        }
    }

}
