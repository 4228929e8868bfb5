package com.fenvonix.model;

/**
 * Describes one catalogue page: the page or list code, the page number, the item type and the page
 * size. "0" means the whole page or any type.
 */
public class ItemRequest {

	String code;
	String page;
	String type;
	String size;

	public ItemRequest(String code, String page, String type, String size) {
		this.code = code;
		this.page = page;
		this.type = type;
		this.size = size;
	}

	/** The same request as the four-value form with page size "0", so both give one key. */
	public ItemRequest(String code, String page, String type) {
		this(code, page, type, "0");
	}

	public ItemRequest(int id, int page, String type) {
		this(String.valueOf(id), String.valueOf(page), type);
	}

	public String getCode() {
		return code;
	}

	public String getPage() {
		return page;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}
}
