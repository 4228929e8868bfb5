/*
 * Downloads a page description as text, parses its "views" array into BeanView elements in array
 * order, and passes the list, or null, to the callback on the thread that runs it.
 */
package com.fenvonix.request;

import android.content.Context;

import com.beans.BeanView;
import com.velrelor.ImageDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a page description ({"views":[{type, img, img2, text, url, x, y, w, h}, ...]} on one
 * line) and hands its elements to the callback.
 */
public class PageRequest implements Runnable {

	Context context;
	String url;
	PageCallback callback;

	public PageRequest(Context context, String url, PageCallback callback) {
		this.context = context;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		String text = new ImageDownloader().fetchText(url);
		ArrayList<BeanView> views = null;
		// A failed fetch skips parsing, so the callback receives null.
		if (text != null) {
			try {
				JSONArray items = new JSONObject(text).getJSONArray("views");
				views = new ArrayList<BeanView>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject v = items.getJSONObject(i);
					views.add(new BeanView(v.optString("type"), v.optString("img"),
							v.optString("img2"), v.optString("text"), v.optString("url"),
							v.optInt("x"), v.optInt("y"), v.optInt("w"), v.optInt("h")));
				}
			} catch (JSONException e) {
				// A parse error discards any elements already added, so the callback never sees a
				// partial page.
				views = null;
			}
		}
		callback.onPageLoaded(views);
	}
}
