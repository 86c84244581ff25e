/*
 * Keeps auth cards in one SQLite table, keyed by the signed-in user id from SharedPreferencesUtil,
 * so each user reads only their own rows. Each call opens a fresh helper and closes it when done.
 * The methods are synchronized on the singleton, so a read never overlaps a replace.
 */
package com.syvero.toonauth.authentication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/** Local store (SQLite) of the signed-in user's auth cards. */
public class AuthCardInfoDBMgr {
    private static final String TABLE = "auth_card";
    /**
     * Order matters: the reader takes columns by index in this order, so inserting a column here
     * shifts every read.
     */
    private static final String[] COLUMNS = {"feed_id", "avatar", "card_name", "bkg_img", "sex", "birthday", "integral", "toon_no"};
    private static final AuthCardInfoDBMgr INSTANCE = new AuthCardInfoDBMgr();

    public static AuthCardInfoDBMgr getInstance() {
        return INSTANCE;
    }

    public synchronized List<AuthCardInfo> getMyAllAuthCardInfos() {
        List<AuthCardInfo> cards = new ArrayList<>();
        Helper helper = new Helper(AppContextUtils.getAppContext());
        // Ordering by _id returns cards in the order they were inserted. A user with no rows gets
        // an empty list.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, "user_id = ?", new String[]{userId()},
                null, null, "_id")) {
            while (c.moveToNext()) {
                AuthCardInfo card = new AuthCardInfo();
                card.feedId = c.getString(0);
                card.avatar = c.getString(1);
                card.cardName = c.getString(2);
                card.bkgImg = c.getString(3);
                // Nullable integer columns are checked first, because getInt would turn NULL into
                // 0.
                card.sex = c.isNull(4) ? null : c.getInt(4);
                card.birthday = c.getString(5);
                card.integral = c.isNull(6) ? null : c.getInt(6);
                card.toonNo = c.getString(7);
                cards.add(card);
            }
        } finally {
            helper.close();
        }
        return cards;
    }

    /** Replaces the signed-in user's stored cards with these. */
    public synchronized void saveMyAuthCardInfos(List<AuthCardInfo> cards) {
        Helper helper = new Helper(AppContextUtils.getAppContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        String userId = userId();
        db.beginTransaction();
        try {
            // The delete and the inserts commit together. An exception skips
            // setTransactionSuccessful, so endTransaction rolls back and the old rows stay.
            db.delete(TABLE, "user_id = ?", new String[]{userId});
            // A null list throws here, inside the transaction, so nothing changes.
            for (AuthCardInfo card : cards) {
                ContentValues v = new ContentValues();
                v.put("user_id", userId);
                v.put(COLUMNS[0], card.feedId);
                v.put(COLUMNS[1], card.avatar);
                v.put(COLUMNS[2], card.cardName);
                v.put(COLUMNS[3], card.bkgImg);
                v.put(COLUMNS[4], card.sex);
                v.put(COLUMNS[5], card.birthday);
                v.put(COLUMNS[6], card.integral);
                v.put(COLUMNS[7], card.toonNo);
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    private static String userId() {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        // A null id becomes the empty string, because SQLite rejects a null selection argument.
        return userId == null ? "" : userId;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // A schema change needs this version raised and handled in onUpgrade, which currently
            // does nothing.
            super(context, "auth_card.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, feed_id TEXT,"
                    + " avatar TEXT, card_name TEXT, bkg_img TEXT, sex INTEGER, birthday TEXT, integral INTEGER, toon_no TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
