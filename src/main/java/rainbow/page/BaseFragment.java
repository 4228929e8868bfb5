/*
 * Serves as the base for the page fragments. onCreateView ignores the inflater and container and
 * returns whatever initViews stored in rootView, so it returns null if a subclass inflates
 * nothing. The click and focus listener methods are empty defaults for subclasses to override.
 */
package rainbow.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fragment.ImageTask;

public class BaseFragment extends ImageTask implements View.OnClickListener, View.OnFocusChangeListener {

	View rootView = null;
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		initViews();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Hook run by onCreateView; subclasses inflate rootView here.
	 */
	public void initViews() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
