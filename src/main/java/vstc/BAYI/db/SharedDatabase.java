package vstc.BAYI.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One connection per database file, shared by every screen, service and worker thread that opens
 * it, so one caller's close() never cuts off another's query (LoginTokenDB, ACTOneByOneDB,
 * DatabaseUtil).
 */
public final class SharedDatabase {
	private static final Map<String, Helper> helpers = new HashMap<String, Helper>();

	private SharedDatabase() {
	}

	private static class Helper extends SQLiteOpenHelper {
		private final String[] create;

		Helper(Context context, String name, String[] create) {
			super(context, name, null, 1);
			this.create = create;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : create) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** The shared connection to the file name, its tables made by create the first time. */
	public static SQLiteDatabase open(Context context, String name, String... create) {
		synchronized (helpers) {
			String path = context.getDatabasePath(name).getPath();
			Helper helper = helpers.get(path);
			if (helper == null) {
				helper = new Helper(context, name, create);
				helpers.put(path, helper);
			}
			return helper.getWritableDatabase();
		}
	}
}
