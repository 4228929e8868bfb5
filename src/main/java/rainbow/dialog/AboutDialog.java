/*
 * Shows a static about panel whose version line is filled in once the view is built; destroying
 * the dialog clears Navigator.aboutShown.
 */
package rainbow.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.util.AppUtils;
import com.view.TextViewBase;
import com.quavimex.epgletv.activity.R;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;

public class AboutDialog extends BaseDialog
{
	TextView versionView = null;
	public AboutDialog()
	{
		
	}
	
	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_about, null);
		// The found view is cast to TextViewBase before it is kept as a plain TextView, so
		// tv_version in the layout must be of that type.
		versionView = (TextViewBase) rootView.findViewById(R.id.tv_version);
		// The text is the version name, three spaces, then AppConfig.brandName.
		versionView.setText("Version  " + AppUtils.getVersionName(getActivity()) + "   " + AppConfig.brandName);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The passed inflater and container are ignored; createView() fills rootView from the
		// activity's own inflater.
		createView();
		return rootView;
	}
	
	@Override
	public synchronized void onDestroy()
	{
		super.onDestroy();
		Navigator.aboutShown = false;
	}

}
