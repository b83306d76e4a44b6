// Stand-in for the smart-home SDK's HelperBenond (elle.home.database): the SQLite database of the
// smart-home parts added on this phone, one row per part: mac, type, ver, devname. OneDev,
// DevLocationInfo and AllDevInfo read and write it through here.
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps table devs (mac, type, ver, devname) in elle_home.db, version 1, with an empty upgrade
 * step. Every insert, delete and query closes the helper in finally; query returns rows in rowid
 * order, and getDataName matches only the text before the first '#'.
 */
public class HelperBenond extends SQLiteOpenHelper {

    private static final String TABLE = "devs";

    public HelperBenond(Context context) {
        super(context, "elle_home.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (mac INTEGER, type INTEGER, ver INTEGER, devname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The name stored for a part, by its decimal mac (or a "mac#type#ver" uid); null if none. */
    public String getDataName(String mac) {
        if (mac == null) {
            return null;
        }
        List<OneDev> devs = query("mac=?", mac.split("#")[0]);
        return devs.isEmpty() ? null : devs.get(0).devname;
    }

    public void delDev(String mac, String devname) {
        try {
            if (devname == null) {
                getWritableDatabase().delete(TABLE, "mac=?", new String[]{mac});
            } else {
                getWritableDatabase().delete(TABLE, "mac=? AND devname=?", new String[]{mac, devname});
            }
        } finally {
            close();
        }
    }

    void insert(OneDev dev) {
        ContentValues cv = new ContentValues();
        cv.put("mac", dev.mac);
        cv.put("type", dev.type);
        cv.put("ver", dev.ver);
        cv.put("devname", dev.devname);
        try {
            getWritableDatabase().insert(TABLE, null, cv);
        } finally {
            close();
        }
    }

    void deleteAll() {
        try {
            getWritableDatabase().delete(TABLE, null, null);
        } finally {
            close();
        }
    }

    List<OneDev> query(String where, String... args) {
        List<OneDev> list = new ArrayList<OneDev>();
        Cursor c = null;
        try {
            c = getReadableDatabase().query(TABLE, new String[]{"mac", "type", "ver", "devname"}, where, args,
                    null, null, "rowid");
            while (c.moveToNext()) {
                OneDev d = new OneDev();
                d.mac = c.getLong(0);
                d.type = (byte) c.getInt(1);
                d.ver = (byte) c.getInt(2);
                d.devname = c.getString(3);
                list.add(d);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            close();
        }
        return list;
    }
}
