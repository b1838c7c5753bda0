/*
 * Saves past metro fare searches as station id and name pairs in table ps_metro_fare of the shared
 * PrevSearchDB file. Callers check a pair of ids with ifAlreadyExists, add a row with addData and
 * list rows with getAllData.
 */
package com.telraro.banglurumetro.Prev_Search_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PrevSearch_MetroFare extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PrevSearchDB";
    private static final String TABLE_NAME = "ps_metro_fare";
    private static final String SNO = "sno";
    private static final String SRC_ID = "src_id";
    private static final String SRC_NAME = "src_name";
    private static final String DST_ID = "dst_id";
    private static final String DST_NAME = "dst_name";

    public PrevSearch_MetroFare(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // When another helper created PrevSearchDB first, this is skipped;
        // PrevSearch_Metro.createMetroFareTable then supplies the identical table.
        String query = "create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC_ID + " text, " +
                SRC_NAME + " text, " +
                DST_ID + " text, " +
                DST_NAME + " text)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilding empties ps_metro_fare but leaves the other tables in the file untouched.
        String drop_table = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(drop_table);
        onCreate(db);
    }

    /**
     * An exception is printed and turned into false; any other outcome returns true, including a
     * failed insert. Duplicate id pairs are stored as separate rows.
     */
    public boolean addData(String src_id, String src_name, String dst_id, String dst_name) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(SRC_ID, src_id);
            cv.put(SRC_NAME, src_name);
            cv.put(DST_ID, dst_id);
            cv.put(DST_NAME, dst_name);

            db.insert(TABLE_NAME, null, cv);
            db.close();

            return true;
        }catch (Exception e){
            System.out.println("Exception::: "+e.getMessage());
            return false;
        }
    }

    /**
     * Each inner list has five text entries, [sno, src_id, src_name, dst_id, dst_name], in table
     * scan order. No rows gives an empty list.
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
            temp.add(c.getString(c.getColumnIndex(SRC_ID)));
            temp.add(c.getString(c.getColumnIndex(SRC_NAME)));
            temp.add(c.getString(c.getColumnIndex(DST_ID)));
            temp.add(c.getString(c.getColumnIndex(DST_NAME)));
            prevSearch.add(temp);

            c.moveToNext();
        }
        c.close();
        return prevSearch;
    }

    /**
     * Names are ignored: only src_id and dst_id take part in the match. A null id is bound as the
     * string "null".
     */
    public boolean ifAlreadyExists(String src_id, String dst_id) {
        String query = "select * from "+TABLE_NAME+" where "+SRC_ID+"=? AND "+
                DST_ID+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(src_id), String.valueOf(dst_id)});

        c.moveToFirst();
        if (!c.isAfterLast()){
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}
