package rainbow.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.R;
import rainbow.dispatch.Navigator;

/**
 * Single-button error dialog. Type 1 comes from the three-argument constructor. Type 2 comes from
 * the message-only constructor and is never cancelable.
 */
public class NetErrorDialog extends BaseDialog
{
	String message;
	Button commitButton;
	TextView infoText;

	boolean finishOnCommit = false;
	int dialogType = 1;
	boolean cancelable;

	public NetErrorDialog(String message)
	{
		dialogType = 2;
		cancelable = false;
		this.message = message;
	}

	public NetErrorDialog(boolean cancelable, boolean finish, String message)
	{
		this.finishOnCommit = finish;
		this.cancelable = cancelable;
		this.message = message;
	}

	@Override
	public void setupViews()
	{
		LayoutInflater inflater = j().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_net_error, null);
		commitButton = (Button) rootView.findViewById(R.id.commit);
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		infoText.setText(message);
		commitButton.setOnClickListener(this);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		c().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setupViews();
		b(this.cancelable);
		return rootView;
	}

	@Override
	public void f()
	{
		super.f();
	}

	@Override
	public synchronized void q()
	{
		super.q();
		Navigator.netErrorShown = false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.commit:
			// Type 1 finishes the activity only when finishOnCommit is set. Type 2 finishes it
			// only when it is an ActivityPlayer.
			if (dialogType == 1)
			{
				if (finishOnCommit)
				{
					j().finish();
				}
			}
			else if (dialogType == 2)
			{
				if (j() instanceof ActivityPlayer)
				{
					j().finish();
				}
			}
			// Runs for both types, after any finish() call.
			a();
			break;
		default:
			break;
		}
	}
}
