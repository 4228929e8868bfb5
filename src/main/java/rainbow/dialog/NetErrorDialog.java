/*
 * Shows an error text with one commit button in one of two modes. The one-string constructor gives
 * type 2 and a non-cancelable dialog. The three-argument constructor gives type 1, with chosen
 * cancelability and a choice of whether commit finishes the activity. All values go into the
 * arguments, and onCreateView() reads them back before building the view, so a rebuilt dialog
 * behaves the same.
 */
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

public class NetErrorDialog extends BaseDialog
{
	/**
	 * Text shown in tv_info, restored from the arguments.
	 */
	String message;
	Button commitButton;
	TextView infoText;

	boolean finishOnCommit = false;
	int dialogType = 1;
	boolean cancelable;

	/**
	 * The framework rebuilds the dialog through this constructor; the values come back from the
	 * arguments.
	 */
	public NetErrorDialog()
	{
	}

	public NetErrorDialog(String message)
	{
		dialogType = 2;
		cancelable = false;
		this.message = message;
		Bundle args = new Bundle();
		args.putInt("dialogType", 2);
		args.putString("message", message);
		setArguments(args);
	}

	public NetErrorDialog(boolean cancelable, boolean finish, String message)
	{
		this.finishOnCommit = finish;
		this.cancelable = cancelable;
		this.message = message;
		Bundle args = new Bundle();
		args.putBoolean("cancelable", cancelable);
		args.putBoolean("finish", finish);
		args.putString("message", message);
		setArguments(args);
	}

	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_net_error, null);
		commitButton = (Button) rootView.findViewById(R.id.commit);
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		infoText.setText(message);
		commitButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Bundle args = getArguments();
		// The three-argument constructor stores no dialogType, so the default of 1 applies;
		// getBoolean returns false for the keys the one-string constructor leaves out.
		dialogType = args.getInt("dialogType", 1);
		cancelable = args.getBoolean("cancelable");
		finishOnCommit = args.getBoolean("finish");
		message = args.getString("message");
		createView();
		setCancelable(this.cancelable);
		return rootView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public synchronized void onDestroy()
	{
		super.onDestroy();
		Navigator.netErrorShown = false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Type 1 finishes the activity only when finishOnCommit is set; type 2 finishes it only
		// when it is an ActivityPlayer. The dialog is dismissed in every case.
		case R.id.commit:
			if (dialogType == 1)
			{
				if (finishOnCommit)
				{
					getActivity().finish();
				}
			}
			else if (dialogType == 2)
			{
				if (getActivity() instanceof ActivityPlayer)
				{
					getActivity().finish();
				}
			}
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}
}
