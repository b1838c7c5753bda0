/*
 * Saves past bus searches, each a source, destination and "how" text, in table ps_bus of the
 * shared PrevSearchDB SQLite file. Callers can check for an identical triple with ifAlreadyExists,
 * add a row with addData, and read every row back with getAllData.
 */
package com.telraro.banglurumetro.Prev_Search_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PrevSearch_Bus extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    /**
     * Every helper in this package opens PrevSearchDB at version 1, so SQLiteOpenHelper calls
     * onCreate only once per file, for whichever helper opens it first, and only that helper's
     * table is made there.
     */
    private static final String DATABASE_NAME = "PrevSearchDB";
    private static final String TABLE_NAME = "ps_bus";
    private static final String SNO = "sno";
    private static final String SRC = "src";
    private static final String DST = "dst";
    private static final String HOW = "how";

    public PrevSearch_Bus(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC + " text, " +
                DST + " text, " +
                HOW + " text)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String drop_table = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(drop_table);
        onCreate(db);
    }

    /**
     * The row id returned by insert is never checked, so true means only that no exception was
     * thrown; an identical row is inserted again unless the caller checks ifAlreadyExists first.
     */
    public boolean addData(String src, String dst, String how) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(SRC, src);
            cv.put(DST, dst);
            cv.put(HOW, how);

            db.insert(TABLE_NAME, null, cv);
            db.close();

            return true;
        }catch (Exception e){
            System.out.println("Exception::: "+e.getMessage());
            return false;
        }
    }

    /**
     * Each inner list is [sno, src, dst, how], with sno as text, for example ["3", src, dst, how].
     * Rows come in table scan order, and an empty table gives an empty outer list.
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
            temp.add(c.getString(c.getColumnIndex(HOW)));
            prevSearch.add(temp);

            c.moveToNext();
        }
        c.close();
        return prevSearch;
    }

    /**
     * A row counts only when all three columns match exactly. String.valueOf turns a null argument
     * into the text "null", which is compared as that string.
     */
    public boolean ifAlreadyExists(String src, String dst, String how) {
        String query = "select * from "+TABLE_NAME+" where "+SRC+"=? AND "+
                DST+"=? AND "+HOW+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(src), String.valueOf(dst), String.valueOf(how)});

        c.moveToFirst();
        if (!c.isAfterLast()){
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}
