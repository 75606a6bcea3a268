package com.welvatix.salesplus;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Sets, changes or (with an empty new password) removes the app password and its hint, which
 * Main and login read from GenSetting.
 */
public class change_password extends AppCompatActivity {
    PlusDatabaseHelper dbHelper;
    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput, hintInput;
    /**
     * Empty means no password is set. The hidden old-password field then reads "" and matches.
     */
    String currentPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new PlusDatabaseHelper(this);
        oldPasswordInput = findViewById(R.id.txtoldpwd);
        newPasswordInput = findViewById(R.id.txtnewpwd);
        confirmPasswordInput = findViewById(R.id.txtconfirmpwd);
        hintInput = findViewById(R.id.txtpwdhint);
        // login reads the first GenSetting row, so the same row is read here.
        Cursor cursor = dbHelper.queryRaw("Select * from GenSetting");
        // A null upassword counts as no password.
        if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("upassword")) != null) {
            currentPassword = cursor.getString(cursor.getColumnIndex("upassword"));
        }
        cursor.close();
        // The current password is asked for only when one is set.
        if (currentPassword.isEmpty()) {
            oldPasswordInput.setVisibility(View.GONE);
        }
    }

    public void savepwd(View view) {
        // Not trimmed, unlike the hint, so spaces count as part of the password.
        String password = newPasswordInput.getText().toString();
        String hint = hintInput.getText().toString().trim();
        // Exact, case-sensitive comparison.
        if (!oldPasswordInput.getText().toString().equals(currentPassword)) {
            Toast.makeText(this, "Invalid Current Password.", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmPasswordInput.getText().toString())) {
            Toast.makeText(this, "Passwords do not match.", Toast.LENGTH_SHORT).show();
        } else if (!password.isEmpty() && hint.isEmpty()) {
            // login shows the password to whoever types the hint, so an empty hint is refused.
            Toast.makeText(this, "Please Enter Password Hint.", Toast.LENGTH_SHORT).show();
        } else {
            // No WHERE clause, so every GenSetting row gets the same values and the first row that
            // login reads always matches. An empty password with an empty confirm removes it.
            dbHelper.getWritableDatabase().execSQL("Update GenSetting set upassword = ?, pwdhint = ?", new Object[]{password, hint});
            Toast.makeText(this, "Password Saved Successfully.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
