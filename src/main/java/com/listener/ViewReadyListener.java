/*
 * Single callback that is handed the View once it is ready.
 */
package com.listener;

import android.view.View;

public interface ViewReadyListener {
	void onViewReady(View view);
}
