/*
 * Resets and boots the app's shared state, which lives in static AppConfig fields. exitApp logs a
 * page event, stops the image executors, empties shared caches and ends the process. initDevice
 * records app info and the MAC address, derives the cipher key, then queues one request with the
 * callback: configuration when a saved device id decrypts to a non-empty value, otherwise a
 * request for a new device id.
 */
package rainbow.dispatch;

import com.velrelor.ImageExecutor;
import com.util.AppUtils;
import com.util.DesCipher;
import com.util.MacAddressUtil;
import com.util.PrefUtil;
import com.util.StringUtil;
import com.quavimex.epgletv.activity.MainActivity;

import rainbow.config.AppConfig;
import rainbow.player.PlaybackCallback;
import rainbow.task.DeviceIdRequestTask;
import rainbow.task.LogUploadTask;
import rainbow.task.ConfigRequestTask;

public class AppStartup {
	public static void exitApp() {
		LogUploadTask.addPageLog("0", 103, "0");
		AppConfig.isVisible = false;
		ImageExecutor.shutdownAll();
		AppConfig.extraParams.clear();
		AppConfig.totalCount = 0;
		AppConfig.iconCache.clear();
		// All cleanup has to come before this call, because the process ends here and no later
		// statement runs.
		System.exit(1);
	}

	public static void initDevice(MainActivity activity, PlaybackCallback callback) {
		AppConfig.lastMessage = AppUtils.getAppInfo(activity);
		AppConfig.serverPort = MacAddressUtil.getMacAddress(activity);
		AppConfig.serverPath = AppUtils.getAppInfo(activity);
		// the stored device id is encrypted with a key extended by the MAC address
		if (!StringUtil.isEmpty(AppConfig.serverPort)) {
			// With an empty MAC address appName keeps its earlier value, and the saved id is
			// decrypted with that value instead.
			AppConfig.appName = "rainbow" + AppConfig.serverPort;
		}
		String savedDeviceId = PrefUtil.getPref(activity, "info", "did");
		if (!StringUtil.isEmpty(savedDeviceId)) {
			try {
				// Any exception from decryption goes to the catch below, so an unreadable saved id
				// leads to a fresh device-id request rather than a stall.
				String decryptedId = DesCipher.decrypt(savedDeviceId, AppConfig.appName);
				if (!StringUtil.isEmpty(decryptedId)) {
					AppConfig.serverHost = decryptedId;
					// serverHost now holds the device id, so the id request is skipped and startup
					// goes straight to configuration.
					RequestRegistry.registerRequest(new ConfigRequestTask(activity, callback), callback);
				} else {
					RequestRegistry.registerRequest(new DeviceIdRequestTask(activity, callback), callback);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				RequestRegistry.registerRequest(new DeviceIdRequestTask(activity, callback), callback);
			}
		} else {
			RequestRegistry.registerRequest(new DeviceIdRequestTask(activity, callback), callback);
		}
	}
}
