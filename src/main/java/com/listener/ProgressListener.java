/*
 * Receives a download's total byte size and its running byte count from downloadFile.
 */
package com.listener;

public interface ProgressListener {
	void setTotalSize(long size);
	void setDownloaded(long downloaded);
}
