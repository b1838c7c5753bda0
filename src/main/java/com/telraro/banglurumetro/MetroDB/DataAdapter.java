/*
 * Wraps a read-only SQLite connection for station, route and fare lookups. Callers call
 * createDatabase, then open, which stores the readable handle in mDb, then any of the query
 * methods, and finally close. The queries all go through mDb, so they throw a NullPointerException
 * if open has not run. Each query builds its SQL by string concatenation, reads the first row or
 * all rows from a cursor, and closes the cursor before returning.
 */
package com.telraro.banglurumetro.MetroDB;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataAdapter {
	
	@SuppressWarnings("unused")
	protected static final String TAG = "DataAdapter";

	private final Context mContext;
	
	@SuppressWarnings("unused")
	private SQLiteDatabase mDb;
	private DataHelper mDbHelper;

	public DataAdapter(Context context) {
		this.mContext = context;
		// The helper is built for a database file named "metro.db" at schema version 4, with no
		// cursor factory.
		mDbHelper = new DataHelper(mContext,"metro.db",null,4);
	}

	public DataAdapter createDatabase() throws SQLException {

		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			// The checked IOException becomes an unchecked Error, so callers need no try block;
			// the original cause survives only in the log.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public DataAdapter open() throws SQLException {
		try {
			mDbHelper.openDataBase();
			// The helper is closed right after openDataBase, and a fresh readable handle is then
			// taken from it and kept in mDb for the queries.
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

    public ArrayList<String> get_stations_list(){
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            String sql = "SELECT STATION FROM MasterTable";

            Cursor mCur = mDb.rawQuery(sql, null);

            if(mCur!=null && mCur.moveToFirst()){
                do {
                    // Rows come back in whatever order the query yields, since there is no ORDER
                    // BY. Metro derives station ids from these list positions.
                    arrayList.add(mCur.getString(mCur.getColumnIndex("STATION")));
                }while (mCur.moveToNext());
            }
            if(mCur!=null) mCur.close();

            return arrayList;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    //_id,STATION,Line,isParking
    public HashMap<String, String> get_station_details_by_id(String id) {
        try {
            // Returns a map with the keys id, station, line and parking, or null when no row
            // matches.
            String sql = "SELECT _id,STATION,Line,isParking from MasterTable where _id="+id;

            Cursor mCur = mDb.rawQuery(sql, null);

            if(mCur!=null && mCur.moveToFirst()){
                HashMap<String, String> map = new HashMap<>();
                map.put("id", mCur.getString(mCur.getColumnIndex("_id")));
                map.put("station", mCur.getString(mCur.getColumnIndex("STATION")));
                map.put("line", mCur.getString(mCur.getColumnIndex("Line")));
                map.put("parking", mCur.getString(mCur.getColumnIndex("isParking")));
                mCur.close();
                return map;

            }
            if(mCur!=null) mCur.close();
            return null;

        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    public String get_route(String src_id, String dst_id) {
        try {
            // The destination picks the column and the source picks the row. For example, src 3
            // and dst 7 give SELECT B7 from tbl_Route where Id = 3. Returns null when the row is
            // missing.
            String sql = "SELECT B"+dst_id+" from tbl_Route where Id = " + src_id;
            Cursor mCur = mDb.rawQuery(sql, null);

            if(mCur!=null && mCur.moveToFirst()){
                String value = mCur.getString(mCur.getColumnIndex("B"+dst_id));
                mCur.close();
                return value;
            }
            if(mCur!=null) mCur.close();
            return null;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }

    public String get_fare(String src_id, String dst_id) {
        try {
            // Same lookup shape as get_route, but against the fare table.
            String sql = "SELECT B"+dst_id+" from tbl_farechat where Id = " + src_id;
            Cursor mCur = mDb.rawQuery(sql, null);

            if(mCur!=null && mCur.moveToFirst()){
                String value = mCur.getString(mCur.getColumnIndex("B"+dst_id));
                mCur.close();
                return value;
            }
            if(mCur!=null) mCur.close();
            return null;
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }
}
