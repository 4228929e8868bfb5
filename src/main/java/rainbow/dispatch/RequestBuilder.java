/*
 * Builds request parameter maps for the server: each map holds one entry, "d", whose value is the
 * toString of an InfoBaseStore of InfoBase records. Most builders start the store with a "request"
 * header record from createBaseRequest and append one or more typed records; buildDeviceParams
 * starts with a fresh store and no header. buildSearchRequest and buildSingerSongRequest return a
 * single record without a store or map.
 */
package rainbow.dispatch;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import com.util.StringUtil;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;

public class RequestBuilder {

	public static Map buildBaseParams() {
		InfoBaseStore savaStore = createBaseRequest();
		Map params = new HashMap();
		params.put("d", savaStore.toString());
		return params;
	}

	/**
	 * buildParamsWithBase and buildSignedParams take the same steps: header first, then bean, so
	 * the bean is the second record.
	 */
	public static Map buildParamsWithBase(InfoBase bean) {
		InfoBaseStore savaStore = createBaseRequest();
		Map params = new HashMap();
		savaStore.add(bean);
		params.put("d", savaStore.toString());
		return params;
	}

	public static Map buildSignedParams(final InfoBase ybean) {
		InfoBaseStore ystore = createBaseRequest();
		Map params = new HashMap();
		ystore.add(ybean);
		params.put("d", ystore.toString());
		return params;
	}

	public static Map buildDeviceParams() {
		InfoBase deviceInfo = new InfoBase("req_getdid");
		deviceInfo.set("mac", truncateTo15(AppConfig.serverPort));
		// Screen size is sent as width*height with each side cast to int, e.g. 1920.0 and 1080.0
		// give "1920*1080"; these values come from com.config.AppConfig, not the rainbow one.
		deviceInfo.set("ssize", (int) com.config.AppConfig.screenWidth + "*"
				+ (int) com.config.AppConfig.screenHeight);
		deviceInfo.set("ver_android", truncateTo15(Build.VERSION.RELEASE));
		// The SDK level is sent as a decimal string and is not truncated.
		deviceInfo.set("ver_sdk", Build.VERSION.SDK_INT + "");
		deviceInfo.set("ver_app", truncateTo15(AppConfig.serverPath));
		deviceInfo.set("vcode", truncateTo15(AppConfig.brandName));
		deviceInfo.set("res1", truncateTo15(Build.PRODUCT));
		deviceInfo.set("res2", truncateTo15(Build.BRAND));
		InfoBaseStore store = new InfoBaseStore();
		store.add(deviceInfo);
		Map params = new HashMap();
		params.put("d", store.toString());
		return params;
	}

	public static Map buildUiListParams() {
		InfoBaseStore store = createBaseRequest();
		Map params = new HashMap();
		// Keys 1 to 5 of AppConfig.iconCache are read in order; a present value is a
		// comma-separated id list and yields one req_getuilist record per id. Example: key 2
		// mapped to "7,9" appends two records, gid 7 then gid 9, after the header.
		for (int key = 1; key < 6; key++) {
			if (AppConfig.iconCache.containsKey(key)) {
				String value = (String) AppConfig.iconCache.get(key);
				String[] idArray = value.split(",");
				for (int i = 0; i < idArray.length; i++) {
					InfoBase mbean = new InfoBase("req_getuilist");
					mbean.set("gid", idArray[i]);
					store.add(mbean);
				}
			}
		}
		params.put("d", store.toString());
		return params;
	}

	public static InfoBase buildSearchRequest(String keyword, int stype,
			int page, String acts) {
		InfoBase bean = new InfoBase("req_search");
		bean.set("keyword", keyword);
		bean.set("page_num", stype + "");
		bean.set("type", acts);
		bean.set("page_size", page + "");
		return bean;
	}

	public static InfoBase buildSingerSongRequest(String id, int page, int size,
			String stype) {
		InfoBase mbean = new InfoBase("req_getsingersong");
		mbean.set("id", id);
		mbean.set("page_num", page + "");
		mbean.set("type", stype);
		mbean.set("page_size", size + "");
		return mbean;
	}

	public static Map buildGedanParams(String id, int page, int size) {
		InfoBaseStore store = createBaseRequest();
		Map params = new HashMap();
		InfoBase mbean = new InfoBase("req_gedan");
		mbean.set("id", id);
		mbean.set("page_num", page + "");
		mbean.set("page_size", size + "");
		store.add(mbean);
		params.put("d", store.toString());
		return params;
	}

	public static Map buildMessageParams(int id) {
		InfoBaseStore store = createBaseRequest();
		Map params = new HashMap();
		InfoBase mbean = new InfoBase("req_getmsg");
		mbean.set("id", id + "");
		store.add(mbean);
		params.put("d", store.toString());
		return params;
	}

	public static Map buildActivityParams(String activityId) {
		InfoBaseStore store = createBaseRequest();
		InfoBase mbean = new InfoBase("req_getactivity");
		mbean.set("id", activityId);
		store.add(mbean);
		Map params = new HashMap();
		params.put("d", store.toString());
		return params;
	}

	public static Map buildSongParams(String id, String rate) {
		InfoBase yBean = new InfoBase("req_getsong");
		yBean.set("id", id);
		yBean.set("rate", rate);
		InfoBaseStore savaStore = createBaseRequest();
		Map params = new HashMap();
		savaStore.add(yBean);
		params.put("d", savaStore.toString());
		return params;
	}

	/**
	 * The header carries did, ver_app and vcode; only vcode is cut to 15 characters.
	 */
	private static InfoBaseStore createBaseRequest() {
		InfoBaseStore savaStore = new InfoBaseStore();
		InfoBase mbean = new InfoBase("request");
		mbean.set("did", AppConfig.serverHost);
		mbean.set("ver_app", AppConfig.serverPath);
		mbean.set("vcode", truncateTo15(AppConfig.brandName));
		savaStore.add(mbean);
		return savaStore;
	}

	private static String truncateTo15(String value) {

		// Values that StringUtil.isEmpty reports as empty are returned unchanged; longer values
		// keep their first 15 characters, so a 20-character string loses its last 5.
		if (!StringUtil.isEmpty(value) && value.length() > 15) {
			value = value.substring(0, 15);
		}

		return value;

	}

}
