package com.fenvonix.download;

import android.content.Context;

import com.fenvonix.util.AppPaths;

import java.io.File;

/**
 * Removes packages an earlier update left in the download folder: the downloader resumes into an
 * existing file, so an old package of another size would spoil the new one.
 */
public class DownloadHelper {

	public DownloadHelper(Context context) {
		File[] files = AppPaths.downloadDir == null ? null : new File(AppPaths.downloadDir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
