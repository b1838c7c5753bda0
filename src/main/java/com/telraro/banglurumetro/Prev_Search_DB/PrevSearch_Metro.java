/*
 * Stores past metro searches as station id and name pairs in table ps_metro of PrevSearchDB. It
 * also creates the other tables that share that file, so all of them exist no matter which helper
 * opened the file first. The create methods, addData, getAllData and ifAlreadyExists each get
 * their own connection from the helper.
 */
package com.telraro.banglurumetro.Prev_Search_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PrevSearch_Metro extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PrevSearchDB";
    private static final String TABLE_NAME = "ps_metro";
    private static final String SNO = "sno";
    private static final String SRC_ID = "src_id";
    private static final String SRC_NAME = "src_name";
    private static final String DST_ID = "dst_id";
    private static final String DST_NAME = "dst_name";

    public PrevSearch_Metro(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Like the other helpers at version 1, this runs only when the PrevSearchDB file is first
        // created. The column list matches the one createMetroFareTable uses for ps_metro_fare.
        String query = "create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC_ID + " text, " +
                SRC_NAME + " text, " +
                DST_ID + " text, " +
                DST_NAME + " text)";
        db.execSQL(query);
    }

    /**
     * Builds ps_metro_fare with the same columns PrevSearch_MetroFare.onCreate uses. IF NOT EXISTS
     * makes repeated calls harmless. The writable database opened here is left open.
     */
    public void createMetroFareTable(){
        String query = "create table IF NOT EXISTS " + "ps_metro_fare" + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                SRC_ID + " text, " +
                SRC_NAME + " text, " +
                DST_ID + " text, " +
                DST_NAME + " text)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
    }

    /**
     * The columns src, dst and how match PrevSearch_Bus, so that helper can read and write a table
     * created here.
     */
    public void createBusTable(){
        String query = "create table IF NOT EXISTS " + "ps_bus" + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "src" + " text, " +
                "dst" + " text, "+
                "how" + " text)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
    }

    /**
     * Matches the two-column schema of PrevSearch_BusRoute.
     */
    public void createBusRouteTable(){
        String query = "create table IF NOT EXISTS " + "ps_bus_route" + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bus_numb"+" text)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
    }

    /**
     * Matches PrevSearch_ExpTrains' sno, src and dst columns.
     */
    public void createExpTrainsTable(){
        String query = "create table IF NOT EXISTS " + "ps_exp_trains" + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "src" + " text, " +
                "dst" + " text)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only ps_metro is dropped and recreated on a version change; the tables made by the
        // create methods above stay as they are.
        String drop_table = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(drop_table);
        onCreate(db);
    }

    /**
     * True reflects only the absence of an exception, not the insert result; the connection is
     * closed afterwards.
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
     * Each row is [sno, src_id, src_name, dst_id, dst_name], for example ["2", id1, name1, id2,
     * name2].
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
     * Compares only the two ids, so a saved pair with different station names still counts as
     * present.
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
