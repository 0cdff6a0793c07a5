/*
 * Tracks awarded packages in a SQLite table keyed by package name. recordTask returns false if the
 * package is already there; otherwise it inserts the package with its time and points. Because the
 * method is static and synchronized, a check and its insert never overlap with another call in the
 * same process.
 */
package com.baidu.mobads.appoffers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records the packages whose points were awarded, so that each is awarded once.
 */
class TaskRecorder {

    static synchronized boolean recordTask(Context context, String pkgName, long time, int points) {
        SQLiteDatabase db = new DatabaseOpenHelper(context.getDatabasePath("bdwalltasks.db").getPath(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key on pkg also makes a duplicate insert fail.
                db.execSQL("CREATE TABLE tasks (pkg TEXT PRIMARY KEY, time INTEGER, points INTEGER)");
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
            }
        }.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT pkg FROM tasks WHERE pkg = ?", new String[] { pkgName });
            // Any row for the package counts as already recorded.
            boolean recorded = c.moveToFirst();
            c.close();
            if (recorded) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("pkg", pkgName);
            values.put("time", time);
            values.put("points", points);
            // insert returns -1 on failure, for example a duplicate key from another process, and
            // that gives false.
            return db.insert("tasks", null, values) != -1;
        } finally {
            // Runs on both the early return and the insert path.
            db.close();
        }
    }
}
