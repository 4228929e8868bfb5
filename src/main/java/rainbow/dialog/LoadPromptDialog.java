package rainbow.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavimex.epgletv.activity.R;
import rainbow.bean.BeanDialogInfo;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.player.PlaybackCallback;
import rainbow.player.PlayerController;

/**
 * Loading prompt placed at the position and size from BeanDialogInfo. It sets the player mode from
 * notifyState results, and TimeoutThread resets the player after 10 seconds.
 */
public class LoadPromptDialog extends BaseDialog implements PlaybackCallback
{
	RelativeLayout promptLayout = null;
	boolean finished = false;
	
	PlayerController listener;
	BeanDialogInfo dialogInfo;
	/**
	 * This class only passes it to postDelayed as a Runnable. It is never started as its own
	 * thread here.
	 */
	Thread timeoutThread = new TimeoutThread(this);
	
	public LoadPromptDialog(PlayerController controller, BeanDialogInfo info)
	{
		listener = controller;
		dialogInfo = info;
	}
	
	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_load_promt, null);
		promptLayout = (RelativeLayout) rootView.findViewById(R.id.rela_promt);
		View promptView = getActivity().getLayoutInflater().inflate(R.layout.layout_load_promt, null);
		// Size and margins come straight from dialogInfo in pixels, with no screen scaling.
		RelativeLayout.LayoutParams lct = new RelativeLayout.LayoutParams(dialogInfo.getW(), dialogInfo.getH());
		lct.leftMargin = dialogInfo.getX();
		lct.topMargin = dialogInfo.getY();
		promptLayout.setLayoutParams(lct);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		promptView.setLayoutParams(lp);
		promptLayout.addView(promptView);
		// ViewGroups skip their own drawing by default. This turns that drawing on for the prompt
		// layout.
		promptLayout.setWillNotDraw(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		createView();
		return rootView;
	}
	
	@Override
	public void notifyState(int requestId)
	{
		// Handled only while not paused. pendingRequests maps each request id to its request type.
		if (!paused)
		{
			if (pendingRequests != null && pendingRequests.containsKey(requestId))
			{
				int type = pendingRequests.get(requestId);
				switch(type)
				{
				// These types set finished, so TimeoutThread will not reset the player. The mode
				// is the value loaded for this request, if there is one.
				case 106:
				case 107:
				case 109:
				case 110:
					finished = true;
					
					if (AppConfig.loadedPages.containsKey(requestId))
					{
						listener.setMode(AppConfig.loadedPages.get(requestId));
					}
					break;
				// Types 108 and 115 leave finished false. A loaded value of 100 gives mode 100,
				// and any other value gives mode 99.
				case 108:
					if (AppConfig.loadedPages.containsKey(requestId))
					{
						if (AppConfig.loadedPages.get(requestId) == 100)
						{
							listener.setMode(100);
						}
						else
						{
							listener.setMode(99);
						}
					}
					break;
				case 115:
					if (AppConfig.loadedPages.containsKey(requestId))
					{
						if (AppConfig.loadedPages.get(requestId) == 100)
						{
							listener.setMode(100);
						}
						else
						{
							listener.setMode(99);
						}
					}
					break;
				default:
					break;
				}
			}
		}
		
		// Runs for every request, whether or not it was handled above.
		super.dismiss();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The callback is set before the timeout is posted, so state changes can set finished
		// first.
		listener.setCallback(this);
		// dismiss the prompt if loading has not finished within 10 seconds
		AppConfig.handler.postDelayed(timeoutThread, 10000);
	}

	@Override
	public synchronized void onDestroy()
	{
		super.onDestroy();
		// A closed prompt must not be reset or closed again by the pending timeout.
		AppConfig.handler.removeCallbacks(timeoutThread);
		Navigator.promptShown = false;
	}


}
