/*
 * Each helper gets its connection through db(), which calls open() again, so a call still works
 * after close() or without an earlier open(). Most tables are keyed by the camera's did: update()
 * and queryString() match did=?, and values() turns name/value string pairs into ContentValues for
 * inserts. Methods that return a Cursor leave closing it to the caller, who reads columns by
 * position, so the select lists fix the column order. dbName is static, so setDbName changes the
 * file for every instance.
 */
package vstc.BAYI.utilss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import vstc.BAYI.db.SharedDatabase;

/**
 * The account's local database: its cameras (the camera table), NVS cameras and sensors, saved
 * Wi-Fi passwords, remote-control devices, connection marks per network, pictures and videos,
 * alarm logs. setDbName picks the file of the signed-in account; open() before, close() after.
 */
public class DatabaseUtil {

	public static final String TABLE_CAMERA = "cameralist";
	/** fetchAllCameras() order: callers read by index (6: the status, 7: the zoom type, for the alarm screens). */
	private static final String CAMERA_COLUMNS = "_id, name, did, user, pwd, oemid, status, zoom, push1, push2, doorpush, type, pushwx, typelink, cameramac, defense";

	/** The tables, made the first time the account's file is opened. */
	private static final String[] TABLES = {
			"create table " + TABLE_CAMERA + " (_id integer primary key autoincrement, name text, did text, user text, pwd text,"
					+ " oemid text, push1 text, push2 text, doorpush text, type text, status text, pushwx text, typelink text,"
					+ " cameramac text, defense integer, zoom integer)",
			"create table nvscamera (_id integer primary key autoincrement, did text, name text, user text, pwd text, oemid text, push text, nvsuid text)",
			"create table nvssensor (did text, id integer, name text, type integer, sensorid1 integer, sensorid2 integer, sensorid3 integer)",
			"create table wifi (_id integer primary key autoincrement, name text, pwd text, other text)",
			"create table rzi (_id integer primary key autoincrement, did text, name text, type text, mark text, other text)",
			"create table rzizigbee (_id integer primary key autoincrement, did text, type text, mac text, mark text, name text, user text)",
			"create table netmark (did text, nType integer, sum integer, net text)",
			"create table sensorpic (_id integer primary key autoincrement, did text, path text, type text, date text)",
			"create table videopic (_id integer primary key autoincrement, did text, path text, type text, date text)",
			"create table alarmlog (_id integer primary key autoincrement, did text, info text, date text)" };

	/**
	 * Static, so every DatabaseUtil uses the same file name; this default holds until setDbName is
	 * given a non-empty name.
	 */
	private static String dbName = "vstarcam_db";
	private final Context context;
	private SQLiteDatabase db;

	public DatabaseUtil(Context context) {
		// Keeps the application context when one exists, so an instance held by a worker thread
		// does not keep a screen's context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The database file of the signed-in account (set before open). */
	public void setDbName(String name) {
		// A null or empty name is ignored and the previous file name stays.
		if (name != null && name.length() > 0) {
			dbName = name;
		}
	}

	/**
	 * Opens the account's database. Every DatabaseUtil (screens, services, worker threads) shares
	 * one connection per file, so one caller's close() never cuts off another's query.
	 */
	public DatabaseUtil open() {
		// Replaces db on each call and returns this, so new DatabaseUtil(context).open() can be
		// chained.
		db = SharedDatabase.open(context, dbName, TABLES);
		return this;
	}

	/** Ends this caller's use; the shared connection stays open for the others. */
	public void close() {
		// Only drops this instance's reference; any later helper call reopens through db().
		db = null;
	}

	private SQLiteDatabase db() {
		// Every helper goes through open(), so after close() a query reopens instead of failing on
		// a null db.
		return open().db;
	}

	private static ContentValues values(String... pairs) {
		ContentValues v = new ContentValues();
		// Reads the arguments as name, value pairs; an odd trailing name is dropped, so
		// values("a", "1", "b") gives just a=1. A null value is stored as SQL NULL.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		return v;
	}

	private String queryString(String table, String column, String did) {
		// Uses only the first matching row; the result is null when no row matches or the column
		// is NULL.
		Cursor c = db().query(table, new String[] { column }, "did=?", new String[] { did }, null, null, null);
		try {
			// The cursor is closed in finally even if reading the column throws.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private boolean update(String table, ContentValues v, String did) {
		// True when at least one row changed, false when no row has this did.
		return db().update(table, v, "did=?", new String[] { did }) > 0;
	}

	// ---- cameras: fetchAllCameras() columns 0 _id, 1 name, 2 did, 3 user, 4 pwd, 5 oemid, 6 status, 7 zoom, 8 push1, ...

	public long createCamera(String name, String did, String user, String pwd, String oemid, String push1, String push2,
			String doorPush, String type) {
		// Removes any row with this did first, so adding a camera again replaces it instead of
		// duplicating it. The new row gets a new _id and so moves to the end of fetchAllCameras'
		// order, and status, zoom, pushwx and the other columns not set here start as NULL.
		db().delete(TABLE_CAMERA, "did=?", new String[] { did });
		// Returns the new row id, or -1 when the insert fails.
		return db().insert(TABLE_CAMERA, null, values("name", name, "did", did, "user", user, "pwd", pwd, "oemid", oemid,
				"push1", push1, "push2", push2, "doorpush", doorPush, "type", type));
	}

	public boolean updateCamera(String oldDid, String name, String did, String user, String pwd, String push1, String push2,
			String doorPush) {
		// The row is found by oldDid, so this call can also change the did itself.
		ContentValues v = values("name", name, "did", did, "user", user, "pwd", pwd);
		// A null push value leaves the stored one unchanged, while a null name, user or pwd is
		// written as NULL.
		if (push1 != null) v.put("push1", push1);
		if (push2 != null) v.put("push2", push2);
		if (doorPush != null) v.put("doorpush", doorPush);
		return update(TABLE_CAMERA, v, oldDid);
	}

	public boolean deleteCamera(String did) {
		return db().delete(TABLE_CAMERA, "did=?", new String[] { did }) > 0;
	}

	public Cursor fetchAllCameras() {
		// Ordered by _id, which is the order the rows were inserted.
		return db().rawQuery("select " + CAMERA_COLUMNS + " from " + TABLE_CAMERA + " order by _id", null);
	}

	public Cursor getPwdCamera() {
		// Returns every camera's did and pwd, with no filter.
		return db().rawQuery("select did, pwd from " + TABLE_CAMERA, null);
	}

	public Cursor getCameraMac(String did) {
		return db().rawQuery("select cameramac from " + TABLE_CAMERA + " where did=?", new String[] { did });
	}

	public String fetchAllCamerasPush1(String did) {
		return queryString(TABLE_CAMERA, "push1", did);
	}

	public String fetchAllCamerasPush(String did) {
		return queryString(TABLE_CAMERA, "push2", did);
	}

	public String fetchAllCamerasWXPush(String did) {
		return queryString(TABLE_CAMERA, "pushwx", did);
	}

	public boolean updateCameraPush1(String did, String push) {
		return update(TABLE_CAMERA, values("push1", push), did);
	}

	public boolean updateCameraPush2(String did, String push) {
		return update(TABLE_CAMERA, values("push2", push), did);
	}

	public boolean updateCameraPushWX(String did, String push) {
		return update(TABLE_CAMERA, values("pushwx", push), did);
	}

	public boolean updateCameraDoorPush(String did, String push) {
		return update(TABLE_CAMERA, values("doorpush", push), did);
	}

	public boolean updateCameraStatus(String did, String status) {
		return update(TABLE_CAMERA, values("status", status), did);
	}

	public boolean updateCameraInfo(String did, String typeLink, String mac, int defense, int zoom) {
		ContentValues v = values("typelink", typeLink, "cameramac", mac);
		// defense and zoom are integer columns, so they are put as ints rather than through
		// values(), which takes only strings.
		v.put("defense", defense);
		v.put("zoom", zoom);
		return update(TABLE_CAMERA, v, did);
	}

	// ---- NVS cameras: 0 _id, 1 did, 2 name, 3 user, 4 pwd, 5 oemid, 6 push

	public long addNVSCameraToDb(String nvsuid, String did, String name, String user, String pwd) {
		// oemid is always "0" and push is left NULL. No row is removed first, so adding the same
		// did twice gives two rows.
		return db().insert("nvscamera", null, values("nvsuid", nvsuid, "did", did, "name", name, "user", user, "pwd", pwd, "oemid", "0"));
	}

	public boolean updateNVSDBCamera(String name, String did, String user, String pwd) {
		// Matched by did; nvsuid and oemid keep their stored values.
		return update("nvscamera", values("name", name, "user", user, "pwd", pwd), did);
	}

	public Cursor getAllNVSCameraFromDb() {
		return db().rawQuery("select _id, did, name, user, pwd, oemid, push from nvscamera", null);
	}

	public Cursor getCameraByNVSUID(String nvsuid) {
		return db().rawQuery("select did from nvscamera where nvsuid=?", new String[] { nvsuid });
	}

	public boolean deleteNVSCamera(String did) {
		return db().delete("nvscamera", "did=?", new String[] { did }) > 0;
	}

	// ---- NVS sensors: 0 did, 1 id, 2 name, 3 type, 4..6 sensor ids

	public long addSensorToDb(String did, int id, String name, int type, int id1, int id2, int id3) {
		// Deleting first keeps at most one row for each did and id pair; the int id is turned into
		// a string for the selection argument.
		db().delete("nvssensor", "did=? and id=?", new String[] { did, "" + id });
		ContentValues v = values("did", did, "name", name);
		v.put("id", id);
		v.put("type", type);
		v.put("sensorid1", id1);
		v.put("sensorid2", id2);
		v.put("sensorid3", id3);
		return db().insert("nvssensor", null, v);
	}

	public Cursor getAllNVSSensorFromDb() {
		return db().rawQuery("select did, id, name, type, sensorid1, sensorid2, sensorid3 from nvssensor", null);
	}

	public boolean deleteSensorByUID(String did) {
		return db().delete("nvssensor", "did=?", new String[] { did }) > 0;
	}

	// ---- saved Wi-Fi passwords: columns "name", "pwd"

	public long insertData(String[] data) {
		// Keyed by network name, so saving a name again replaces its password. data needs at least
		// two elements; the third is optional and stored as NULL when missing.
		db().delete("wifi", "name=?", new String[] { data[0] });
		return db().insert("wifi", null, values("name", data[0], "pwd", data[1], "other", data.length > 2 ? data[2] : null));
	}

	public Cursor fetchAllData() {
		return db().rawQuery("select _id, name, pwd, other from wifi", null);
	}

	public boolean deleteData(String name) {
		return db().delete("wifi", "name=?", new String[] { name }) > 0;
	}

	// ---- remote-control devices of a camera: did, name, type, mark

	public long insertRZIData(String[] data) {
		// data needs at least five elements. Nothing is removed first, so the same did and name
		// can be stored more than once.
		return db().insert("rzi", null, values("did", data[0], "name", data[1], "type", data[2], "mark", data[3], "other", data[4]));
	}

	public Cursor findRZIDev(String did) {
		// the parts lists read a remote's "mac": the fourth value it was stored with ("null" from the cloud)
		return db().rawQuery("select did, name, type, mark, other, mark as mac from rzi where did=?", new String[] { did });
	}

	/** Removes the remote-control device with this name. */
	public boolean deleteRZIData(String name) {
		// Matches by name alone, across every camera; deleteRZIDataForDidAndName limits the delete
		// to one camera.
		return db().delete("rzi", "name=?", new String[] { name }) > 0;
	}

	public boolean deleteRZIDataForDidAndName(String did, String name) {
		return db().delete("rzi", "did=? and name=?", new String[] { did, name }) > 0;
	}

	public long insertRZIZIGBEEData(String did, String type, String mac, String mark, String name, String user) {
		return db().insert("rzizigbee", null, values("did", did, "type", type, "mac", mac, "mark", mark, "name", name, "user", user));
	}

	public Cursor findRZIZIGBEEDev(String did) {
		return db().rawQuery("select did, type, mac, mark, name, user from rzizigbee where did=?", new String[] { did });
	}

	/** Removes the zigbee part with this mac. */
	public boolean deleteRZIZIGBEEData(String mac) {
		// Matches by mac alone, whatever the did.
		return db().delete("rzizigbee", "mac=?", new String[] { mac }) > 0;
	}

	public boolean deleteRZIZIGBEEDataForDid(String did) {
		return db().delete("rzizigbee", "did=?", new String[] { did }) > 0;
	}

	// ---- connection mode per camera and network: 0 did, 1 nType, 2 sum

	public long addNetWorkMark(String did, String net, int type, int sum) {
		// Nothing is removed first, so calling this again for the same did and net adds another
		// row, and queryNetMarkDB then returns each of them.
		ContentValues v = values("did", did, "net", net);
		v.put("nType", type);
		v.put("sum", sum);
		return db().insert("netmark", null, v);
	}

	public Cursor queryNetMarkDB(String did, String net) {
		return db().rawQuery("select did, nType, sum from netmark where did=? and net=?", new String[] { did, net });
	}

	public boolean updateNetMarkSum(String did, String net, int sum) {
		ContentValues v = new ContentValues();
		v.put("sum", sum);
		// False when no row has this did and net, that is, before addNetWorkMark has stored one.
		return db().update("netmark", v, "did=? and net=?", new String[] { did, net }) > 0;
	}

	public boolean updateNetMarkType(String did, String net, int type) {
		ContentValues v = new ContentValues();
		v.put("nType", type);
		return db().update("netmark", v, "did=? and net=?", new String[] { did, net }) > 0;
	}

	// ---- pictures and videos

	public long createSensorPic(String did, String path, String type, String date) {
		return db().insert("sensorpic", null, values("did", did, "path", path, "type", type, "date", date));
	}

	public Cursor querySensorPictureByDate(String did, String date, String type) {
		// The date is compared as an exact string, so it must be written in the same format it was
		// stored in.
		return db().rawQuery("select _id, did, path, type, date from sensorpic where did=? and date=? and type=?",
				new String[] { did, date, type });
	}

	public long createVideoOrPic(String did, String path, String type, String date) {
		return db().insert("videopic", null, values("did", did, "path", path, "type", type, "date", date));
	}

	public Cursor queryVideoOrPictureByDate(String did, String date, String type) {
		return db().rawQuery("select _id, did, path, type, date from videopic where did=? and date=? and type=?",
				new String[] { did, date, type });
	}

	public long insertAlarmLogToDB(String did, String info, String date) {
		return db().insert("alarmlog", null, values("did", did, "info", info, "date", date));
	}

	/** The camera's stored alarm logs (info, date), newest first. */
	public Cursor queryAlarmLog(String did) {
		// The autoincrement _id grows with each insert, so descending _id gives the newest logs
		// first.
		return db().rawQuery("select info, date from alarmlog where did=? order by _id desc", new String[] { did });
	}
}
