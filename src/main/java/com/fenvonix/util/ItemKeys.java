package com.fenvonix.util;

import com.fenvonix.model.ItemRequest;

/**
 * Request keys: Requester stamps each reply with the key of its request, and screens compare it
 * with the key they stored when asking.
 */
public class ItemKeys {

	public static String keyOf(ItemRequest request) {
		return "item/" + request.getCode() + "/" + request.getPage() + "/" + request.getType()
				+ "/" + request.getSize();
	}

	/**
	 * A search's key, from the values Requester.search is given. The item the search is made for
	 * (id) is not part of it: every search with the same values gets the same reply.
	 */
	public static String searchKey(String category, String order, String type, String keyword,
			String extra, int page, int id) {
		return "search/" + category + "/" + order + "/" + type + "/" + keyword + "/" + extra + "/"
				+ page;
	}
}
