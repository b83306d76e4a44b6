package vstc.BAYI.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data kept across accounts: the last session key of each account (per login type), the database
 * name of each account, and the cameras that skip the weak-password inspection.
 */
public class LoginTokenDB {

	private final Context context;
	private SQLiteDatabase db;

	public LoginTokenDB(Context context) {
		this.context = context;
	}

	/** Opens the database; every instance shares one connection per file, so close() never cuts off another's query. */
	public LoginTokenDB open() {
		db = SharedDatabase.open(context, "login_token.db", "create table token (type text, user text, token text)",
				"create table dbname (user text, dbname text)", "create table inspect (did text, flag integer)");
		return this;
	}

	/** Ends this caller's use; the shared connection stays open. */
	public void close() {
		db = null;
	}

	private SQLiteDatabase db() {
		return open().db;
	}

	private String first(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The stored session key of the account, "0" when it has none yet. */
	public String getLastLoginToken(String type, String user) {
		String token = first("select token from token where type=? and user=?", type, "" + user);
		return token == null ? "0" : token;
	}

	public void saveFristLoginToken(String type, String user, String token) {
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("user", user);
		v.put("token", token);
		db().insert("token", null, v);
	}

	public void updateLastLoginToken(String type, String user, String token) {
		ContentValues v = new ContentValues();
		v.put("token", token);
		if (db().update("token", v, "type=? and user=?", new String[] { type, "" + user }) == 0) {
			saveFristLoginToken(type, user, token);
		}
	}

	public String getDBNameByLoginUser(String user) {
		return first("select dbname from dbname where user=?", "" + user);
	}

	public void saveDBNameByLoginUser(String user, String dbName) {
		db().delete("dbname", "user=?", new String[] { "" + user });
		ContentValues v = new ContentValues();
		v.put("user", user);
		v.put("dbname", dbName);
		db().insert("dbname", null, v);
	}

	public void insertNoInspectDid(String did, int flag) {
		db().delete("inspect", "did=?", new String[] { did });
		ContentValues v = new ContentValues();
		v.put("did", did);
		v.put("flag", flag);
		db().insert("inspect", null, v);
	}

	/** The inspection flag stored for the camera, -1 when none is stored. */
	public Integer checkSuporrtInfo(String did) {
		String flag = first("select flag from inspect where did=?", did);
		return flag == null ? -1 : Integer.valueOf(flag);
	}

	public void deleteCheck(String did) {
		db().delete("inspect", "did=?", new String[] { did });
	}
}
