/*
 * Runs message-table operations on message.db, chosen by a numeric code passed to execute. Each
 * call builds a new MessageDatabase with a one-bean list and version 2, opens it writable and
 * begins a transaction before dispatching. Write branches insert a row, lower one row's count or
 * delete every row, and then return null; query branches return their result directly. Each
 * time-based query keeps only rows whose tstart-to-tend window, inclusive at both ends, contains
 * the current server time.
 */
package rainbow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.DbUtils;

import java.util.ArrayList;

import rainbow.bean.BeanMessage;
import rainbow.dispatch.TimeUtils;

public class MessageDao extends DbUtils {

	private static void clearMessages(SQLiteDatabase db) {
		db.delete("message", null, null);
		closeDatabase(db);
	}

	// Opens the message database and runs the operation selected by type
	public static synchronized Object execute(Context context, Object bean, int type) {
		// Each call builds its own helper and connection, and nothing is kept between calls.
		ArrayList seq = new ArrayList();
		seq.add(new BeanMessage());
		MessageDatabase helper = new MessageDatabase(context, seq, 2);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		// Codes: 101 insert, 102 decrement count, 107 clear, 100 max messageId, and 103 to 106 are
		// time-window queries. A wrong bean type for 101 or 102, or an unknown code, falls through
		// to closeDatabase and returns null.
		switch (type) {
		case 101:
			if ((bean instanceof BeanMessage))
				insertMessage(db, (BeanMessage) bean);
			break;
		case 100:
			return queryMaxMessageId(db);
		case 107:
			clearMessages(db);
			break;
		case 106:
			return queryOtherMessages(db);
		case 102:
			if ((bean instanceof Integer))
				decrementCount(db, (Integer) bean);
			break;
		case 104:
			return queryBannerMessages(db);
		case 105:
			return queryStartupMessage(db);
		case 103:
			return queryPromoMessage(db);
		}
		closeDatabase(db);
		return null;
	}

	/**
	 * Nothing stops count from going below zero. A row at count 1 drops to 0 here, after which the
	 * stype 4 and stype 2 queries (count>0) skip it, but the stype 1 query (count>=0) still
	 * returns it.
	 */
	private static void decrementCount(SQLiteDatabase db, Integer id) {
		String sql = new StringBuilder().append("update message set count=count-1 where _id=")
				.append(id).toString();
		db.execSQL(sql);
		closeDatabase(db);
	}

	/**
	 * Returns at most one stype 4 row with count left, or null. Example: at server time 1000, a
	 * row with tstart 900, tend 1200 and count 2 matches; the same row with tend 999 would not.
	 */
	private static BeanMessage queryPromoMessage(SQLiteDatabase db) {
		long currentTime = TimeUtils.getServerTime();
		BeanMessage bean = new BeanMessage();
		BeanMessage result = null;
		Cursor cursor = db.rawQuery(new StringBuilder().append("select * from message  where stype=4 and tend>=")
				.append(currentTime).append(" and tstart<=").append(currentTime)
				.append(" and count>0 limit 1").toString(), null);

		while (cursor.moveToNext()) {
			result = (BeanMessage) cursorToBean(cursor, new BeanMessage(), bean.getMapFileds());
		}
		closeCursor(cursor);
		closeDatabase(db);
		return result;
	}

	/**
	 * Unlike the single-row queries, this returns every matching stype 2 row, and an empty list
	 * rather than null when none match.
	 */
	private static ArrayList queryBannerMessages(SQLiteDatabase db) {
		ArrayList adList = new ArrayList();
		long currentTime = TimeUtils.getServerTime();
		Cursor cursor = db.rawQuery(new StringBuilder().append("select * from message  where stype=2 and tend>=")
				.append(currentTime).append(" and tstart<=").append(currentTime)
				.append(" and count>0").toString(), null);
		BeanMessage bean = new BeanMessage();
		while (cursor.moveToNext()) {
			BeanMessage ad = (BeanMessage) cursorToBean(cursor, new BeanMessage(),
					bean.getMapFileds());
			adList.add(ad);
		}
		closeCursor(cursor);
		closeDatabase(db);
		return adList;
	}

	private static BeanMessage queryStartupMessage(SQLiteDatabase db) {
		long currentTime = TimeUtils.getServerTime();
		Cursor cursor = db.rawQuery(new StringBuilder().append("select * from message  where stype=1 and tend>=")
				.append(currentTime).append(" and tstart<=").append(currentTime)
				.append(" and count>=0 limit 1").toString(), null);

		BeanMessage bean = new BeanMessage();
		BeanMessage result = null;
		while (cursor.moveToNext()) {
			result = (BeanMessage) cursorToBean(cursor, new BeanMessage(), bean.getMapFileds());
		}
		closeCursor(cursor);
		closeDatabase(db);
		return result;
	}

	/**
	 * There is no count filter here, so rows with a count of zero or below still come back.
	 */
	private static ArrayList queryOtherMessages(SQLiteDatabase db) {
		ArrayList list = new ArrayList();
		long currentTime = TimeUtils.getServerTime();
		Cursor cursor = db.rawQuery(new StringBuilder().append("select * from message  where stype!=1 and stype!=2 and tend>=")
				.append(currentTime).append(" and tstart<=").append(currentTime)
				.append(" ").toString(), null);

		BeanMessage bean = new BeanMessage();
		while (cursor.moveToNext()) {
			BeanMessage item = (BeanMessage) cursorToBean(cursor, new BeanMessage(),
					bean.getMapFileds());
			list.add(item);
		}
		closeCursor(cursor);
		closeDatabase(db);
		return list;
	}

	private static void insertMessage(SQLiteDatabase db, BeanMessage bean) {
		insertBean(db, bean);
		closeDatabase(db);
	}

	/**
	 * Returns the largest messageId, or null when the table is empty; getInt(0) reads the only
	 * selected column.
	 */
	private static Integer queryMaxMessageId(SQLiteDatabase db) {
		Integer maxId = null;
		Cursor cursor = db.rawQuery("select messageId from message  order by messageId desc limit 1", null);
		while (cursor.moveToNext()) {
			maxId = Integer.valueOf(cursor.getInt(0));
		}
		closeCursor(cursor);
		closeDatabase(db);
		return maxId;
	}
}
