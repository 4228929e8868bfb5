package com.velrelor;

import android.content.Context;
import android.os.Handler;

import com.fenvonix.net.Requester;
import com.fenvonix.util.AppPaths;
import com.util.MacAddressUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up registration of the fenvonix screens: asks the server for this device's id (getdid),
 * which every later request carries. Tells the handler 1002 when registered, 1003 when not.
 */
public class LoadTask implements Runnable {

	Context context;
	Handler handler;
	/** The device address to register with; the device's own MAC when empty. */
	String param;

	public LoadTask(Context context, Handler handler, String param) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.param = param;
	}

	@Override
	public void run() {
		try {
			String mac = param == null || param.length() == 0 ? MacAddressUtil.getMacAddress(context) : param;
			JSONObject device = new JSONObject();
			device.put("mac", mac.length() > 15 ? mac.substring(0, 15) : mac);
			device.put("ver_app", AppPaths.appVersion);
			JSONObject reply = Requester.post(context, "getdid",
					new JSONObject().put("req_getdid", new JSONArray().put(device)));
			JSONArray rows = reply == null ? null : reply.optJSONArray("resp_getdid");
			String did = rows == null ? "" : rows.getJSONObject(0).optString("did");
			if (did.length() > 0) {
				Requester.deviceId = did;
				handler.sendEmptyMessage(1002);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(1003);
	}
}
