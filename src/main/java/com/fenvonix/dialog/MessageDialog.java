package com.fenvonix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quavimex.epgletv.activity.ActivityWelcome;
import com.quavimex.epgletv.activity.R;

/**
 * A message of the welcome screen, chosen by its string id. OK on the update offer starts the
 * download; OK on an error closes the screen.
 */
public class MessageDialog extends DialogFragment {

	public static MessageDialog create(int msgId) {
		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putInt("msgId", msgId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int msgId = getArguments().getInt("msgId");
		return new AlertDialog.Builder(getActivity()).setMessage(msgId)
				.setPositiveButton(R.string.fenvonix_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (msgId == R.string.fenvonix_update) {
							((ActivityWelcome) getActivity()).startUpdate();
						} else {
							getActivity().finish();
						}
					}
				}).create();
	}
}
