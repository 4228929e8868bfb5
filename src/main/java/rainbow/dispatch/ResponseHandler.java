/*
 * Turns server JSON replies into AppConfig state. Each handler parses the reply into an
 * InfoBaseStore through isSuccess, which also requires a ret record with code "200", then stores
 * what it needs in static AppConfig fields. Most outcomes are reported by writing 99 on the
 * success path or 100 on failure into loadedPages under the caller's target and posting that
 * target through MessageSender. Several handlers chain the next step: server URLs lead to the time
 * request and initDevice, a device id leads to configuration, configuration leads to the category
 * request, and the UI list leads to one ViewLoadTask per group.
 */
package rainbow.dispatch;

import android.content.Context;

import com.beans.BitmapManage;
import com.util.DesCipher;
import com.util.PrefUtil;
import com.util.StringUtil;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rainbow.bean.BeanMessage;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.db.MessageDao;
import rainbow.player.PlaybackCallback;
import rainbow.task.CacheClearTask;
import rainbow.task.CategoryRequestTask;
import rainbow.task.ServerTimeRequestTask;
import rainbow.task.MessageClearTask;
import rainbow.task.ConfigRequestTask;
import rainbow.task.ViewLoadTask;

public class ResponseHandler {
	/**
	 * Does nothing; isSuccess calls it when the data is empty or the store is null.
	 */
	private static void onInvalidInput() {
	}

	public static void applyServerTime(Context context, int target, String rawData) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, rawData)) {
			String timestamp = store.getAt("resp_gettime", 0).get("time");
			if (!StringUtil.isEmpty(timestamp)) {
				// offset between the server clock and the local clock, in milliseconds
				com.config.AppConfig.lastRequestTime = Long.parseLong(timestamp) * 1000 - System.currentTimeMillis();
				AppConfig.isRefreshing = true;
				AppConfig.loadedPages.put(target, 99);
				MessageSender.postMessage(target);
				return;
			}
		}
		// A failed parse and a missing or empty time both land here.
		AppConfig.loadedPages.put(target, 100);
		MessageSender.postMessage(target);
	}

	/**
	 * Control messages (etype 7) start a cache or message clear for eid 100 or 101; any other
	 * message is stored through MessageDao. Only the first stored message with stype 1 posts the
	 * target, and nothing is posted on a failed parse or when no such message arrives.
	 */
	public static void handleMessages(Context ctx, String response, int target) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, response)) {
			InfoBase[] messages = store.getAll("m_msg");
			if (messages != null) {
				boolean isLoaded = false;
				for (InfoBase message : messages) {
					BeanMessage msg = BeanMessage.getBeanMessage(message);
					if (msg.getEtype() == 7) {
						if (msg.getEid() == 100) {
							new CacheClearTask(ctx).start();
						} else if (msg.getEid() == 101) {
							new MessageClearTask(ctx).start();
						}
					} else {
						MessageDao.execute(ctx, msg, 101);
						if (!isLoaded && msg.getStype() == 1) {
							isLoaded = true;
							AppConfig.loadedPages.put(target, 99);
							MessageSender.postMessage(target);
						}
					}
				}
			}
		}
	}

	public static void setServerUrls(MainActivity activity, String serverUrl, int target) {
		if (!StringUtil.isEmpty(serverUrl)) {
			// Adds a slash only when the base lacks one, so "x/" and "x" both yield
			// "x/rainbow_api/gettime".
			String separator = serverUrl.endsWith("/") ? "" : "/";
			AppConfig.timeUrl = serverUrl + separator + "rainbow_api/gettime";
			AppConfig.deviceIdUrl = serverUrl + separator + "rainbow_api/getdid";
			AppConfig.actUrl = serverUrl + separator + "rainbow_api/getact";
			AppConfig.configUrl = serverUrl + separator + "rainbow_api/getconfigure";
			AppConfig.messageUrl = serverUrl + separator + "rainbow_api/getmessage";
			AppConfig.uiListUrl = serverUrl + separator + "rainbow_api/getuilist";
			AppConfig.gedanUrl = serverUrl + separator + "rainbow_api/getgedan";
			AppConfig.searchUrl = serverUrl + separator + "rainbow_api/search";
			AppConfig.singerSongsUrl = serverUrl + separator + "rainbow_api/getsingersongs";
			AppConfig.songUrl = serverUrl + separator + "rainbow_api/getsong";
			AppConfig.activityUrl = serverUrl + separator + "rainbow_api/getactivity";
			// The activity serves as callback for both the time request and initDevice, which
			// queues the device-id or config request.
			RequestRegistry.registerRequest(new ServerTimeRequestTask(activity), activity);
			AppStartup.initDevice(activity, activity);
		} else {
			AppConfig.loadedPages.put(target, 100);
			MessageSender.postMessage(target);
		}
	}

	public static void fetchDeviceId(MainActivity activity, String response, PlaybackCallback callback, int target) {
		// The reply is parsed twice: once into a throwaway store for the code check, then again
		// into the store that is read.
		if (isSuccess(new InfoBaseStore(), response)) {
			InfoBaseStore store = new InfoBaseStore();
			store.fromJson(response);
			InfoBase metadata = store.getAt("resp_getdid", 0);
			if (metadata != null) {
				String serverId = metadata.get("did");
				if (!StringUtil.isEmpty(serverId)) {
					try {
						// serverHost is set before encryption, so it keeps the id even if
						// encryption fails and the failure path below runs.
						AppConfig.serverHost = serverId;
						// Encrypted with the same appName key that initDevice uses to decrypt it
						// on the next start.
						PrefUtil.putPref(activity, "info", "did", DesCipher.encrypt(serverId, AppConfig.appName));
						RequestRegistry.registerRequest(new ConfigRequestTask(activity, callback), callback);
					} catch (Exception e) {
						e.printStackTrace();
						AppConfig.loadedPages.put(target, 100);
						MessageSender.postMessage(target);
					}
				} else {
					AppConfig.loadedPages.put(target, 100);
					MessageSender.postMessage(target);
				}
			} else {
				AppConfig.loadedPages.put(target, 100);
				MessageSender.postMessage(target);
			}
		} else {
			AppConfig.loadedPages.put(target, 100);
			MessageSender.postMessage(target);
		}
	}

	/**
	 * An initial load (isRefresh false) applies every known key; a refresh applies only "update"
	 * and "url_update" and posts nothing when the reply holds config items. Entries with an empty
	 * key or value are skipped.
	 */
	public static void loadConfig(MainActivity activity, String response, PlaybackCallback callback, int target, boolean isRefresh) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, response)) {
			InfoBase[] configItems = store.getAll("m_conf");
			if (configItems != null) {
				int count = configItems.length;
				for (int i = 0; i < count; i++) {
					String key = configItems[i].get("ckey");
					String value = configItems[i].get("cval");
					if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
						if (!isRefresh) {
							// Each ui_ value is a comma-separated list of group ids. The slot in
							// iconCache (1 to 5) fixes the order used below, textCache keeps the
							// raw list per view id, and artistCache maps each group id to its view
							// id.
							if (key.equals("ui_main") || key.equals("ui_mv") || key.equals("ui_ych") || key.equals("ui_zt") || key.equals("ui_ktv")) {
								String[] items = value.split(",");
								int itemCount = items.length;
								if (key.equals("ui_main")) {
									AppConfig.iconCache.put(1, value);
									AppConfig.textCache.put(R.id.img_index, value);
									for (int j = 0; j < itemCount; j++) {
										AppConfig.artistCache.put(items[j], R.id.img_index);
									}
								} else if (key.equals("ui_mv")) {
									AppConfig.iconCache.put(2, value);
									AppConfig.textCache.put(R.id.img_mv, value);
									for (int j = 0; j < itemCount; j++) {
										AppConfig.artistCache.put(items[j], R.id.img_mv);
									}
								} else if (key.equals("ui_ych")) {
									AppConfig.textCache.put(R.id.img_ych, value);
									AppConfig.iconCache.put(3, value);
									for (int j = 0; j < itemCount; j++) {
										AppConfig.artistCache.put(items[j], R.id.img_ych);
									}
								} else if (key.equals("ui_zt")) {
									AppConfig.textCache.put(R.id.img_zt, value);
									AppConfig.iconCache.put(4, value);
									for (int j = 0; j < itemCount; j++) {
										AppConfig.artistCache.put(items[j], R.id.img_zt);
									}
								} else if (key.equals("ui_ktv")) {
									AppConfig.iconCache.put(5, value);
									AppConfig.textCache.put(R.id.img_ktv, value);
									for (int j = 0; j < itemCount; j++) {
										AppConfig.artistCache.put(items[j], R.id.img_ktv);
									}
								}
							} else if (key.equals("ktv_menu_show_time")) {
								// Seconds to milliseconds, for example "5" gives 5000.
								AppConfig.timeoutMillis = Integer.parseInt(value) * 1000;
							} else if (key.equals("ui_mv_more")) {
								AppConfig.stateMap.put(R.id.img_mv, value);
							} else if (key.equals("ui_ych_more")) {
								AppConfig.stateMap.put(R.id.img_ych, value);
							} else if (key.equals("ui_index_more")) {
								AppConfig.stateMap.put(R.id.img_index, value);
							} else if (key.equals("ui_zt_more")) {
								AppConfig.stateMap.put(R.id.img_zt, value);
							} else if (key.equals("ui_ktv_more")) {
								AppConfig.stateMap.put(R.id.img_ktv, value);
							} else if (key.equals("content_position")) {
								AppConfig.baseUrl = value;
							} else if (key.equals("content_blocksize")) {
								AppConfig.scale = Float.parseFloat(value);
							} else if (key.equals("content_marge")) {
								AppConfig.sortMode = Integer.parseInt(value);
							} else if (key.equals("log_sendtime")) {
								AppConfig.splashDelayMs = Long.parseLong(value);
							} else if (key.equals("url_img")) {
								// The image base gets five subpaths; the share image and badge
								// paths are built on the common path.
								AppConfig.groupImageUrl = value + "/group";
								AppConfig.singerImageUrl = value + "/singer";
								AppConfig.songImageUrl = value + "/song";
								AppConfig.commonImageUrl = value + "/common";
								AppConfig.activityImageUrl = value + "/activity";
								AppConfig.shareUrl = AppConfig.commonImageUrl + "/weixin.jpg";
								AppConfig.badgeImageUrl = AppConfig.commonImageUrl + "/jiaobiao";
							} else if (key.equals("url_log")) {
								AppConfig.logUrl = value;
							} else if (key.equals("url_update")) {
								AppConfig.updatePackageUrl = value;
							} else if (key.equals("img_mode")) {
								AppConfig.viewMode = Integer.parseInt(value);
							} else if (key.equals("content_imgzoom")) {
								AppConfig.fontSize = Integer.parseInt(value);
							} else if (key.equals("song_rate")) {
								AppConfig.songRate = value;
							} else if (key.equals("ktv_hot_gedan")) {
								AppConfig.hotKtvGedanId = value;
							} else if (key.equals("img_watermark")) {
								AppConfig.watermarkImageUrl = value;
							} else if (key.equals("img_welcome")) {
								AppConfig.welcomeImageUrl = value;
							} else if (key.equals("ktv_default_gedan")) {
								if (!StringUtil.isEmpty(value)) {
									AppConfig.defaultKtvGedanId = value;
								}
							} else if (key.equals("update") && !StringUtil.isEmpty(value)) {
								// On the initial load "2" also sets isPaused; on a refresh it sets
								// only isDebug.
								if (value.equals("1")) {
									AppConfig.isDebug = true;
								} else if (value.equals("2")) {
									AppConfig.isDebug = true;
									AppConfig.isPaused = true;
								}
							}
						} else if (key.equals("update")) {
							if (!StringUtil.isEmpty(value)) {
								if (value.equals("1")) {
									AppConfig.isDebug = true;
								} else if (value.equals("2")) {
									AppConfig.isDebug = true;
								}
							}
						} else if (key.equals("url_update")) {
							AppConfig.updatePackageUrl = value;
						}
					}
				}
				if (!isRefresh) {
					int index = 0;
					// Numbers every group id across slots 1 to 5 in order from 0: ui_main "a,b"
					// and ui_mv "c" give a→0, b→1, c→2. Each id gets its own BitmapManage in
					// songCache and its view id in listCache, which is how ImageDispatcher finds a
					// manager by group id.
					for (int i = 1; i < 6; i++) {
						if (AppConfig.iconCache.containsKey(i)) {
							String[] gids = ((String) AppConfig.iconCache.get(i)).split(",");
							int gidCount = gids.length;
							for (int j = 0; j < gidCount; j++) {
								AppConfig.videoCache.put(gids[j], index);
								BitmapManage manager = new BitmapManage(activity);
								activity.addBitmapManage(manager);
								AppConfig.songCache.put(index, manager);
								// Stays 0 only for a slot outside 1 to 5, which the loop never
								// produces.
								int viewId = 0;
								switch (i) {
									case 1:
										viewId = R.id.img_index;
										break;
									case 2:
										viewId = R.id.img_mv;
										break;
									case 3:
										viewId = R.id.img_ych;
										break;
									case 4:
										viewId = R.id.img_zt;
										break;
									case 5:
										viewId = R.id.img_ktv;
										break;
								}
								AppConfig.listCache.put(index, viewId);
								index++;
							}
						}
					}
					// Categories are requested only after all the managers exist.
					RequestRegistry.registerRequest(new CategoryRequestTask(activity, callback), callback);
					AppConfig.loadedPages.put(target, 99);
					MessageSender.postMessage(target);
				}
			} else {
				AppConfig.loadedPages.put(target, 100);
				MessageSender.postMessage(target);
			}
		} else {
			AppConfig.loadedPages.put(target, 100);
			MessageSender.postMessage(target);
		}
	}

	public static void loadUiList(MainActivity activity, PlaybackCallback callback, String response, int target) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, response)) {
			InfoBase[] items = store.getAll("m_uilist");
			if (items != null) {
				int count = items.length;
				// Group ids get albumCache values 1000, 2000, … in order of first appearance; gids
				// x, y, x give x→1000 and y→2000.
				int imageIndex = 1000;
				HashMap<String, ArrayList<InfoBase>> grouped = new HashMap<>();
				for (int i = 0; i < count; i++) {
					InfoBase item = items[i];
					String gid = item.get("gid");
					if (grouped.containsKey(gid)) {
						grouped.get(gid).add(item);
					} else {
						AppConfig.albumCache.put(gid, imageIndex);
						imageIndex += 1000;
						ArrayList<InfoBase> list = new ArrayList<>();
						list.add(item);
						grouped.put(gid, list);
					}
				}
				// Counts distinct groups, not items.
				AppConfig.totalCount = grouped.size();
				Iterator<String> iterator = grouped.keySet().iterator();
				while (iterator.hasNext()) {
					String gid = iterator.next();
					// A gid missing from the configured lists gets -2 here.
					int index = ImageDispatcher.getImageIndex(gid);
					// Requests go out in HashMap iteration order, which need not match the reply
					// order.
					RequestRegistry.registerRequest(new ViewLoadTask(activity, grouped.get(gid), gid, index), callback);
				}
				AppConfig.isLocked = true;
				AppConfig.loadedPages.put(target, 99);
				MessageSender.postMessage(target);
			} else {
				AppConfig.loadedPages.put(target, 100);
				MessageSender.postMessage(target);
			}
		} else {
			AppConfig.loadedPages.put(target, 100);
			MessageSender.postMessage(target);
		}
	}

	/**
	 * Keeps only the url of the first m_activity record.
	 */
	public static void loadActivity(String response, int target) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, response)) {
			InfoBase item = store.getFirst("m_activity");
			if (item != null) {
				AppConfig.lastTitle = item.get("url");
				AppConfig.loadedPages.put(target, 99);
				MessageSender.postMessage(target);
			} else {
				AppConfig.loadedPages.put(target, 100);
				MessageSender.postMessage(target);
			}
		} else {
			AppConfig.loadedPages.put(target, 100);
			MessageSender.postMessage(target);
		}
	}

	/**
	 * type picks the destination: 1 imageLoader, 0 bannerLoader, 2 a new searchList, 3 a new
	 * favoriteList; any other type stores nothing yet still reports success. For types 0 and 1 the
	 * first reply becomes the loader itself, and later replies append only their m_song records,
	 * each renamed to "m_song".
	 */
	public static void loadSongs(String gedanId, String response, int target, int type) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, response)) {
			if (type == 1) {
				if (AppConfig.imageLoader != null) {
					InfoBase[] songs = store.getAll("m_song");
					int count = songs == null ? 0 : songs.length;
					for (int i = 0; i < count; i++) {
						songs[i].mName = "m_song";
						AppConfig.imageLoader.add(songs[i]);
					}
				} else {
					AppConfig.imageLoader = store;
				}
			} else if (type == 0) {
				if (AppConfig.bannerLoader != null) {
					InfoBase[] songs = store.getAll("m_song");
					if (songs != null) {
						int count = songs.length;
						for (int i = 0; i < count; i++) {
							songs[i].mName = "m_song";
							AppConfig.bannerLoader.add(songs[i]);
						}
					}
				} else {
					AppConfig.bannerLoader = store;
				}
			} else if (type == 2 || type == 3) {
				InfoBase[] songs = store.getAll("m_song");
				if (songs != null) {
					int count = songs.length;
					if (type == 2) {
						AppConfig.searchList = new ArrayList<InfoBase>();
						for (int i = 0; i < count; i++) {
							AppConfig.searchList.add(songs[i]);
						}
					} else if (type == 3) {
						AppConfig.favoriteList = new ArrayList<InfoBase>();
						for (int i = 0; i < count; i++) {
							AppConfig.favoriteList.add(songs[i]);
						}
					}
				}
			}
			AppConfig.loadedPages.put(target, 99);
		} else {
			AppConfig.loadedPages.put(target, 100);
		}
		MessageSender.postMessage(target);
	}

	public static void addSong(InfoBase info, String data, int target) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, data)) {
			// The given info is appended to the parsed reply before it is stored or merged.
			store.add(info);
			if (AppConfig.bannerLoader == null) {
				AppConfig.bannerLoader = store;
			} else {
				InfoBase[] songs = store.getAll("m_song");
				if (songs != null) {
					int count = songs.length;
					for (int i = 0; i < count; i++) {
						AppConfig.bannerLoader.add(songs[i]);
					}
				}
				int counter = AppConfig.bannerLoader.count("m_song");
				System.out.println(counter);
			}
			AppConfig.loadedPages.put(target, 99);
		} else {
			AppConfig.loadedPages.put(target, 100);
		}
		MessageSender.postMessage(target);
	}

	/**
	 * Synchronized, so concurrent pages do not merge into the cache lists at the same time. hasAd
	 * selects cachedAds instead of cachedMessages. The request metadata is added to the parsed
	 * reply, so an unmerged reply is cached together with it.
	 */
	public static synchronized void mergeSearchResult(InfoBase metadata, String data, int target, boolean hasAd) {
		InfoBaseStore source = new InfoBaseStore();
		if (isSuccess(source, data)) {
			source.add(metadata);
			boolean merged = false;
			if (!hasAd) {
				int size = AppConfig.cachedMessages.size();
				// A cached entry matches when keyword and type are equal and its page_num is one
				// less than the new page. The loop does not stop at the first match, so every
				// matching entry is merged.
				for (int i = 0; i < size; i++) {
					InfoBaseStore cached = (InfoBaseStore) AppConfig.cachedMessages.get(i);
					InfoBase request = cached.getFirst("req_search");
					// append the next page to the cached result of the same query
					if (request.get("keyword").equals(metadata.get("keyword")) 
							&& request.get("type").equals(metadata.get("type")) 
							&& request.getInt("page_num") == metadata.getInt("page_num") - 1) {
						merged = true;
						// Pages accumulate: cached page 1 of size 20 plus new page 2 of size 20
						// becomes page_num 2 with page_size 40.
						int totalSize = request.getInt("page_size") + metadata.getInt("page_size");
						request.set("page_size", totalSize + "");
						request.set("page_num", metadata.get("page_num"));
						// Writes the updated request back into slot 0 of the cached store.
						cached.replaceAt(request, 0);
						InfoBase[] songs = source.getAll("m_song");
						if (songs != null) {
							for (InfoBase song : songs) {
								cached.add(song);
							}
						}
						// Type "4" results also carry singers, which are appended after the songs.
						if (request.get("type").equals("4")) {
							InfoBase[] singers = source.getAll("m_singer");
							for (InfoBase singer : singers == null ? new InfoBase[0] : singers) {
								cached.add(singer);
							}
						}
						AppConfig.cachedMessages.set(i, cached);
					}
				}
				if (!merged) {
					// No earlier page matched, so this reply starts a new cached entry.
					AppConfig.cachedMessages.add(source);
				}
			} else {
				// Same merge as above, applied to the ad cache.
				int size = AppConfig.cachedAds.size();
				for (int i = 0; i < size; i++) {
					InfoBaseStore cached = (InfoBaseStore) AppConfig.cachedAds.get(i);
					InfoBase request = cached.getFirst("req_search");
					if (request.get("keyword").equals(metadata.get("keyword")) 
							&& request.get("type").equals(metadata.get("type")) 
							&& request.getInt("page_num") == metadata.getInt("page_num") - 1) {
						merged = true;
						int totalSize = request.getInt("page_size") + metadata.getInt("page_size");
						request.set("page_size", totalSize + "");
						request.set("page_num", metadata.get("page_num"));
						cached.replaceAt(request, 0);
						InfoBase[] songs = source.getAll("m_song");
						if (songs != null) {
							for (InfoBase song : songs) {
								cached.add(song);
							}
						}
						if (request.get("type").equals("4")) {
							InfoBase[] singers = source.getAll("m_singer");
							for (InfoBase singer : singers == null ? new InfoBase[0] : singers) {
								cached.add(singer);
							}
						}
						AppConfig.cachedAds.set(i, cached);
					}
				}
				if (!merged) {
					AppConfig.cachedAds.add(source);
				}
			}
			AppConfig.loadedPages.put(target, 99);
		} else {
			AppConfig.loadedPages.put(target, 100);
		}
		MessageSender.postMessage(target);
	}

	/**
	 * Fills the given store as a side effect, and callers read it afterwards. Returns true only
	 * when the data is non-empty, the store is non-null, fromJson succeeds and the first ret
	 * record has code "200"; every other case gives false.
	 */
	private static boolean isSuccess(InfoBaseStore result, String data) {
		boolean isSuccess = false;
		if (!StringUtil.isEmpty(data) && result != null) {
			if (result.fromJson(data)) {
				InfoBase info = result.getAt("ret", 0);
				if (info != null) {
					String code = info.get("code");
					if (!StringUtil.isEmpty(code) && code.equals("200")) {
						isSuccess = true;
					}
				}
			}
		} else {
			onInvalidInput();
		}
		return isSuccess;
	}

	public static void loadExtra(String data, int target) {
		InfoBaseStore store = new InfoBaseStore();
		if (isSuccess(store, data)) {
			// The whole parsed reply, ret record included, becomes splashLoader.
			AppConfig.splashLoader = store;
			AppConfig.loadedPages.put(target, 99);
		} else {
			AppConfig.loadedPages.put(target, 100);
		}
		MessageSender.postMessage(target);
	}
}
