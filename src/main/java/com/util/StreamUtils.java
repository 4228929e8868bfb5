/*
 * Closes any Closeable quietly, so callers can close in finally blocks without a nested try.
 */
package com.util;

import java.io.Closeable;

/**
 * 流工具类
 */
public class StreamUtils {

	/**
	 * 关闭流，忽略null和关闭时的异常。
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
}
