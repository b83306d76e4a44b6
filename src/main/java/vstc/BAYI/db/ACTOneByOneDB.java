package vstc.BAYI.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per-account table of cameras whose push user must be sent again after a change on another
 * client (one row per camera until it is done).
 */
public class ACTOneByOneDB {

	private static String dbName = "act_vstarcam";
	private final Context context;
	private SQLiteDatabase db;

	public ACTOneByOneDB(Context context) {
		this.context = context;
	}

	public void setDbName(String name) {
		if (name != null && name.length() > 0) {
			dbName = "act_" + name;
		}
	}

	/** Opens the database; every instance shares one connection per file, so close() never cuts off another's query. */
	public ACTOneByOneDB open() {
		db = SharedDatabase.open(context, dbName, "create table changecheck (did text, flag integer)");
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
