/*
 * Base for table beans. Each subclass passes its table name, and column names are read by
 * reflection from public single-argument setters, grouped by parameter type. Id comes from setId
 * here.
 */
package com.beans;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库表对应的bean基类。每个公有的 setXxx(int|String|long) 方法对应表中的一列 Xxx，
 * 所以子类不要声明别的公有setter。
 */
public class BeanTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tableName;

	private int id;

	public BeanTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 所有字段名，例如 setLocalPath(String) 给出 LocalPath；包括 Id。
	 */
	public ArrayList<String> getFileds() {
		ArrayList<String> fileds = new ArrayList<String>();
		// Neither HashMap iteration nor getMethods has a fixed order, so the column order returned
		// is not fixed.
		for (ArrayList<String> names : getMapFileds().values()) {
			fileds.addAll(names);
		}
		return fileds;
	}

	/**
	 * 字段名按参数类型分组，键为 int.class、String.class、long.class。
	 */
	public HashMap<Class<?>, ArrayList<String>> getMapFileds() {
		HashMap<Class<?>, ArrayList<String>> map = new HashMap<Class<?>, ArrayList<String>>();
		// getMethods also returns inherited public methods, so BeanTable's own setId adds Id to
		// every subclass.
		for (Method method : getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			// The pattern needs an uppercase letter and at least one more word character after
			// "set", so a setter named like setX is skipped.
			if (types.length != 1 || !method.getName().matches("set[A-Z]\\w+"))
				continue;
			Class<?> type = types[0];
			// Setters taking any other type, such as boolean or Integer, add no column.
			if (type == int.class || type == String.class || type == long.class) {
				if (!map.containsKey(type))
					map.put(type, new ArrayList<String>());
				map.get(type).add(method.getName().substring(3));
			}
		}
		return map;
	}
}
