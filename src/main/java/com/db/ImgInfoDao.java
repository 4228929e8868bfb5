/*
 * Runs image-info operations on the imgInfo table. dispatch opens imgData.db, begins a transaction
 * and routes an option code to one of four operations: a lookup by Url, an insert, a fetch of all
 * rows, or a delete of all rows together with their local files. On each path closeDatabase
 * commits and closes the handle once, either inside the private method or at the end of dispatch;
 * a second call sees the database closed and does nothing. The class lock serializes dispatch
 * calls.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beans.BeanImgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 项目中图片生成路径类的数据库操作
 */
public class ImgInfoDao extends DbUtils{

	/**
	 * 根据图片的url获取图片的信息
	 */
	private static BeanImgInfo queryImgInfo(SQLiteDatabase db,String imgUrl){
		// With no matching row the loop never runs, and a fresh empty BeanImgInfo is returned
		// rather than null.
		Cursor cursor = db.rawQuery("select * from imgInfo where Url=? limit 1", new String[]{imgUrl});
		BeanImgInfo bean = new BeanImgInfo();
		HashMap<Class<?>, ArrayList<String>> beanFiledMap = bean.getMapFileds();
		while(cursor.moveToNext()){
			bean = (BeanImgInfo) cursorToBean(cursor, bean, beanFiledMap);
			break;
		}
		closeCursor(cursor);
		closeDatabase(db);
		return bean;
	}
	
	/**
	 * 执行数据库操作
	 */
	public static synchronized Object dispatch(Context context,Object bean,int dbOption){
		// The helper gets only a BeanImgInfo, so imgInfo is the only table it creates.
		ArrayList newDbRecorders = new ArrayList();
		newDbRecorders.add(new BeanImgInfo());
		
		Object object = null;
		
		ImgDataHelper imgDataHelper = new ImgDataHelper(context, newDbRecorders);
		SQLiteDatabase db = imgDataHelper.getWritableDatabase();
		db.beginTransaction();
		switch (dbOption) {
		// 100 looks up by Url, with bean as a String; 101 inserts a BeanImgInfo; 102 returns all
		// rows; 103 deletes all rows. Any other code just commits and returns null.
		case 100:
			object = queryImgInfo(db, (String) bean);
			return object;
		case 101:
			if(bean instanceof BeanImgInfo){
				insertImgInfo(db, (BeanImgInfo) bean);
			}
			break;
		case 102:
			object = getAllImgInfo(db);
			return object;
		case 103:
			deleteAllImgInfo(db);
			break;
		default:
			break;
		}
		
		closeDatabase(db);
		
		return object;
	}
	
	/**
	 * 插入数据
	 */
	private static void insertImgInfo(SQLiteDatabase db,BeanImgInfo imgInfo){
		insertBean(db, imgInfo);
		closeDatabase(db);
	}
	
	/**
	 * 查询所有的图片信息
	 */
	private static ArrayList queryAllImgInfo(SQLiteDatabase db){
		ArrayList arrayList = new ArrayList();
		Cursor cursor = db.rawQuery("select * from imgInfo", null);
		HashMap<Class<?>, ArrayList<String>> beanFiledMap = new BeanImgInfo().getMapFileds();
		while(cursor.moveToNext()){
			BeanImgInfo bean = new BeanImgInfo(); 
			bean = (BeanImgInfo) cursorToBean(cursor, bean , beanFiledMap);
			arrayList.add(bean);
		}
		closeCursor(cursor);
		return arrayList;
	}
	
	/**
	 * 获取所有的图片信息
	 */
	private static ArrayList getAllImgInfo(SQLiteDatabase db){
		ArrayList arrayList = queryAllImgInfo(db);
		
		closeDatabase(db);
		
		return arrayList;
	}
	
	/**
	 * 删除所有记录后再删除对应的本地文件
	 */
	private static void deleteAllImgInfo(SQLiteDatabase db){
		// Rows are read before the delete so their localPath values are still known. Files are
		// removed only after the database is committed and closed, and missing or unwritable files
		// are skipped.
		ArrayList arrayList = queryAllImgInfo(db);
		
		db.delete("imgInfo", null, null);
		closeDatabase(db);
		
		try {
			Iterator iterator = arrayList.iterator();
			while (iterator.hasNext()) {
				BeanImgInfo imgInfo = (BeanImgInfo) iterator.next();
				if(imgInfo.getLocalPath() != null){
					File file = new File(imgInfo.getLocalPath()); 
					if(file.exists() && file.canWrite()){
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
