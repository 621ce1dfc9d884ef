/*
 * Builds a two-button alert from its arguments "title", "message" and the optional
 * "strButtonPositive" and "strButtonNegative" labels. A positive answer hands the same argument
 * bundle back to the hosting activity, which must implement ConfirmationDialogListener. A negative
 * answer does nothing beyond closing the dialog.
 */
package com.meldavel.android.cookbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmationDialog extends DialogFragment {
    Bundle bundl;

    public interface ConfirmationDialogListener {
        public void ConfirmationDialogConfirmed(Bundle bundl);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are kept in a field so YesWasSelected can return the whole bundle, and
        // whatever the caller put in it, to the listener.
        bundl = getArguments();
        String strDialogTitle = bundl.getString("title");
        String strDialogMessage = bundl.getString("message");

        //Defaults for the yes/no buttons
        String strPositiveDisplayText = "yes";
        // A missing or empty label falls back to the default, so a bundle without these keys
        // yields "yes" and "no" buttons.
        if(bundl.getString("strButtonPositive") != null && !bundl.getString("strButtonPositive").equals("")) {
            strPositiveDisplayText = bundl.getString("strButtonPositive");
        }

        String strNegativeDisplayText = "no";
        if(bundl.getString("strButtonNegative") != null && !bundl.getString("strButtonNegative").equals("")) {
            strNegativeDisplayText = bundl.getString("strButtonNegative");
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(strDialogTitle)
                .setMessage(strDialogMessage)
                .setPositiveButton(strPositiveDisplayText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        YesWasSelected();
                    }
                })
                .setNegativeButton(strNegativeDisplayText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NoWasSelected();
                    }
                })
                .create();
    }

    public void YesWasSelected() {
        // The host activity is cast directly, so an activity that does not implement
        // ConfirmationDialogListener causes a ClassCastException when the user chooses yes.
        ConfirmationDialogListener cdl = (ConfirmationDialogListener)getActivity();
        cdl.ConfirmationDialogConfirmed(bundl);
    }

    public void NoWasSelected() {
        // The AlertDialog button dismisses the dialog by itself, so nothing more is needed here.
        return;
    }
}
