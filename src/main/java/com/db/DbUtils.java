/*
 * Converts between BeanTable objects and SQLite rows by calling get and set methods built from
 * field names, and offers helpers to close cursors and databases. toContentValues reads getters
 * for the names from getFileds. cursorToBean calls setters grouped by parameter type in a map.
 * insertBean feeds toContentValues into SQLiteDatabase.insert. closeDatabase commits and ends a
 * transaction, so it needs one already begun on that handle.
 */
package com.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beans.BeanTable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 数据库操作的工具类
 */
public class DbUtils {

	/**
	 * 将bean对象,转化成数据库操作需要的ContentValues对象
	 */
	public static ContentValues toContentValues(BeanTable  bean) {
		// Never returns null: a null bean gives an empty ContentValues, and a reflection failure
		// stops the loop with whatever was put so far.
		ContentValues contentValues = new ContentValues();
		if(bean != null){
			ArrayList<String> fileds = bean.getFileds();
			Class<?> beanClass = bean.getClass();
			try {
				Method getMethod = null;
				String filedName = null;
				Iterator<String> iterator = fileds.iterator();
				while(iterator.hasNext()){
					filedName = iterator.next();
					// id is left out so inserts let the _id autoincrement key assign it.
					if(filedName.equalsIgnoreCase("id")) continue;
					getMethod = beanClass.getMethod("get"+filedName);
					// Null values and values that are not Integer, String or Long are left out.
					// invoke boxes a primitive int getter's result, so the Integer.class test is
					// the one that matches.
					if(getMethod.invoke(bean, null) != null){
						if(getMethod.invoke(bean, null).getClass() == Integer.class || getMethod.invoke(bean, null).getClass() == int.class){
							contentValues.put(filedName, (Integer) getMethod.invoke(bean, null));
						}
						else if(getMethod.invoke(bean, null).getClass() == String.class){
							contentValues.put(filedName, (String) getMethod.invoke(bean, null));
						}
						else if(getMethod.invoke(bean, null).getClass() == Long.class){
							contentValues.put(filedName, (Long) getMethod.invoke(bean, null));
						}
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contentValues;
	}

	/**
	 * 赋值给当前bean属性值，由于前缀都是set和get，所以只要传入bean的字段名就可以了
	 */
	public static BeanTable  cursorToBean(Cursor cursor,  BeanTable  bean,
			HashMap<Class<?>, ArrayList<String>> beanFiledMap) {
		
		// The map key selects the setter parameter type (int, String or long), and other keys are
		// ignored. In the int list, a null name or 'id' in any case is read from the _id column
		// through setId instead.
		Class<?> beanClass = bean.getClass();
		try {
			Iterator<Entry<Class<?>, ArrayList<String>>> iterator = beanFiledMap
					.entrySet().iterator();
			Entry<Class<?>, ArrayList<String>> next = null;
			while (iterator.hasNext()) {
				Method setMethod = null;
				next = iterator.next();
				Class<?> classKey = next.getKey();
				ArrayList<String> filedList = next.getValue();
				if (classKey == int.class ) {
					Iterator<String> listIterator = filedList.iterator();
					String filedValue = null;
					while (listIterator.hasNext()) {
						filedValue = listIterator.next();
						if(filedValue != null && !filedValue.equalsIgnoreCase("id")){
							setMethod = beanClass.getMethod("set" + filedValue,
									int.class);
							// getColumnIndex returns -1 for an absent column; the resulting cursor
							// exception is caught below and stops filling at that field.
							setMethod.invoke(bean, cursor.getInt(cursor
									.getColumnIndex(filedValue)));
						}else{
							bean.setId(cursor.getInt(cursor
									.getColumnIndex("_id")));
						}
					}

				} else if (classKey == String.class) {

					Iterator<String> listIterator = filedList.iterator();
					String filedValue = null;
					while (listIterator.hasNext()) {
						filedValue = listIterator.next();
						setMethod = beanClass.getMethod("set" + filedValue,
								String.class);
						setMethod.invoke(bean, cursor.getString(cursor
								.getColumnIndex(filedValue)));
					}
				}
				 else if (classKey == long.class) {

					Iterator<String> listIterator = filedList.iterator();
					String filedValue = null;
					while (listIterator.hasNext()) {
						filedValue = listIterator.next();
						setMethod = beanClass.getMethod("set" + filedValue,
								long.class);
						setMethod.invoke(bean, cursor.getLong(cursor
								.getColumnIndex(filedValue)));
					}
				 }
			}
		} catch (Exception e) {
			// Any reflection or cursor failure stops filling, and the partly filled bean is still
			// returned.
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Both close helpers are static synchronized, so they share the DbUtils class lock.
	 */
	public static synchronized void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static synchronized void closeDatabase(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			// Marking the transaction successful before ending it commits its changes; on a handle
			// with no open transaction this call throws.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 插入一条数据库数据
	 */
	public static void insertBean(SQLiteDatabase db,  BeanTable  bean) {
		db.insert(bean.getTableName(), null, toContentValues (bean));
	}
}
