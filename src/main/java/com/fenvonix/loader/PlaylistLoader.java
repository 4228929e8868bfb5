package com.fenvonix.loader;

import android.content.Context;

import com.fenvonix.net.Requester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Sizes of the catalogues the player pages through (Requester.requestItems).
 */
public class PlaylistLoader {

	Context context;

	public PlaylistLoader(Context context) {
		this.context = context;
	}

	/**
	 * How many items the catalogue of a type holds (the total of a search with no keyword); 0
	 * when the server does not answer within 10 s. The caller waits: the request itself runs on
	 * a thread of its own.
	 */
	public int countItems(final String type) {
		ExecutorService worker = Executors.newSingleThreadExecutor();
		try {
			return worker.submit(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					JSONObject tables = new JSONObject().put("req_search", new JSONArray()
							.put(new JSONObject().put("keyword", "").put("type", type)
									.put("page_num", "1").put("page_size", "1")));
					JSONObject reply = Requester.post(context, "search", tables);
					JSONArray head = reply == null ? null : reply.optJSONArray("resp_search");
					return head == null ? 0 : head.getJSONObject(0).optInt("total");
				}
			}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			return 0;
		} finally {
			worker.shutdownNow();
		}
	}
}
