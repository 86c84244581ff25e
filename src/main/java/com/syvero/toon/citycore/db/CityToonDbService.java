/*
 * A single enum instance lazily makes the SQLiteOpenHelper for citytoon.db and hands out its
 * writable database. close releases the helper and forgets it, so the next getDb opens the file
 * again. Both methods lock the instance, so a close cannot interleave with a reopen.
 */
package com.syvero.toon.citycore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvero.toon.common.utils.AppContextUtils;

/** The app's own database (citytoon.db), opened on first use and after close. */
public enum CityToonDbService {
    INSTANCE;

    /**
     * Raising this makes onUpgrade drop desktop_res and recreate it empty, which loses every
     * stored row.
     */
    private static final int VERSION = 1;
    private Helper helper;

    /** Opening creates or upgrades the tables to VERSION. */
    public synchronized SQLiteDatabase getDb() {
        if (helper == null) {
            helper = new Helper(AppContextUtils.getAppContext());
        }
        return helper.getWritableDatabase();
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "citytoon.db", null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // res_id is the primary key, so a plain insert with an existing res_id fails.
            db.execSQL("CREATE TABLE desktop_res (res_id TEXT PRIMARY KEY, res_type TEXT, local_path TEXT,"
                    + " is_current INTEGER, start_time INTEGER, end_time INTEGER, texts TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS desktop_res");
            onCreate(db);
        }
    }
}
