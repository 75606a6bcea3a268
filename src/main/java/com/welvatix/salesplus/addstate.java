package com.welvatix.salesplus;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Adds a state to StateMaster, or renames the one whose "StateCode" is passed (any extras mean
 * rename mode).
 */
public class addstate extends AppCompatActivity {
    PlusDatabaseHelper dbHelper;
    EditText stateNameInput;
    String stateCode;
    /**
     * Set to false in onCreate whenever the intent carries any extras at all.
     */
    boolean isNew = true;

    /** An empty name is refused; a new name that exists already, in any letter case, too. */
    public void saveState() {
        // Trimmed, so " Goa " is both checked and stored as "Goa".
        String stateName = stateNameInput.getText().toString().trim();
        if (stateName.isEmpty()) {
            Toast.makeText(this, "State can not be empty", Toast.LENGTH_LONG).show();
        } else if (!isNew) {
            // A rename runs no duplicate check, unlike adding.
            dbHelper.getWritableDatabase().execSQL("UPDATE StateMaster SET StateName = ? WHERE StateCode = ?", new Object[]{stateName, stateCode});
            finish();
        } else {
            // COLLATE NOCASE makes "goa" match "Goa". SQLite folds only ASCII letters this way.
            Cursor c = dbHelper.getReadableDatabase().rawQuery("select * from StateMaster where StateName = ? COLLATE NOCASE", new String[]{stateName});
            if (c.getCount() > 0) {
                Toast.makeText(this, "State already exist", Toast.LENGTH_LONG).show();
            } else {
                dbHelper.getWritableDatabase().execSQL("INSERT INTO StateMaster (StateName) VALUES (?)", new Object[]{stateName});
                finish();
            }
            // Closed on both branches, because finish() does not end this method.
            c.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addstate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new PlusDatabaseHelper(this);
        stateNameInput = findViewById(R.id.txtstatenm);
        if (getIntent().getExtras() != null) {
            isNew = false;
            // A missing "StateCode" leaves this null, and String.valueOf then queries for the text
            // "null".
            stateCode = getIntent().getExtras().getString("StateCode");
            Cursor c = dbHelper.getReadableDatabase().rawQuery("select * from StateMaster where StateCode = ?", new String[]{String.valueOf(stateCode)});
            if (c.moveToFirst()) {
                // If no row matches, the field stays empty.
                stateNameInput.append(c.getString(c.getColumnIndexOrThrow("StateName")));
            }
            c.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addcity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveState();
        }
        return super.onOptionsItemSelected(item);
    }
}
