package com.fenvonix.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One reply or notice delivered to the screen in front (AppConfig.callback). getType tells which
 * payload it carries; getKey is ItemKeys.keyOf of the request it answers.
 */
public class MediaEvent {

	/** A request failed; getMessage says why. */
	public static final int ERROR = 1;
	/** A record and its item (getRecord, getDataSet). */
	public static final int RECORD = 5;
	/** A page of records by slot (getRecordMap). */
	public static final int PAGE = 6;
	/** A list's first page (getItems). */
	public static final int LIST = 7;
	/** A further page of a list (getItems, getIndex). */
	public static final int LIST_PAGE = 22;
	/** A group to load (getGroupId). */
	public static final int GROUP = 41;
	/** The size of a file being downloaded (getSize). */
	public static final int DOWNLOAD_SIZE = 31;
	/** Bytes of a download part on disk so far (getIndex = part, getSize = bytes). */
	public static final int DOWNLOAD_PROGRESS = 32;
	/** A download stopped (getIndex = ImageDownloader state: 4 network, other file). */
	public static final int DOWNLOAD_FAILED = 33;

	int type;
	String key = "";
	HashMap<Integer, DataRecord> recordMap = null;
	DataRecord record = null;
	DataSet dataSet = null;
	ArrayList<DataSet> items = null;
	Integer index = null;
	String groupId = "";
	String message = "";
	long size;
	/** A remote command's number: 52 media action, 53 seek step or percent, 56 volume action. */
	int action;
	/** 41: the playable address found for the request's key (a cloud id). */
	String newUrl = "";

	public MediaEvent(int type, String key) {
		this.type = type;
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public HashMap<Integer, DataRecord> getRecordMap() {
		return recordMap;
	}

	public void setRecordMap(HashMap<Integer, DataRecord> recordMap) {
		this.recordMap = recordMap;
	}

	public DataRecord getRecord() {
		return record;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public ArrayList<DataSet> getItems() {
		return items;
	}

	public void setItems(ArrayList<DataSet> items) {
		this.items = items;
	}

	/** Page or part index; null for a whole list. */
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getNewUrl() {
		return newUrl;
	}

	public void setNewUrl(String newUrl) {
		this.newUrl = newUrl;
	}
}
