/*
 * Builds a two-button confirmation alert from the fragment's argument bundle. When the positive
 * button is tapped, it hands that same bundle back to the hosting activity through the nested
 * listener interface, so whatever the caller put in the arguments comes back with the
 * confirmation.
 */
package com.meldavel.android.cookbook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmationDialog extends DialogFragment {

	Bundle bundl;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		bundl = getArguments();		
		String strDialogTitle = bundl.getString("title");
		String strDialogMessage = bundl.getString("message");
		String strPositiveDisplayText = "yes";
		// A label from the arguments replaces the default only when the key is present and
		// non-empty, so a missing key or "" keeps "yes" here and "no" below.
		if ((bundl.getString("strButtonPositive") != null) && (!bundl.getString("strButtonPositive").equals(""))) {
			strPositiveDisplayText = bundl.getString("strButtonPositive");
		}
		String strNegativeDisplayText = "no";
		if ((bundl.getString("strButtonNegative") != null) && (!bundl.getString("strButtonNegative").equals(""))) {
			strNegativeDisplayText  = bundl.getString("strButtonNegative");
		}

		return new AlertDialog.Builder(getActivity())
		.setTitle(strDialogTitle)
		.setMessage(strDialogMessage)
		.setPositiveButton(strPositiveDisplayText,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				YesWasSelected();
			}
		}
				)		           	
				.setNegativeButton(strNegativeDisplayText,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						NoWasSelected();
					}
				}
						)
						.create();
	}
	
	public void YesWasSelected() {
		// The hosting activity must implement ConfirmationDialogListener, or this cast throws
		// ClassCastException when the user confirms.
		ConfirmationDialogListener cdl = (ConfirmationDialogListener)getActivity();
    	// bundl was stored in onCreateDialog, so the listener receives the arguments, including
    	// title and message.
    	cdl.ConfirmationDialogConfirmed(bundl);
	}

	public void NoWasSelected() {
	}

	public interface ConfirmationDialogListener {
        public void ConfirmationDialogConfirmed(Bundle bundl);
    }
}
