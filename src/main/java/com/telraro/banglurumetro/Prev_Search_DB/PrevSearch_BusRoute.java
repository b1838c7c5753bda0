/*
 * Keeps a list of previously searched bus numbers in table ps_bus_route of PrevSearchDB, with a
 * duplicate check, an insert and a full read.
 */
package com.telraro.banglurumetro.Prev_Search_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PrevSearch_BusRoute extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "PrevSearchDB";
    private static final String TABLE_NAME = "ps_bus_route";
    private static final String SNO = "sno";
    private static final String BUS_NUMB = "bus_numb";

    public PrevSearch_BusRoute(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because this helper shares a version-1 file with the others, this may never run if
        // another helper created PrevSearchDB first. The same table comes from
        // PrevSearch_Metro.createBusRouteTable, and IF NOT EXISTS stops a clash.
        String query = "create table IF NOT EXISTS " + TABLE_NAME + " (" +
                SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BUS_NUMB + " text)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String drop_table = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(drop_table);
        onCreate(db);
    }

    /**
     * Succeeds whenever no exception is thrown, whatever insert returns. The database is closed
     * afterwards and reopened by the next get call.
     */
    public boolean addData(String busNumb) throws JSONException {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(BUS_NUMB, busNumb);

            db.insert(TABLE_NAME, null, cv);
            db.close();

            return true;
        }catch (Exception e){
            System.out.println("Exception::: "+e.getMessage());
            return false;
        }
    }

    /**
     * Rows come out as two-element lists [sno, bus_numb], such as ["1", number], and an empty
     * table returns an empty list.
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
            temp.add(c.getString(c.getColumnIndex(BUS_NUMB)));
            prevSearch.add(temp);

            c.moveToNext();
        }
        c.close();
        return prevSearch;
    }

    /**
     * Matches the bus number exactly; one matching row is enough for true.
     */
    public boolean ifAlreadyExists(String bus_numb) {
        String query = "select * from "+TABLE_NAME+" where "+BUS_NUMB+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(bus_numb)});

        c.moveToFirst();
        if (!c.isAfterLast()){
            c.close();
            return true;
        }
        c.close();
        return false;
    }
}
