/*
 * Routes image loading by container index. Group ids map to indexes in videoCache, each index owns
 * a BitmapManage in songCache, and views waiting on an index sit in listenerMap. updateImage
 * either tells the waiting views to load, or pushes image data into that index's manager and,
 * under the ready or out-of-memory flag, clears every other manager's cache.
 */
package rainbow.dispatch;

import com.beans.BitmapManage;
import com.ui.BaseActivity;
import com.quavimex.epgletv.activity.MainActivity;

import java.util.ArrayList;
import java.util.Set;

import rainbow.config.AppConfig;
import rainbow.ui.IndexContentView;

public class ImageDispatcher {
	/**
	 * -2 is the not-mapped result; loadConfig numbers indexes from 0 upward, so -2 matches no
	 * manager.
	 */
	public static int getImageIndex(String value) {
		int result = -2;
		if (AppConfig.videoCache.containsKey(value)) {
			result = (Integer) AppConfig.videoCache.get(value);
		}
		return result;
	}

	private static void clearOtherCaches(int containerIndex) {
		Set<Integer> images = AppConfig.songCache.keySet();
		for (Integer key : images) {
			if (key != containerIndex) {
				BitmapManage manager = (BitmapManage) AppConfig.songCache.get(key);
				manager.clearCache();
			}
		}
	}

	/**
	 * Synchronized on the class, so two calls never run this body at the same time.
	 */
	public synchronized static void updateImage(BaseActivity activity, int containerIndex) {
		if (AppConfig.listenerMap.containsKey(containerIndex)) {
			ArrayList<IndexContentView> listeners = (ArrayList<IndexContentView>) AppConfig.listenerMap.get(containerIndex);
			for (IndexContentView listener : listeners) {
				listener.loadImages();
			}
			AppConfig.updateListener(containerIndex, null, 2);
		} else {
			applyImageData(activity, containerIndex);
			if (AppConfig.ready || com.config.AppConfig.outOfMemory) {
				clearOtherCaches(containerIndex);
			}
		}
	}

	public static void refreshImages(MainActivity activity) {
		int index = getImageIndex(AppConfig.currentPageId);
		// Passing -2 matches no key, so every manager's cache is cleared before the current page's
		// index is reloaded.
		clearOtherCaches(-2);
		updateImage(activity, index);
	}

	private static void applyImageData(BaseActivity activity, int containerIndex) {
		if (AppConfig.songCache.containsKey(containerIndex)) {
			BitmapManage manager = (BitmapManage) AppConfig.songCache.get(containerIndex);
			manager.setImageData(activity);
		}
	}
}
