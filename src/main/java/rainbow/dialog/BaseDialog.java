/*
 * Base dialog fragment that remembers, for each request id passed to notifyProgress, the last
 * value given with it, and tracks whether the dialog is paused. Subclasses branch on that stored
 * value in notifyState and ignore results while paused. On destroy, every remembered id has its
 * page state cleared in AppConfig and the map is dropped.
 */
package rainbow.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fragment.BaseDialogFragment;

import java.util.Hashtable;
import java.util.Set;

import rainbow.config.AppConfig;
import rainbow.player.PlaybackCallback;

public class BaseDialog extends BaseDialogFragment implements PlaybackCallback {
	/**
	 * Maps request id to the last value from notifyProgress; subclasses switch on that value as a
	 * request code. It is null after onDestroy, which is why every access checks for null.
	 */
	Hashtable<Integer, Integer> pendingRequests = new Hashtable<>();
	/** True from onPause until the next onResume; results arriving then are dropped. */
	public boolean paused = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void notifyProgress(int id, int progress) {
		if (pendingRequests != null) {
			pendingRequests.put(id, progress);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// A retained instance keeps pendingRequests and paused across activity re-creation, for
		// example on rotation.
		setRetainInstance(true);
	}

	@Override
	public void notifyState(int id) {

	}

	

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public synchronized void onDestroy() {
		// release the page state of every request registered by this dialog
		if(pendingRequests!=null){
			Set<Integer> set=pendingRequests.keySet();
			for(int id: set){
				AppConfig.clearPageState(id);
			}
			pendingRequests.clear();
			// Once null, any later notifyProgress or subclass notifyState call does nothing,
			// because each guards on null.
			pendingRequests=null;
		}
		super.onDestroy();
	}

}
