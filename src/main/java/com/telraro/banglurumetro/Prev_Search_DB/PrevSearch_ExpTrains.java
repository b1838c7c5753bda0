/*
 * Records past express-train searches as source and destination pairs in table ps_exp_trains of
 * the shared PrevSearchDB file. ifAlreadyExists, addData and getAllData read and write only this
 * table.
 */
package com.telraro.banglurumetro.Prev_Search_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PrevSearch_ExpTrains extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PrevSearchDB";
    private static final String TABLE_NAME = "ps_exp_trains";
    private static final String SNO = "sno";
    private static final String SRC = "src";
    private static final String DST = "dst";

    public PrevSearch_ExpTrains(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when this helper is the first to open PrevSearchDB. Otherwise the table
        // has to exist already, for example from PrevSearch_Metro.createExpTrainsTable, which uses
        // the same three columns.
        String query = "create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC + " text, " +
                DST + " text)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change rebuilds only ps_exp_trains, emptying it, and leaves the other tables
        // in the file as they are.
        String drop_table = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(drop_table);
        onCreate(db);
    }

    /**
     * Returns true once insert has been called without throwing, even if insert reports failure
     * through its return value.
     */
    public boolean addData(String src, String dst) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(SRC, src);
            cv.put(DST, dst);

            db.insert(TABLE_NAME, null, cv);
            db.close();

            return true;
        }catch (Exception e){
            System.out.println("Exception::: "+e.getMessage());
            return false;
        }
    }

    /**
     * Each row becomes [sno, src, dst], all read as text. Since moveToFirst on no rows leaves the
     * cursor after the last row, an empty table gives an empty list.
     */
    public ArrayList<ArrayList<String>> getAllData(){
        ArrayList<ArrayList<String>> prevSearch = new ArrayList<>();
        String query = "select * from "+TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()){
            ArrayList<String> temp = new ArrayList<>();
            temp.add(c.getString(c.getColumnIndex(SNO)));
            temp.add(c.getString(c.getColumnIndex(SRC)));
            temp.add(c.getString(c.getColumnIndex(DST)));
            prevSearch.add(temp);

            c.moveToNext();
        }
        c.close();
        return prevSearch;
    }

    /**
     * Both source and destination must match for a row to count.
     */
    public boolean ifAlreadyExists(String src, String dst) {
        String query = "select * from "+TABLE_NAME+" where "+SRC+"=? AND "+
                DST+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(src), String.valueOf(dst)});

        c.moveToFirst();
        if (!c.isAfterLast()){
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}
