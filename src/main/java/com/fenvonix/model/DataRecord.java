package com.fenvonix.model;

import java.io.Serializable;

/**
 * One tile of a content page: its target, place, caption and image.
 */
public class DataRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	String id = "";
	String type = "";
	String action = "";
	String label = "";
	String imageUrl = "";
	String message = "";
	String content = "";
	int x, y, width, height;

	public DataRecord(String id, String type, String action, String label, String imageUrl,
			int x, int y, int width, int height) {
		this.id = id;
		this.type = type;
		this.action = action;
		this.label = label;
		this.imageUrl = imageUrl;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Target id: a song, singer, song list or activity, as getType tells. */
	public String getId() {
		return id;
	}

	/** "1" MV, "2" ych, "3" KTV song; "4" singer; "5" song list; "6" activity. */
	public String getType() {
		return type;
	}

	/** What OK does: "2" play, "3" open the list, "5" web page, "7" KTV player, "" nothing. */
	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** The play locator the player splits on "|": for a song, the address it plays from. */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Design px (1280x720). */
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** A song tile (MV, ych or KTV) plays; every other tile opens a screen. */
	public boolean isSong() {
		return "1".equals(type) || "2".equals(type) || "3".equals(type);
	}
}
