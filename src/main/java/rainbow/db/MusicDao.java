/*
 * Runs music-table operations on music.db, chosen by a numeric code passed to execute, which
 * builds a new helper, writable database and transaction per call. Category 3 rows keep a manual
 * order through FlagOrder: new or moved rows take one less than the current smallest value, so
 * they sort first. Other categories are read newest _id first. A category 1 request also covers
 * category 2 for both reads and deletes, and reads are capped at AppConfig.cacheLimit rows.
 */
package rainbow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.DbUtils;

import java.util.ArrayList;

import rainbow.bean.BeanMusic;
import rainbow.config.AppConfig;

public class MusicDao extends DbUtils {

	// Opens the music database and runs the operation selected by type
	public static synchronized Object execute(Context context, Object bean, int type) {
		ArrayList seq = new ArrayList();
		seq.add(new BeanMusic());
		MusicDatabase helper = new MusicDatabase(context, seq);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		// A mismatched bean type on a write code, or an unknown code, does nothing and returns
		// null. Code 100 casts without a check, so its bean must be a non-null Integer.
		switch (type) {
		case 101:
			if ((bean instanceof BeanMusic))
				insertMusic(db, (BeanMusic) bean);
			break;
		case 104:
			if ((bean instanceof Integer))
				deleteMusic(db, (Integer) bean);
			break;
		case 103:
			if ((bean instanceof BeanMusic))
				updateFlagOrder(db, (BeanMusic) bean);
			break;
		case 102:
			if ((bean instanceof BeanMusic))
				prependMusic(db, (BeanMusic) bean);
			break;
		case 105:
			if ((bean instanceof Integer)) {
				deleteByCategory(db, (Integer) bean);
			}
			break;
		case 100:
			return queryByCategory(db, ((Integer) bean).intValue());
		}
		closeDatabase(db);
		return null;
	}

	private static ArrayList queryByCategory(SQLiteDatabase db, int category) {
		Cursor cursor;
		// Category 3 sorts ascending by FlagOrder, with ties broken by _id; categories 1 and 2 are
		// read together, newest first.
		if (category == 3) {
			cursor = db.rawQuery(new StringBuilder().append("select * from music where Category=").append(category)
					.append(" order by FlagOrder,_id limit ").append(AppConfig.cacheLimit).toString(), null);
		} else {
			if (category == 1)
				cursor = db.rawQuery(new StringBuilder().append("select * from music where Category=1 or Category=2").append(" ")
						.append(" order by _id desc limit ").append(AppConfig.cacheLimit).toString(), null);
			else
				cursor = db.rawQuery(new StringBuilder().append("select * from music where Category=").append(category)
						.append(" ").append(" order by _id desc limit ").append(AppConfig.cacheLimit).toString(), null);
		}
		ArrayList list = new ArrayList();
		BeanMusic bean = new BeanMusic();
		while (cursor.moveToNext()) {
			BeanMusic item = (BeanMusic) cursorToBean(cursor, new BeanMusic(),
					bean.getMapFileds());
			list.add(item);
		}
		closeCursor(cursor);
		closeDatabase(db);
		return list;
	}

	private static void insertMusic(SQLiteDatabase db, BeanMusic bean) {
		// For category 1 or 2 with a nonzero MusicId, every earlier row with that MusicId, in any
		// category, is deleted first, so inserting song 42 twice leaves one row. MusicId 0 skips
		// this step and always adds a row.
		if ((bean.getMusicId() != 0) && ((bean.getCategory() == 2) || (bean.getCategory() == 1))) {
			db.delete("music", "MusicId=?", new String[]{
					new StringBuilder().append(bean.getMusicId()).toString()});
		}
		insertBean(db, bean);
		closeDatabase(db);
	}

	private static void deleteMusic(SQLiteDatabase db, int id) {
		db.delete("music", new StringBuilder().append("_id=").append(id).toString(), null);
		closeDatabase(db);
	}

	/**
	 * Sets the bean's FlagOrder to the smallest category 3 value minus one, whatever category the
	 * bean has. Example: a smallest value of -2 gives -3, so the bean sorts first; an empty
	 * category 3 leaves the order at 0.
	 */
	private static void prependMusic(SQLiteDatabase db, BeanMusic bean) {
		Cursor cursor = db.rawQuery("select FlagOrder from music where Category=3  order by FlagOrder limit 1", null);
		int order = 0;
		while (cursor.moveToNext()) {
			order = cursor.getInt(0) - 1;
		}
		closeCursor(cursor);
		bean.setFlagOrder(order);
		insertBean(db, bean);
		closeDatabase(db);
	}

	private static void deleteByCategory(SQLiteDatabase db, int category) {
		if (category == 1)
			db.delete("music", "Category = " + category + " or Category=2", null);
		else
			db.delete("music", "Category = " + category, null);
		closeDatabase(db);
	}

	/**
	 * Uses the same computation as prependMusic, but applies it to the existing row with the
	 * bean's _id, moving that row ahead of every other category 3 row.
	 */
	private static void updateFlagOrder(SQLiteDatabase db, BeanMusic bean) {
		Cursor cursor = db.rawQuery("select FlagOrder from music where Category=3  order by FlagOrder limit 1", null);
		int order = 0;
		while (cursor.moveToNext()) {
			order = cursor.getInt(0) - 1;
		}
		closeCursor(cursor);
		ContentValues values = new ContentValues();
		values.put("FlagOrder", Integer.valueOf(order));
		db.update("music", values, "_id=?", new String[]{
				new StringBuilder().append(bean.getId()).toString()});
		closeDatabase(db);
	}
}
