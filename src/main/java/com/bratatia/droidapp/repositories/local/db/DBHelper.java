/*
 * Persists notifications in one SQLite table through Android's SQLiteOpenHelper, mapping each
 * NotificationResult field to its own column and back. Writes go through insertNotification
 * (insert or overwrite by id), updateNotification (overwrite by id) and two bulk flag updates.
 * Reads come from getAllNotifications, the two count methods and the raw cursor of getData. Each
 * public method fetches the database from the helper itself, and most close it before returning;
 * the helper reopens it on the next call. A version bump or deleteNotificationDB drops every
 * stored row.
 */
package com.bratatia.droidapp.repositories.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratatia.droidapp.entities.NotificationResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper for the notifications table in BratatiaDb.db. The schema is built in two places, onCreate
 * and deleteNotificationDB, so any column change must be made in both.
 */
public class DBHelper extends SQLiteOpenHelper {

    private HashMap hp;
    private static final String DATABASE_NAME = "BratatiaDb.db";
    private static final String NOTIFICATIONS_TABLE_NAME = "notifications";
    private static final String NOTIFICATIONS_COLUMN_ID = "notification_id";
    private static final String NOTIFICATIONS_COLUMN_TYPE = "notification_type";
    private static final String NOTIFICATIONS_COLUMN_CREATION_TIME = "creation_time";
    private static final String NOTIFICATIONS_COLUMN_IS_READ = "isRead";
    private static final String NOTIFICATIONS_COLUMN_CONTENT = "activity_content";
    private static final String NOTIFICATIONS_COLUMN_PRINCIPALS = "principals";
    private static final String NOTIFICATIONS_COLUMN_NOTIFICATION_MSG = "notificationMsg";
    private static final String NOTIFICATIONS_COLUMN_NOTIFICATION_TITLE = "notificationTitle";
    private static final String NOTIFICATIONS_COLUMN_NOTIFICATION_IMAGE = "notificationImage";
    private static final String NOTIFICATIONS_COLUMN_POPUP = "notificationPopup";
    private static final String NOTIFICATIONS_COLUMN_IS_POPUP_SEEN = "isPopupSeen";
    private static final String NOTIFICATIONS_COLUMN_SHOW_ON_TAP = "showOnTap";
    private static final String UPLOAD_IMAGE_TABLE_NAME = "uploadImage";
    public DBHelper(Context context) {
        // The schema version is 10; raising it makes the framework call onUpgrade on existing
        // installs, which discards the stored notifications.
        super(context, DATABASE_NAME, null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite has no real boolean type, so isRead and isPopupSeen hold integers that default to
        // 0 and are limited by CHECK to 0 or 1. Booleans from ContentValues are bound as 1 or 0,
        // so they pass that check.
        db.execSQL("CREATE TABLE " + NOTIFICATIONS_TABLE_NAME + " (" + NOTIFICATIONS_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                NOTIFICATIONS_COLUMN_TYPE + " TEXT," + NOTIFICATIONS_COLUMN_CREATION_TIME + " INTEGER ," + NOTIFICATIONS_COLUMN_IS_READ
                + " boolean default 0 " + "check(" + NOTIFICATIONS_COLUMN_IS_READ + " in (0,1))," + NOTIFICATIONS_COLUMN_CONTENT + " TEXT," + NOTIFICATIONS_COLUMN_PRINCIPALS + " TEXT," + NOTIFICATIONS_COLUMN_NOTIFICATION_MSG + " TEXT," + NOTIFICATIONS_COLUMN_NOTIFICATION_TITLE + " TEXT," + NOTIFICATIONS_COLUMN_NOTIFICATION_IMAGE + " TEXT," + NOTIFICATIONS_COLUMN_POPUP + " TEXT," + NOTIFICATIONS_COLUMN_IS_POPUP_SEEN + "  boolean default 0 " + "check(" + NOTIFICATIONS_COLUMN_IS_POPUP_SEEN + " in (0,1))," + NOTIFICATIONS_COLUMN_SHOW_ON_TAP + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the notifications table is dropped and rebuilt, so every stored notification is
        // lost on any version change, whatever the old and new numbers are.
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATIONS_TABLE_NAME);
        onCreate(db);
    }

    public boolean insertNotification(NotificationResult notificationResult) {
        SQLiteDatabase db = this.getWritableDatabase();
        /* This can also be done by Conflict resolution in SQLITE */
        ContentValues contentValues = new ContentValues();
        // With a null id the column is left out and SQLite assigns the next AUTOINCREMENT value.
        // With an id set, replace first removes any row holding that id and then inserts this one,
        // so a repeated id overwrites the row instead of failing.
        if (notificationResult.getId() != null) {
            contentValues.put(NOTIFICATIONS_COLUMN_ID, notificationResult.getId());
        }
        // The enum constant's name is stored as text, and getAllNotifications turns it back with
        // valueOf. Renaming a NotificationType constant therefore makes older rows unreadable. A
        // null type throws here before anything is written.
        contentValues.put(NOTIFICATIONS_COLUMN_TYPE, notificationResult.getNotificationType().name());
        contentValues.put(NOTIFICATIONS_COLUMN_CREATION_TIME, notificationResult.getCreationTime());
        contentValues.put(NOTIFICATIONS_COLUMN_IS_READ, notificationResult.isRead());
        contentValues.put(NOTIFICATIONS_COLUMN_CONTENT, notificationResult.getActivityOnContent());
        contentValues.put(NOTIFICATIONS_COLUMN_PRINCIPALS, notificationResult.getByPrincipals());
        contentValues.put(NOTIFICATIONS_COLUMN_NOTIFICATION_MSG, notificationResult.getNotificationMsg());
        contentValues.put(NOTIFICATIONS_COLUMN_NOTIFICATION_TITLE, notificationResult.getNotificationTitle());
        contentValues.put(NOTIFICATIONS_COLUMN_NOTIFICATION_IMAGE, notificationResult.getImageUrl());
        contentValues.put(NOTIFICATIONS_COLUMN_POPUP, notificationResult.getPopupNotification());
        contentValues.put(NOTIFICATIONS_COLUMN_IS_POPUP_SEEN, notificationResult.isPopUpSeen());
        contentValues.put(NOTIFICATIONS_COLUMN_SHOW_ON_TAP, notificationResult.getShowOnTap());
        db.replace(NOTIFICATIONS_TABLE_NAME, null, contentValues);
        db.close();
        // The result is true whether or not replace wrote the row; its row id or -1 is not passed
        // back.
        return true;
    }

    public Cursor getData(Long notificationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The returned cursor is empty when no row has this id. The caller must close it, and the
        // database stays open for it. A null id throws while unboxing.
        return db.rawQuery("select * from " + NOTIFICATIONS_TABLE_NAME + " where " + NOTIFICATIONS_COLUMN_ID + "=" + Long.toString(notificationId), null);
    }

    public int numberOfRowsOfNotification() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is narrowed to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, NOTIFICATIONS_TABLE_NAME);
        db.close();
        return numRows;
    }

    public int numberOfUnReadNotifications() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows inserted without an explicit read flag get the default of 0, so they are counted
        // here as unread.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, NOTIFICATIONS_TABLE_NAME, NOTIFICATIONS_COLUMN_IS_READ + "= 0");
        db.close();
        return numRows;
    }

    public boolean markNotificationsAsRead() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFICATIONS_COLUMN_IS_READ, true);
        // A null where clause updates every row, so all notifications become read at once; there
        // is no per-id variant.
        db.update(NOTIFICATIONS_TABLE_NAME, contentValues, null, null);
        db.close();
        return true;
    }

    public boolean markPopupNotificationAsSeen() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFICATIONS_COLUMN_IS_POPUP_SEEN, true);
        // As with the read flag, every row is marked as popup-seen, not just one notification.
        db.update(NOTIFICATIONS_TABLE_NAME, contentValues, null, null);
        db.close();
        return true;
    }

    public boolean updateNotification(NotificationResult notificationResult) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFICATIONS_COLUMN_TYPE, notificationResult.getNotificationType().name());
        contentValues.put(NOTIFICATIONS_COLUMN_CREATION_TIME, notificationResult.getCreationTime());
        contentValues.put(NOTIFICATIONS_COLUMN_IS_READ, notificationResult.isRead());
        contentValues.put(NOTIFICATIONS_COLUMN_CONTENT, notificationResult.getActivityOnContent());
        contentValues.put(NOTIFICATIONS_COLUMN_PRINCIPALS, notificationResult.getByPrincipals());
        contentValues.put(NOTIFICATIONS_COLUMN_NOTIFICATION_MSG, notificationResult.getNotificationMsg());
        contentValues.put(NOTIFICATIONS_COLUMN_NOTIFICATION_TITLE, notificationResult.getNotificationTitle());
        contentValues.put(NOTIFICATIONS_COLUMN_NOTIFICATION_IMAGE, notificationResult.getImageUrl());
        contentValues.put(NOTIFICATIONS_COLUMN_POPUP, notificationResult.getPopupNotification());
        contentValues.put(NOTIFICATIONS_COLUMN_IS_POPUP_SEEN, notificationResult.isPopUpSeen());
        contentValues.put(NOTIFICATIONS_COLUMN_SHOW_ON_TAP, notificationResult.getShowOnTap());
        // Unlike insertNotification, the id is only used for matching and is never rewritten. A
        // null id throws while unboxing, and an id with no row changes nothing, yet true is still
        // returned.
        db.update(NOTIFICATIONS_TABLE_NAME, contentValues, NOTIFICATIONS_COLUMN_ID + " = ? ", new String[]{Long.toString(notificationResult.getId())});
        db.close();
        return true;
    }

    public Integer deleteNotification(Long notificationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed: 0 when the id is absent, at most 1 because the id is
        // the primary key. This method leaves the database open.
        return db.delete(NOTIFICATIONS_TABLE_NAME,
                NOTIFICATIONS_COLUMN_ID + " = ? ",
                new String[]{Long.toString(notificationId)});
    }

    public ArrayList<NotificationResult> getAllNotifications() {
        ArrayList<NotificationResult> array_list = new ArrayList<NotificationResult>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first by creation_time and capped at 50 rows; older rows stay in the table but
        // are never returned here.
        Cursor res = db.rawQuery("select * from " + NOTIFICATIONS_TABLE_NAME + " ORDER BY " + NOTIFICATIONS_COLUMN_CREATION_TIME + " DESC LIMIT 50", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            NotificationResult notificationResult = new NotificationResult();
            notificationResult.setId(res.getLong(res.getColumnIndex(NOTIFICATIONS_COLUMN_ID)));
            // A stored type text that is not a NotificationType constant makes valueOf throw,
            // which aborts the whole read rather than skipping the row.
            notificationResult.setNotificationType(NotificationResult.NotificationType.valueOf(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_TYPE))));
            notificationResult.setActivityOnContent(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_CONTENT)));
            notificationResult.setByPrincipals(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_PRINCIPALS)));
            notificationResult.setCreationTime(res.getLong(res.getColumnIndex(NOTIFICATIONS_COLUMN_CREATION_TIME)));
            notificationResult.setNotificationMsg(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_NOTIFICATION_MSG)));
            notificationResult.setNotificationTitle(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_NOTIFICATION_TITLE)));
            notificationResult.setImageUrl(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_NOTIFICATION_IMAGE)));
            // Only a stored 1 reads as true; 0, or any other value, reads as false.
            notificationResult.setRead((res.getInt(res.getColumnIndex(NOTIFICATIONS_COLUMN_IS_READ)) == 1) ? true : false);
            notificationResult.setPopupNotification(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_POPUP)));
            notificationResult.setPopUpSeen((res.getInt(res.getColumnIndex(NOTIFICATIONS_COLUMN_IS_POPUP_SEEN)) == 1) ? true : false);
            notificationResult.setShowOnTap(res.getString(res.getColumnIndex(NOTIFICATIONS_COLUMN_SHOW_ON_TAP)));
            array_list.add(notificationResult);
            res.moveToNext();
        }
        res.close();
        db.close();
        return array_list;
    }

    public void deleteNotificationDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping the table, rather than deleting its rows, also removes its sqlite_sequence
        // entry, so ids assigned after the rebuild start again from 1.
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATIONS_TABLE_NAME);
        db.execSQL("CREATE TABLE " + NOTIFICATIONS_TABLE_NAME + " (" + NOTIFICATIONS_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                NOTIFICATIONS_COLUMN_TYPE + " TEXT," + NOTIFICATIONS_COLUMN_CREATION_TIME + " INTEGER ," + NOTIFICATIONS_COLUMN_IS_READ
                + " boolean default 0 " + "check(" + NOTIFICATIONS_COLUMN_IS_READ + " in (0,1))," + NOTIFICATIONS_COLUMN_CONTENT + " TEXT," + NOTIFICATIONS_COLUMN_PRINCIPALS + " TEXT," + NOTIFICATIONS_COLUMN_NOTIFICATION_MSG + " TEXT," + NOTIFICATIONS_COLUMN_NOTIFICATION_TITLE + " TEXT," + NOTIFICATIONS_COLUMN_NOTIFICATION_IMAGE + " TEXT," + NOTIFICATIONS_COLUMN_POPUP + " TEXT," + NOTIFICATIONS_COLUMN_IS_POPUP_SEEN + "  boolean default 0 " + "check(" + NOTIFICATIONS_COLUMN_IS_POPUP_SEEN + " in (0,1))," + NOTIFICATIONS_COLUMN_SHOW_ON_TAP + " TEXT" + ")");
        db.close();
    }

}
