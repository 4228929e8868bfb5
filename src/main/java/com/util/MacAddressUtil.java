/*
 * Finds a hardware address for the device and caches it for later calls. It first reads the
 * hardware address of the interface that owns the first usable IP address. If that yields nothing,
 * it reads eth0's address from sysfs.
 */
package com.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressUtil {
	/**
	 * Empty means not yet found. Null means the sysfs fallback failed, after which callers get
	 * "notFoundMac" without a new lookup.
	 */
	private static String macAddress = "";

	/**
	 * Returns the first address, in interface order, that is neither loopback nor link-local. It
	 * returns null if there is none or if enumeration fails.
	 */
	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
					.getNetworkInterfaces(); mEnumeration.hasMoreElements();) {
				NetworkInterface intf = mEnumeration.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = intf
						.getInetAddresses(); enumIPAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIPAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public static String getMacAddress(Context context) {
		// an earlier lookup found nothing
		if (macAddress == null) {
			return "notFoundMac";
		}
		if (!macAddress.equals("")) {
			return macAddress;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				try {
					NetworkInterface nic = NetworkInterface
							.getByInetAddress(InetAddress
									.getByName(getIpAddress()));
					// A null interface or hardware address, or any thrown error, leaves the cache
					// empty so the sysfs fallback runs.
					byte[] mac = nic.getHardwareAddress();
					if (mac != null)
						macAddress = bytesToHex(mac);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (macAddress.equals("") && !"".equals("")) {
					macAddress = "";
				}
			}
			if (macAddress.equals(""))
				macAddress = readEth0Mac();

			return macAddress == null ? "notFoundMac" : macAddress;
		}
	}

	private static String readFile(String path) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(path));
		char[] buf = new char[1024];
		int readSize = 0;
		while ((readSize = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, readSize));
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Produces lower-case hex, two digits per byte with no separators. The sysfs path instead
	 * keeps the file's own upper-cased text.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length);
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			if (digital < 0)
				digital += 256;
			if (digital < 16)
				md5str = md5str.append("0");
			md5str = md5str.append(Integer.toHexString(digital));
		}
		return String.valueOf(md5str);
	}

	private static synchronized String readEth0Mac() {
		String macSerial = null;
		try {
			String result = readFile("/sys/class/net/eth0/address")
					.toUpperCase();
			// Keeps 17 characters, which is six two-digit groups plus five separators, and drops
			// the line break that follows them.
			macSerial = result.substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macSerial;
	}
}
