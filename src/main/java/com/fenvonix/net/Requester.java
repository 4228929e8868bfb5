package com.fenvonix.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvonix.config.AppConfig;
import com.fenvonix.config.EventListener;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.ItemRequest;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.model.UpdateInfo;
import com.fenvonix.util.AppPaths;
import com.fenvonix.util.AppUtils;
import com.fenvonix.util.ItemKeys;
import com.listener.ProgressListener;
import com.quavimex.epgletv.activity.R;
import com.velrelor.ImageDownloader;
import com.velrelor.ImageExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fenvonix screens' link to the content server (rainbow_api). Work runs off the main thread;
 * start answers its handler, every other reply is a MediaEvent handed to AppConfig.callback on the
 * main thread. A page code or song list id may name an m_conf key instead (see configured).
 */
public class Requester {

	/** start's outcomes (Message.what): open the home page at category arg1. */
	public static final int START_HOME = 1;
	/** A newer package is offered; obj is its UpdateInfo. */
	public static final int START_UPDATE = 2;
	/** The server could not be reached. */
	public static final int START_FAILED = 3;

	/** Device id from getdid (LoadTask); sent in every request header. */
	public static String deviceId = "";

	private static String serverUrl = null;
	private static String apiBase = null;
	private static HashMap<String, String> conf = null;

	/**
	 * Version check: reads the server's configuration and tells the handler whether to go home or
	 * to offer the update it names (m_conf update "1" or "2" with url_update).
	 */
	public static void start(final Context context, final Handler handler) {
		ImageExecutor.executeThird(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> values = loadConf(context, true);
				if (values == null) {
					handler.sendEmptyMessage(START_FAILED);
					return;
				}
				String update = values.get("update");
				String url = values.get("url_update");
				if (("1".equals(update) || "2".equals(update)) && url != null && url.length() > 0) {
					handler.obtainMessage(START_UPDATE, new UpdateInfo(url)).sendToTarget();
				} else {
					handler.obtainMessage(START_HOME, 1, 0).sendToTarget();
				}
			}
		});
	}

	/**
	 * Downloads the update package into AppPaths.downloadDir. Reports DOWNLOAD_SIZE, then
	 * DOWNLOAD_PROGRESS (part 1) as bytes arrive, or DOWNLOAD_FAILED with the downloader's state.
	 */
	public static void request(final UpdateInfo info) {
		ImageExecutor.executeThird(new Runnable() {
			@Override
			public void run() {
				final String key = info.getUrl();
				String path = new File(AppPaths.downloadDir, info.getFileName()).getAbsolutePath();
				int state = new ImageDownloader().downloadFile(info.getUrl(), path,
						new ProgressListener() {
							@Override
							public void setTotalSize(long size) {
								MediaEvent e = new MediaEvent(MediaEvent.DOWNLOAD_SIZE, key);
								e.setSize(size);
								deliver(e);
							}

							@Override
							public void setDownloaded(long downloaded) {
								deliver(progress(key, downloaded));
							}
						});
				if (state == 6) {
					// A file found complete is reported without any progress call.
					deliver(progress(key, new File(path).length()));
				} else {
					MediaEvent e = new MediaEvent(MediaEvent.DOWNLOAD_FAILED, key);
					e.setIndex(state);
					deliver(e);
				}
			}
		});
	}

	/**
	 * Asks for one content page (getuilist with the request's code as gid). The reply is a PAGE
	 * event whose map holds the page's tiles by slot, a song's with the address it plays from as
	 * its content; or an ERROR event.
	 */
	public static void request(final Context context, final ItemRequest request) {
		ImageExecutor.executeThird(new Runnable() {
			@Override
			public void run() {
				String key = ItemKeys.keyOf(request);
				try {
					HashMap<String, String> values = loadConf(context, false);
					JSONObject reply = values == null ? null : post(context, "getuilist",
							table("req_getuilist", "gid", configured(values, request.getCode())));
					if (reply == null) {
						deliver(error(key, context.getString(R.string.fenvonix_net_error)));
						return;
					}
					JSONArray tiles = reply.optJSONArray("m_uilist");
					HashMap<Integer, DataRecord> page = new HashMap<Integer, DataRecord>();
					for (int i = 0; tiles != null && i < tiles.length(); i++) {
						DataRecord tile = record(tiles.getJSONObject(i), values);
						if (tile.isSong()) {
							tile.setContent(songUrl(context, tile.getId(), values));
						}
						page.put(i, tile);
					}
					MediaEvent e = new MediaEvent(MediaEvent.PAGE, key);
					e.setRecordMap(page);
					deliver(e);
				} catch (JSONException ex) {
					deliver(error(key, ex.getMessage()));
				}
			}
		});
	}

	/**
	 * Asks for one page of a song list: name is the rainbow_api request (getgedan, search,
	 * getsingersongs, getsong) and tables its request tables. The reply is an event of the given
	 * type (LIST for a first page, LIST_PAGE for a further one, with getIndex = index) whose items
	 * are the m_song rows, each with the address it plays from, or the m_singer rows (type "4") of
	 * a singer search, and whose getSize is the list's total; or an ERROR event.
	 */
	public static void requestList(final Context context, final String key, final String name,
			final JSONObject tables, final int type, final Integer index) {
		ImageExecutor.executeThird(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> values = loadConf(context, false);
				JSONArray gedan = tables.optJSONArray("req_gedan");
				try {
					if (values != null && gedan != null) {
						gedan.getJSONObject(0).put("id", configured(values,
								gedan.getJSONObject(0).optString("id")));
					}
				} catch (JSONException ex) {
					deliver(error(key, ex.getMessage()));
					return;
				}
				JSONObject reply = values == null ? null : post(context, name, tables);
				if (reply == null) {
					deliver(error(key, context.getString(R.string.fenvonix_net_error)));
					return;
				}
				ArrayList<DataSet> items = new ArrayList<DataSet>();
				JSONArray singers = reply.optJSONArray("m_singer");
				JSONArray rows = singers != null ? singers : reply.optJSONArray("m_song");
				for (int i = 0; rows != null && i < rows.length(); i++) {
					JSONObject row = rows.optJSONObject(i);
					DataSet item = new DataSet(number(row.optString("id")), row.optString("cname"),
							row.optString("names_art"), singers != null ? "4" : row.optString("ctype"));
					if (singers == null) {
						item.setUrl(row.has("url") ? row.optString("url")
								: songUrl(context, row.optString("id"), values));
					}
					items.add(item);
				}
				JSONArray head = reply.optJSONArray("resp_search");
				head = head != null ? head : reply.optJSONArray("resp_getsingersong");
				head = head != null ? head : reply.optJSONArray("m_gedan");
				MediaEvent e = new MediaEvent(type, key);
				e.setItems(items);
				e.setIndex(index);
				e.setSize(head == null ? items.size() : number(head.optJSONObject(0).optString("total")));
				deliver(e);
			}
		});
	}

	/**
	 * Sends one rainbow_api request with the request header added. Returns the reply, or null when
	 * the server is unreachable or answers with a code other than 200.
	 */
	public static JSONObject post(Context context, String name, JSONObject tables) {
		try {
			String base = apiBase(context);
			if (base == null) {
				return null;
			}
			if (!tables.has("req_getdid")) {
				String brand = context.getString(R.string.brand);
				JSONObject header = new JSONObject();
				header.put("did", deviceId);
				header.put("vcode", brand.length() > 15 ? brand.substring(0, 15) : brand);
				header.put("ver_app", AppPaths.appVersion);
				tables.put("request", new JSONArray().put(header));
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("d", tables.toString());
			String text = new ImageDownloader().postForText(base + "rainbow_api/" + name, params,
					"UTF-8", 20000, 3, true);
			if (text == null) {
				return null;
			}
			JSONObject reply = new JSONObject(text);
			JSONArray ret = reply.optJSONArray("ret");
			if (ret == null || !"200".equals(ret.getJSONObject(0).optString("code"))) {
				return null;
			}
			return reply;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A search (req_search keyword, type, page): the reply is a LIST event keyed
	 * ItemKeys.searchKey of the same values. category, order and extra are not sent; they tell
	 * searches apart.
	 */
	public static void search(Context context, String category, String order, int page,
			int pageSize, String type, String keyword, String extra) {
		String key = ItemKeys.searchKey(category, order, type, keyword, extra, page, 0);
		requestList(context, key, "search", search(type, keyword, page, pageSize),
				MediaEvent.LIST, null);
	}

	/**
	 * Item n (the request's code) of the catalogue of the request's type: every song in order (a
	 * search with no keyword). The reply is a LIST_PAGE event keyed ItemKeys.keyOf(request), the
	 * item's playlist in its items (that one song); getSize is the catalogue's size.
	 */
	public static void requestItems(Context context, ItemRequest request) {
		requestList(context, ItemKeys.keyOf(request), "search",
				search(request.getType(), "", Integer.parseInt(request.getCode()), 1),
				MediaEvent.LIST_PAGE, Integer.valueOf(request.getPage()));
	}

	private static JSONObject search(String type, String keyword, int page, int pageSize) {
		try {
			return new JSONObject().put("req_search", new JSONArray().put(new JSONObject()
					.put("keyword", keyword).put("type", type).put("page_num", "" + page)
					.put("page_size", "" + pageSize)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Where a cloud id plays from: the address the content server gives for it (songUrl). The
	 * reply is a GROUP (41) event keyed with the id, getNewUrl the address; or an ERROR event.
	 */
	public static void resolvePlayUrl(final Context context, final String cloudId) {
		ImageExecutor.executeThird(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> values = loadConf(context, false);
				String url = values == null ? "" : songUrl(context, cloudId, values);
				if (url.length() == 0) {
					deliver(error(cloudId, context.getString(R.string.fenvonix_net_error)));
					return;
				}
				MediaEvent e = new MediaEvent(MediaEvent.GROUP, cloudId);
				e.setNewUrl(url);
				deliver(e);
			}
		});
	}

	/**
	 * The address a song plays from, as the server gives it (getsong with the song's id and the
	 * configured song_rate: m_song url); "" when it gives none.
	 */
	static String songUrl(Context context, String id, HashMap<String, String> values) {
		try {
			JSONObject reply = post(context, "getsong", new JSONObject().put("req_getsong",
					new JSONArray().put(new JSONObject().put("id", id).put("rate",
							values.get("song_rate")))));
			JSONArray songs = reply == null ? null : reply.optJSONArray("m_song");
			return songs == null ? "" : songs.getJSONObject(0).optString("url");
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * A page code or list id that names an m_conf key ("key", or "key:n" for the n-th of the
	 * key's comma-separated ids) is the id configured there; any other stands for itself.
	 */
	static String configured(HashMap<String, String> values, String id) {
		String[] ref = id.split(":");
		String value = values.get(ref[0]);
		if (value == null) {
			return id;
		}
		String[] ids = value.split(",");
		int n = ref.length > 1 ? number(ref[1]) : 0;
		return n < ids.length ? ids[n].trim() : "";
	}

	/** Tells the server a play started or ended (tag "start" or "end"): a log line. */
	public static void reportPlayState(Context context, String tag, int mediaId, String url) {
		log(context, "play", tag, "" + mediaId, url);
	}

	/**
	 * One statistics line to the server's log address (m_conf url_log): GET
	 * url_log/log?part/part/..., each part URL-encoded. Sent in the background; lost when the
	 * server cannot be reached.
	 */
	public static void log(final Context context, final String... parts) {
		ImageExecutor.executeThird(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> values = loadConf(context, false);
				if (values == null || values.get("url_log") == null) {
					return;
				}
				StringBuilder line = new StringBuilder(values.get("url_log")).append("/log?");
				try {
					for (int i = 0; i < parts.length; i++) {
						line.append(i == 0 ? "" : "/").append(
								java.net.URLEncoder.encode(String.valueOf(parts[i]), "UTF-8"));
					}
				} catch (java.io.UnsupportedEncodingException e) {
					return;
				}
				new ImageDownloader().fetchText(line.toString());
			}
		});
	}

	/** {name:[{field:value}]}, one record of one field. */
	public static JSONObject table(String name, String field, String value) throws JSONException {
		return new JSONObject().put(name, new JSONArray().put(new JSONObject().put(field, value)));
	}

	/**
	 * The API base named by the first line at the server address. Found again when that address
	 * changes.
	 */
	private static synchronized String apiBase(Context context) {
		String url = AppConfig.serverUrl != null ? AppConfig.serverUrl
				: context.getString(R.string.server_url);
		if (apiBase == null || !url.equals(serverUrl)) {
			String base = new ImageDownloader().fetchText(url);
			if (base == null || base.trim().length() == 0) {
				return null;
			}
			base = base.trim();
			apiBase = base.endsWith("/") ? base : base + "/";
			serverUrl = url;
			conf = null;
		}
		return apiBase;
	}

	/** m_conf as a map, read once or again when fresh is set; null when unreachable. */
	private static synchronized HashMap<String, String> loadConf(Context context, boolean fresh) {
		if (conf != null && !fresh && apiBase(context) != null) {
			return conf;
		}
		JSONObject reply = post(context, "getconfigure", new JSONObject());
		JSONArray rows = reply == null ? null : reply.optJSONArray("m_conf");
		if (rows == null) {
			return null;
		}
		HashMap<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			values.put(row.optString("ckey"), row.optString("cval"));
		}
		conf = values;
		return values;
	}

	/** A tile of m_uilist, with its image address built from url_img and img_mode. */
	private static DataRecord record(JSONObject tile, HashMap<String, String> values) {
		String id = tile.optString("eid");
		String type = tile.optString("ctype");
		String w = tile.optString("w0");
		String h = tile.optString("h0");
		String size = "_w" + w + "_h" + h + ".png";
		String img = values.get("url_img");
		int mode = 1;
		try {
			mode = Integer.parseInt(values.get("img_mode"));
			int folder = Integer.parseInt(id) % mode;
			if ("4".equals(type)) {
				img += "/singer/" + folder + "/" + id + size;
			} else if ("5".equals(type)) {
				img += "/group/" + id + size;
			} else if ("6".equals(type)) {
				img += "/activity/" + id + "/" + id + size;
			} else {
				img += "/song/" + folder + "/" + id + size;
			}
		} catch (NumberFormatException e) {
			img = "";
		}
		return new DataRecord(id, type, tile.optString("onclick"), tile.optString("cdes"), img,
				number(tile.optString("x0")), number(tile.optString("y0")), number(w), number(h));
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static MediaEvent progress(String key, long bytes) {
		MediaEvent e = new MediaEvent(MediaEvent.DOWNLOAD_PROGRESS, key);
		e.setIndex(1);
		e.setSize(bytes);
		return e;
	}

	private static MediaEvent error(String key, String message) {
		MediaEvent e = new MediaEvent(MediaEvent.ERROR, key);
		e.setMessage(message);
		return e;
	}

	/** Hands the event to the listener installed when it reaches the main thread. */
	private static void deliver(final MediaEvent event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				EventListener listener = AppConfig.callback;
				if (listener != null) {
					listener.onEvent(event);
				}
			}
		});
	}
}
