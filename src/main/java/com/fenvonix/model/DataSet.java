package com.fenvonix.model;

import java.io.Serializable;

/**
 * One playable item (a song or an episode). The second payload of a type-5 event and the items of
 * a type-7/22 list; the "MusicBean" extra of the player.
 */
public class DataSet implements Serializable {

	private static final long serialVersionUID = 1L;

	int itemId;
	String label = "";
	String singer = "";
	String url = "";
	/** The song's kind ("1" MV, "2" ych, "3" KTV) or "4" for a singer, as DataRecord.getType. */
	String type = "";
	String contentHead = "";
	String contentMiddle = "";
	String contentTail = "";

	public DataSet() {
	}

	public DataSet(int itemId, String label, String singer, String type) {
		this.itemId = itemId;
		this.label = label;
		this.singer = singer;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public int getItemId() {
		return itemId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSinger() {
		return singer;
	}

	/**
	 * The address to play: the one the server gave for this item, else the play locator's head
	 * (a song record's content); "" when there is neither.
	 */
	public String getUrl() {
		if (url != null && url.length() > 0) {
			return url;
		}
		return contentHead != null ? contentHead : "";
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The parts of a play locator "head|middle|tail" (DataRecord.getContent). */
	public void setContentHead(String contentHead) {
		this.contentHead = contentHead;
	}

	public void setContentMiddle(String contentMiddle) {
		this.contentMiddle = contentMiddle;
	}

	public void setContentTail(String contentTail) {
		this.contentTail = contentTail;
	}
}
