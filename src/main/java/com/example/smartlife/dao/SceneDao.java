/*
 * Stores and reads scene actions in the scene table of the local SQLite database scene.db.
 * insertData writes one SceneBean as one row. queryScene and getAll both go through query, which
 * turns each row back into a SceneBean, ordered by idx. Each call opens the database through
 * SceneHelper and closes it before returning, so no connection stays open between calls.
 */
package com.example.smartlife.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.bean.SceneBean;

/**
 * 情景的各项动作（scene 表）
 */
public class SceneDao {

    /** scene.db：scene 存每项动作，scene_name 存情景名 */
    static class SceneHelper extends SQLiteOpenHelper {
        SceneHelper(Context context) {
            // Version 1 with no upgrade steps, so onCreate's tables are built only when the
            // database file does not exist yet.
            super(context, "scene.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // idx keeps an action's position within its scene; query sorts on it.
            db.execSQL("create table scene (_id integer primary key autoincrement, type text, scenename text,"
                    + " action text, idx integer, mac text, devname text)");
            db.execSQL("create table scene_name (_id integer primary key autoincrement, name text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private SceneHelper helper;

    public SceneDao(Context context) {
        helper = new SceneHelper(context);
    }

    public void insertData(SceneBean bean) {
        ContentValues values = new ContentValues();
        values.put("type", bean.getType());
        values.put("scenename", bean.getSceneName());
        values.put("action", bean.getAction());
        values.put("idx", bean.getIndex());
        values.put("mac", bean.getMac());
        values.put("devname", bean.getDevname());
        // The database is opened for this one insert and closed right after it.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("scene", null, values);
        db.close();
    }

    public List<SceneBean> queryScene(String sceneName) {
        // Matches scenename exactly, and the value is bound as an argument rather than pasted into
        // the SQL.
        return query("scenename = ?", new String[]{sceneName});
    }

    /**
     * Passes no filter, so every action of every scene comes back in one list, sorted only by idx.
     */
    public List<SceneBean> getAll(Context context) {
        return query(null, null);
    }

    private List<SceneBean> query(String where, String[] args) {
        List<SceneBean> list = new ArrayList<SceneBean>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Every result is ordered by idx ascending; the projection order fixes the column indexes
        // read below.
        Cursor c = db.query("scene", new String[]{"type", "scenename", "action", "idx", "mac", "devname"},
                where, args, null, null, "idx");
        while (c.moveToNext()) {
            // Indexes 0 to 5 follow the projection: type, scenename, action, idx, mac, devname.
            list.add(new SceneBean(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4),
                    c.getString(5)));
        }
        c.close();
        db.close();
        return list;
    }
}
