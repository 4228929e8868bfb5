package com.fenvonix.task;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beans.BeanView;
import com.fenvonix.util.UrlResolver;
import com.quavimex.epgletv.activity.MyApplication;
import com.velrelor.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the typed text to the request a page's "request" element names, with the request type,
 * and shows the server's answer.
 */
public class SearchTask implements Runnable {

	BeanView request;
	String key;
	int ftyp;
	/** True while the request is out. */
	public volatile boolean running = false;
	/** Whether the answer may be cut short by the next message: otherwise it stays the long time. */
	boolean dismissible = true;

	public SearchTask(BeanView request, String key, int ftyp) {
		this.request = request;
		this.key = key;
		this.ftyp = ftyp;
		running = true;
	}

	public void setDismissible(boolean dismissible) {
		this.dismissible = dismissible;
	}

	@Override
	public void run() {
		JSONObject reply = submit(request, key, ftyp);
		final String msg = reply == null ? null : reply.optString("msg");
		running = false;
		if (msg != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.appContext, msg,
							dismissible ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * GET of the request's address with phone=text and type=ftyp; the one-line JSON answer
	 * ({"code":"200"|other, "msg":...}), or null when there is none.
	 */
	public static JSONObject submit(BeanView request, String text, int ftyp) {
		try {
			String url = UrlResolver.resolve(request.getUrl()) + "?phone="
					+ URLEncoder.encode(text, "UTF-8") + "&type=" + ftyp;
			String answer = new ImageDownloader().fetchText(url);
			return answer == null ? null : new JSONObject(answer);
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
}
