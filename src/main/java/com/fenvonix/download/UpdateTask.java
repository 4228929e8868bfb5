package com.fenvonix.download;

import android.content.Context;

import com.fenvonix.util.AppPaths;

import java.io.File;

/**
 * Makes the folder the update package is downloaded to (the app's own files, so the installer is
 * given a world-readable file) and points AppPaths.downloadDir at it.
 */
public class UpdateTask {

	public UpdateTask(Context context) {
		File dir = new File(context.getFilesDir(), "update");
		dir.mkdirs();
		AppPaths.downloadDir = dir.getAbsolutePath();
	}
}
