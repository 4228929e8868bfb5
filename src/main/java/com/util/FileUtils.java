/*
 * Small file helpers: creating a file together with any missing parent directories, comparing a
 * local file's size with an expected length, finding the app's private directory, and measuring
 * free space.
 */
package com.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 返回路径对应的文件，缺少的上级目录和文件本身会被创建。
	 */
	public static File getFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 本地文件不比服务器给出的长度长时返回true（不存在、空、部分或完整的文件都可以续传）。
	 */
	public static boolean isSameLength(String path, long length) {
		// File.length() is 0 for a missing file, so 0 <= length holds and a missing file counts as
		// resumable.
		return new File(path).length() <= length;
	}

	/**
	 * 应用私有文件目录的绝对路径，结尾不带"/"。
	 */
	public static String getAppDirectory(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 路径所在文件系统的可用字节数，出错时为0。
	 */
	public static long getAvailableSize(String path) {
		try {
			return new File(path).getUsableSpace();
		} catch (Exception e) {
			return 0;
		}
	}
}
