package com.listener;

import android.view.View;

/**
 * Receives view events identified by an integer code, plus an isClosed query.
 */
public interface ViewEventListener {
	void onViewEvent(View view, int eventCode);
    boolean isClosed();
}
