/*
 * Stores desktop resource records in the desktop_res table of the shared app database and reads
 * them back. Both getters run the same private query with different WHERE clauses and the type as
 * the only argument. addOrUpdateReses writes rows one insert at a time. getDesktopResService hands
 * out a single, eagerly created instance that keeps no fields, so every answer comes from the
 * database.
 */
package com.syvero.user.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvero.toon.citycore.db.CityToonDbService;
import com.syvero.user.common.tnp.DesktopResBean;

import java.util.ArrayList;
import java.util.List;

/** Desktop resources (skins, tab resources) in the app database. */
public class DesktopResService {
    private static final DesktopResService INSTANCE = new DesktopResService();

    public static DesktopResService getDesktopResService() {
        return INSTANCE;
    }

    /** All resources of the type; null when there are none. */
    public List<DesktopResBean> getResByResType(String resType) {
        List<DesktopResBean> list = query("res_type = ?", resType);
        // An empty result is turned into null, so callers must check for null rather than for an
        // empty list.
        return list.isEmpty() ? null : list;
    }

    /** The resource of the type that is in use, or null. */
    public DesktopResBean getCurrentRes(String resType) {
        List<DesktopResBean> list = query("res_type = ? AND is_current = 1", resType);
        // If more than one row of the type is marked current, the first one the database returns
        // wins, and no order is set.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the resources, replacing those with the same id. */
    public void addOrUpdateReses(List<DesktopResBean> reses) {
        // Rows are written one by one without a transaction, so a failure partway through leaves
        // the earlier rows of the list saved.
        SQLiteDatabase db = CityToonDbService.INSTANCE.getDb();
        for (DesktopResBean res : reses) {
            ContentValues values = new ContentValues();
            values.put("res_id", res.getResId());
            values.put("res_type", res.getResType());
            values.put("local_path", res.getLocalPath());
            // The flag is stored as 1 or 0, which matches the is_current = 1 filter in
            // getCurrentRes and the == 1 read in query.
            values.put("is_current", res.isCurrent() ? 1 : 0);
            values.put("start_time", res.getStartTime());
            values.put("end_time", res.getEndTime());
            values.put("texts", res.getTexts());
            // On a constraint clash SQLite deletes the old row and inserts the new one, so nothing
            // of the old row survives.
            db.insertWithOnConflict("desktop_res", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private List<DesktopResBean> query(String where, String resType) {
        List<DesktopResBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws because a
        // column is missing.
        try (Cursor c = CityToonDbService.INSTANCE.getDb().query("desktop_res", null, where, new String[]{resType}, null, null, null)) {
            while (c.moveToNext()) {
                DesktopResBean res = new DesktopResBean();
                res.setResId(c.getString(c.getColumnIndexOrThrow("res_id")));
                res.setResType(c.getString(c.getColumnIndexOrThrow("res_type")));
                res.setLocalPath(c.getString(c.getColumnIndexOrThrow("local_path")));
                // Any stored value other than 1 reads back as not current.
                res.setCurrent(c.getInt(c.getColumnIndexOrThrow("is_current")) == 1);
                res.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
                res.setEndTime(c.getLong(c.getColumnIndexOrThrow("end_time")));
                res.setTexts(c.getString(c.getColumnIndexOrThrow("texts")));
                list.add(res);
            }
        }
        return list;
    }
}
