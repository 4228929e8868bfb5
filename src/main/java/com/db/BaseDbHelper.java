/*
 * Builds SQLite tables from bean objects by reflection. Each BeanTable in the list given at
 * construction becomes one table named by getTableName. Each table has an _id autoincrement key,
 * an updatetime timestamp, and one column for every public setter that takes an int, String or
 * long. onCreate runs createTables. onUpgrade empties the first bean's table and runs createTables
 * again, which only creates tables not yet listed in sqlite_master, so existing tables keep their
 * old columns.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beans.BeanTable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据库操作类,可以控制默认多个表
 */
public class BaseDbHelper extends SQLiteOpenHelper{
	
	/**
	 * Raw list of BeanTable instances. The constructor replaces it with its argument, so it can
	 * end up null, which both createTables and onUpgrade check.
	 */
	ArrayList tables = new ArrayList();
	
	public BaseDbHelper(Context context, ArrayList tables , String dbName) {
		// The version is fixed at 1 for helpers built with this constructor.
		super(context, dbName, null, 1);
		setTables(tables);
	}
	
	public BaseDbHelper(Context context, ArrayList tables ,String dbName,int dbVersion) {
		super(context, dbName, null, dbVersion);
		setTables(tables);
	}

	/**
	 * 设置数据库表
	 */
	private void setTables(ArrayList tables){
		this.tables = tables;
	}
	
	/**
	 * 创建表
	 */
	void createTables(SQLiteDatabase db){
		if(tables != null){
			BeanTable  tableBean = null; 
			// Matched against Method.toString() text, which ends in forms like
			// '.setUrl(java.lang.String)': a dot, 'set', an uppercase letter, word characters,
			// then a non-empty parameter list. Getters and setters with no parameters never match.
			Pattern pattern = Pattern.compile(".set[A-Z]\\w+\\(.+\\)");
			Iterator beanIterator = tables.iterator();
			while (beanIterator.hasNext()) {
				tableBean = (BeanTable ) beanIterator.next();
				
				try {
					String className = tableBean.getClass().getName();
					Class databaseRecorder = Class.forName(className);
						Method[] methods = databaseRecorder.getMethods();
						StringBuffer buffer = new StringBuffer();
						// Every table starts with _id and updatetime before any bean columns; the
						// opening parenthesis is closed only when at least one setter matched.
						buffer.append("create table "+tableBean.getTableName()+"(_id INTEGER primary key autoincrement,updatetime date default CURRENT_TIMESTAMP");
						int foundIndex = 0;
						int dotIndex = 0;
						String filed = null;
						boolean isFind = false;
						Matcher matcher = null;
						Method method = null;
						// Example: for '...setUrl(java.lang.String)', lastIndexOf(".set") + 4
						// points at 'U' and lastIndexOf("(") ends the name, so filed is 'Url' and
						// the column is 'Url varchar(20)'. setId(int) adds no column because _id
						// already keys the row, and setters of other parameter types match but add
						// nothing.
						for (int i = 0, length = methods.length; i < length; i++) {
							method = methods[i];
							matcher = pattern.matcher(method.toString());
							if (matcher.find()) {
								isFind = true;
								foundIndex = method.toString().lastIndexOf("(");
								dotIndex = method.toString().lastIndexOf(".set");
								filed = method.toString().substring(dotIndex + 4,foundIndex);
								if(!filed.equalsIgnoreCase("id") && method.toString().endsWith("set"+filed+"(int)")){
									buffer.append("," + filed + " integer ");
								}
								else if(method.toString().endsWith("set"+filed+"(java.lang.String)")){
									buffer.append("," + filed + " varchar(20)");
								}
								else if(method.toString().endsWith("set"+filed+"(long)")){
									buffer.append("," + filed + " long");
								}
								
							}
						}
						
						// isFind is set by any matched setter, even one that added no column; the
						// sqlite_master lookup keeps an existing table from being created twice.
						if(isFind){
							buffer.append(")");
							Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name='"+tableBean.getTableName()+"' limit 1", null);
							if(cursor != null){
								if(!cursor.moveToNext()){
									db.execSQL(buffer.toString());
								}
								cursor.close();
							}
							else{
								db.execSQL(buffer.toString());
							}
						}
					
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 默认创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}
	
	/**
	 * 升级数据库时，清空第一张表的数据并创建缺少的表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the rows of the first bean's table are deleted; the table itself stays, and all
		// other tables keep their data.
		if(tables != null && tables.size() > 0){
			db.delete(((BeanTable) tables.get(0)).getTableName(), null, null);
			System.out.println("delete");
		}
		createTables(db);
	}
	
}
