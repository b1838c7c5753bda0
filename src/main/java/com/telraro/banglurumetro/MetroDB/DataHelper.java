/*
 * Copies a bundled SQLite file from the assets into the app's database folder and opens it.
 * createDataBase must run before openDataBase or getReadableDatabase, since nothing here builds
 * tables. Two handles can exist: mDataBase from openDataBase and the one SQLiteOpenHelper manages,
 * and close releases both.
 */
package com.telraro.banglurumetro.MetroDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database bundled in the assets under its file name. createDataBase copies the asset into
 * the app's database folder once; the helper then opens that copy, which already holds the version
 * it is asked for.
 */
public class DataHelper extends SQLiteOpenHelper {

    private final Context mContext;
    private final String mName;
    private SQLiteDatabase mDataBase;

    public DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mName = name;
    }

    public void createDataBase() throws IOException {
        File file = mContext.getDatabasePath(mName);
        // An existing file is kept as it is, so the asset is copied only while no file is at that
        // path.
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist yet if no database has been opened before.
        file.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(mName);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void openDataBase() {
        // Read-only, so nothing done through mDataBase can change the copy.
        mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(mName).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /**
     * Empty: all tables come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
