/*
 * Confirmation dialog: the positive button finishes the hosting activity. The negative button has
 * no listener, so it only dismisses the dialog and the screen stays open.
 */
package com.fenvonix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quavimex.epgletv.activity.R;

/**
 * Asks before leaving the app: OK finishes the screen, cancel or BACK keeps it.
 */
public class LogoutTask extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setMessage(R.string.fenvonix_logout)
				.setPositiveButton(R.string.fenvonix_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getActivity is read when the button is pressed, so the activity finished
						// is the one the fragment is attached to at that moment.
						getActivity().finish();
					}
				}).setNegativeButton(R.string.fenvonix_cancel, null).create();
	}
}
