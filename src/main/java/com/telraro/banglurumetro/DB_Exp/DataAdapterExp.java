/*
 * Wraps a DataHelper over trains.db and turns query rows into lists of string maps for the express
 * train screens. The constructor only builds the helper. createDatabase copies the asset into
 * place when needed, and open sets mDb. Every query reads through mDb, so a query made before open
 * fails on a null mDb. Each query drains its cursor into fresh HashMaps and closes the cursor
 * before returning, so the caller is left holding plain strings.
 */
package com.telraro.banglurumetro.DB_Exp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telraro.banglurumetro.MetroDB.DataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the bundled "trains.db" (trains and their stops) through DataHelper. Call createDatabase,
 * then open, before any query.
 */
public class DataAdapterExp {

    protected static final String TAG = "DataAdapterExp";

    /** The running-day columns, Sunday first. */
    public static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;

    public DataAdapterExp(Context context) {
        // Version 1 is handed to SQLiteOpenHelper; the helper's onCreate and onUpgrade do nothing,
        // so the schema comes only from the copied asset.
        mDbHelper = new DataHelper(context, "trains.db", null, 1);
    }

    public DataAdapterExp createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            // Error is unchecked and outside Exception, so a failed copy passes through any catch
            // (Exception) block in the caller.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DataAdapterExp open() throws SQLException {
        // openDataBase opens the copy read-only and close shuts it again together with the helper;
        // mDb is then the helper-managed handle from getReadableDatabase, which close() below
        // releases.
        mDbHelper.openDataBase();
        mDbHelper.close();
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public ArrayList<String> get_station() {
        ArrayList<String> stations = new ArrayList<>();
        Cursor mCur = mDb.rawQuery("SELECT DISTINCT stationName FROM stops", null);
        while (mCur.moveToNext()) {
            stations.add(mCur.getString(0));
        }
        mCur.close();
        return stations;
    }

    /**
     * The trains that stop at source and later at destination, by their time at the source.
     * Times are also given as yyyyMMddHHmmss stamps counted from the train's first day.
     */
    public ArrayList<HashMap<String, String>> get_trains(String source, String destination) {
        ArrayList<HashMap<String, String>> trains = new ArrayList<>();
        // Joins stops twice for one train: s is the source row and d the destination row, and
        // s.seq < d.seq keeps only trains that reach the source first. stops counts the stations
        // between them, e.g. seq 1 and 4 give 4 - 1 - 1 = 2.
        Cursor mCur = mDb.rawQuery("SELECT t.*, s.stationCode AS srcCode, s.arrival AS sTime, s.day AS sDay, "
                + "d.stationCode AS dstCode, d.arrival AS dTime, d.day AS dDay, d.seq - s.seq - 1 AS stops "
                + "FROM trains t JOIN stops s ON s.trainId = t._id JOIN stops d ON d.trainId = t._id "
                + "WHERE s.stationName = ? AND d.stationName = ? AND s.seq < d.seq ORDER BY s.day, s.arrival",
                new String[]{source, destination});
        while (mCur.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (String column : new String[]{"trainNo", "trainName", "remarks", "srcCode", "dstCode", "stops"}) {
                map.put(column, mCur.getString(mCur.getColumnIndex(column)));
            }
            // The day columns come in through t.* and are read by name, one map entry per DAYS
            // key.
            for (String day : DAYS) {
                map.put(day, mCur.getString(mCur.getColumnIndex(day)));
            }
            map.put("trainId", mCur.getString(mCur.getColumnIndex("_id")));
            map.put("sourcearrival", mCur.getString(mCur.getColumnIndex("sTime")));
            map.put("destarrival", mCur.getString(mCur.getColumnIndex("dTime")));
            // Example: sDay 0 at 23:23 gives 20000101232300 and dDay 1 at 06:05 gives
            // 20000102060500, so an overnight trip still orders correctly.
            map.put("sarriable", stamp(mCur.getInt(mCur.getColumnIndex("sDay")), map.get("sourcearrival")));
            map.put("darriable", stamp(mCur.getInt(mCur.getColumnIndex("dDay")), map.get("destarrival")));
            trains.add(map);
        }
        mCur.close();
        return trains;
    }

    private static String stamp(int day, String time) {
        // day + 1 makes day 0 the first of the month; removing the colon turns HH:mm into four
        // digits, and the trailing 00 fills the seconds.
        return String.format("200001%02d%s00", day + 1, time.replace(":", ""));
    }

    public ArrayList<HashMap<String, String>> get_route(String trainId) {
        ArrayList<HashMap<String, String>> route = new ArrayList<>();
        // Rows come in seq order, which is the order the train calls at its stations.
        Cursor mCur = mDb.rawQuery("SELECT stationCode, stationName, arrival FROM stops WHERE trainId = ? ORDER BY seq",
                new String[]{trainId});
        while (mCur.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("stationCode", mCur.getString(0));
            map.put("stationName", mCur.getString(1));
            map.put("arrival", mCur.getString(2));
            route.add(map);
        }
        mCur.close();
        return route;
    }
}
