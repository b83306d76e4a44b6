package vstc.BAYI.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Per-account table of cameras whose push user must be sent again after a change on another
 * client (one row per camera until it is done).
 */
public class ACTOneByOneDB {

	private static String dbName = "act_vstarcam";
	private final Context context;
	private static final java.util.Map<String, Helper> helpers = new java.util.HashMap<String, Helper>();
	private SQLiteDatabase db;

	public ACTOneByOneDB(Context context) {
		this.context = context;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context, String name) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table changecheck (did text, flag integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void setDbName(String name) {
		if (name != null && name.length() > 0) {
			dbName = "act_" + name;
		}
	}

	/** Opens the database; every instance shares one connection per file, so close() never cuts off another's query. */
	public ACTOneByOneDB open() {
		synchronized (helpers) {
			String path = context.getDatabasePath(dbName).getPath();
			Helper helper = helpers.get(path);
			if (helper == null) {
				helper = new Helper(context, dbName);
				helpers.put(path, helper);
			}
			db = helper.getWritableDatabase();
		}
		return this;
	}

	/** Ends this caller's use; the shared connection stays open. */
	public void close() {
		db = null;
	}

	private SQLiteDatabase db() {
		return open().db;
	}

	public void saveChangeClientCheck(String did, int flag) {
		db().delete("changecheck", "did=?", new String[] { did });
		ContentValues v = new ContentValues();
		v.put("did", did);
		v.put("flag", flag);
		db().insert("changecheck", null, v);
	}

	public Cursor getChangeCheck(String did) {
		return db().rawQuery("select did, flag from changecheck where did=?", new String[] { did });
	}

	public void deleteChangeClientCheck(String did) {
		db().delete("changecheck", "did=?", new String[] { did });
	}
}
