package vstc.BAYI.widgets.scalabletimebarview.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.db.MsgLogBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.MsgRecordBean;
import vstc.BAYI.bean.results.MsgRecordDateBean;
import vstc.BAYI.bean.results.MsgUidBean;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.BAYI.utilss.LogTools;

/**
 * The app's one xUtils database (alarm messages, their summaries and pictures, cloud videos),
 * with the queries the screens use. A failed query answers null or an empty list.
 */
public class MyDBUtils {

	private static MyDBUtils instance;
	private final DbUtils db;
	private final Context app;

	private MyDBUtils(Context context) {
		app = context.getApplicationContext();
		db = DbUtils.create(context, "vstarcam_msg.db");
	}

	/** One per application (a new application, as each Robolectric test has, opens its own). */
	public static synchronized MyDBUtils getDbUtils(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new MyDBUtils(context);
		}
		return instance;
	}

	public DbUtils getDb() {
		return db;
	}

	/** The database file's name. */
	public String getName() {
		return db.getDbName();
	}

	public void dropTable(Class<?> type) {
		try {
			db.dropTable(type);
		} catch (DbException e) {
			LogTools.d("MyDBUtils", "dropTable " + e);
		}
	}

	public void save(Object entity) {
		try {
			db.save(entity);
		} catch (DbException e) {
			LogTools.d("MyDBUtils", "save " + e);
		}
	}

	public void saveOrUpdate(Object entity) {
		try {
			db.saveOrUpdate(entity);
		} catch (DbException e) {
			LogTools.d("MyDBUtils", "saveOrUpdate " + e);
		}
	}

	public void delete(List<?> entities) {
		try {
			db.deleteAll(entities);
		} catch (DbException e) {
			LogTools.d("MyDBUtils", "delete " + e);
		}
	}

	/** Removes every stored message row of the camera uid. */
	public void deleteFromUid(String uid) {
		Class<?>[] types = { MsgCenterDeatilsBean.class, MsgRecordBean.class, MsgUidBean.class, DbMsgCenterAbstract.class,
				MsgLogBean.class };
		for (Class<?> type : types) {
			try {
				db.delete(type, WhereBuilder.b("uid", "=", uid));
			} catch (DbException e) {
				LogTools.d("MyDBUtils", "deleteFromUid " + e);
			}
		}
	}

	private <T> T first(Selector selector) {
		try {
			return db.findFirst(selector);
		} catch (DbException e) {
			return null;
		}
	}

	private <T> List<T> all(Selector selector) {
		try {
			List<T> list = db.findAll(selector);
			return list == null ? new ArrayList<T>() : list;
		} catch (DbException e) {
			return new ArrayList<T>();
		}
	}

	public <T> List<T> findAll(Class<T> type) {
		return all(Selector.from(type));
	}

	/** Rows whose column starts with prefix (e.g. the days "yyyyMMdd" of a month "yyyyMM"), ordered by it. */
	public <T> List<T> findAll(Class<T> type, String column, boolean desc, String prefix) {
		return all(Selector.from(type).where(column, "like", prefix + "%").orderBy(column, desc));
	}

	/** Rows whose column starts with value (a day "yyyy-MM-dd" matches its times), newest first. */
	public <T> List<T> findAll2(Class<T> type, String column, String value) {
		return all(Selector.from(type).where(column, "like", value + "%").orderBy("date", true));
	}

	/** The messages of one day "yyyy-MM-dd", newest first. */
	public <T> List<T> findAllMsgList(Class<T> type, String day) {
		return findAll2(type, "date", day);
	}

	/** Rows whose column equals value. */
	public <T> List<T> findAllOnSure(Class<T> type, String column, String value) {
		return all(Selector.from(type).where(column, "=", value));
	}

	public <T> List<T> findAllOrderById(Class<T> type, String column, boolean desc) {
		return all(Selector.from(type).orderBy(column, desc));
	}

	/** Rows whose column equals value, newest orderColumn first (the cloud screen's page 0 is the newest day). */
	public <T> List<T> findAllByKey1(Class<T> type, String column, String value, String orderColumn) {
		return all(Selector.from(type).where(column, "=", value).orderBy(orderColumn, true));
	}

	public <T> T findSingleBean(Class<T> type, String column, String value) {
		return first(Selector.from(type).where(column, "=", value));
	}

	public <T> T findSingleBean(Class<T> type, String column1, String value1, String column2, String value2) {
		return first(Selector.from(type).where(column1, "=", value1).and(column2, "=", value2));
	}

	public <T> T findSingleObject(Class<T> type, String column, String value) {
		return findSingleBean(type, column, value);
	}

	public MsgCenterDeatilsBean findMsgCenterDeatilsBean(String date, String uid) {
		return findSingleBean(MsgCenterDeatilsBean.class, "date", date, "uid", uid);
	}

	public MsgRecordBean findSingleMsgRecordBean(String uid, String date, Integer num) {
		return first(Selector.from(MsgRecordBean.class).where("uid", "=", uid).and("date", "=", date).and("num", "=", num));
	}

	public MsgRecordDateBean findSingleMsgRecordDateBean(String date) {
		return findSingleBean(MsgRecordDateBean.class, "date", date);
	}

	public VideoDbBean findSingleVideo(String fileName) {
		return findSingleBean(VideoDbBean.class, "fileName", fileName);
	}
}
