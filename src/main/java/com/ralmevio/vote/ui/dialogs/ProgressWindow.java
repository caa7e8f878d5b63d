package com.ralmevio.vote.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralmevio.vote.utility.Strings;

public class ProgressWindow {
	ProgressDialog progressDialog = null;
	Context context = null;

	/** shows progress bar 
	 * @param context the Context showing the dialog
	 * @param l_Msg the message to display */
	 
	public void showProgress(Context context, String l_Msg) {
		// Indeterminate and not cancelable, so only dismiss() closes it.
		progressDialog = ProgressDialog.show(context, Strings.LABEL_APP_NAME,
				l_Msg, true, false);
	}

	/**  Dismiss the progress dialog*/
	public void dismiss() {
		// Throws NullPointerException if showProgress has not run on this instance.
		progressDialog.dismiss();
	}
}
