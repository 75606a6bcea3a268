/*
 * Opens the local SQLite database "plusdb" at schema version 1 and creates its five tables:
 * transactions, products (rowids), parties, order headers and per-product order lines.
 * SQLiteOpenHelper calls onCreate only when the file has no schema yet, and onUpgrade when the
 * version passed here is raised above the stored one.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "plusdb", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS transactiontable(id INTEGER PRIMARY KEY,party_code text,party_name text,date text,particular text,amount text,payment_type text,cheque_no text,cheque_date text,bank_name text)");
        // No IF NOT EXISTS here, so running onCreate while rowids exists fails; product_code is
        // UNIQUE, so a second row with the same code is rejected.
        db.execSQL("CREATE TABLE rowids(id INTEGER PRIMARY KEY,product_code text UNIQUE,product_name text,groups text,category text,tax_type text,stock text,rate text,language text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS party_master(id_party_master INTEGER PRIMARY KEY,party_code text UNIQUE,party_name text,city text,area text,tin_no text,pan_no text,address1 text,address2 text,address3 text,address4 text,phone1 text,phone2 text,mobile_no text,contact_person text,current_outstanding text,language text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS order_master(id INTEGER PRIMARY KEY AUTOINCREMENT,party_code text,total_qty text,total_free_qty text)");
        // id is not a key in this table, so several lines may share one id.
        db.execSQL("CREATE TABLE IF NOT EXISTS productwise_order(id INTEGER,party_code text,party_name text,product_code text,product_name text,qty_of_perticular_product text,free_qty_of_perticular_product text)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops only rowids; onCreate then recreates it and keeps the other tables,
        // whose CREATE TABLE has IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS rowids");
        onCreate(db);
    }
}
