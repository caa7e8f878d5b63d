package com.ralmevio.vote.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralmevio.vote.ui.activities.ShowCategories;

public class MessageWindow {
	private Object callerObj = null;
	/**
	 * Static, so every MessageWindow instance shares one dialog; a later showMessage replaces it
	 * and dismiss() closes only the newest.
	 */
	private static AlertDialog alertDialog;

	/** MessageWindow displaying messages through the dialog box
	 *  @param caller the Context showing the dialog; a ShowCategories caller is finished by the first button */
	 
	public void showMessage(Object caller, String l_title, String l_Msg,
			String b_Text1, String b_Text2) {
		this.callerObj = caller;
		// The caller must be a Context, or this cast throws ClassCastException before any dialog
		// is built.
		Context context = (Context) caller;
		alertDialog = new AlertDialog.Builder(context).create();
		// A null title or message is shown as empty text instead of being passed to the dialog.
		if (l_title != null) {
			alertDialog.setTitle(l_title);
		} else {
			alertDialog.setTitle("");
		}
		if (l_Msg != null) {
			alertDialog.setMessage(l_Msg);
		} else {
			alertDialog.setMessage("");
		}
		// A null button label means that button is not added at all. The first label is the
		// positive button and the second the negative one.
		if (b_Text1 != null) {
			alertDialog.setButton(b_Text1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					// Only a ShowCategories caller is finished; any other caller stays open after
					// the dialog closes.
					if (callerObj instanceof ShowCategories) {
						((Activity) callerObj).finish();
					}
				}
			});
		}
		
		if (b_Text2 != null) {
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, b_Text2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		}	
		alertDialog.show();
	}

	/**  Dismiss the AlertDialog*/
	public void dismiss() {
		// Throws NullPointerException if showMessage has never run in this process.
		alertDialog.dismiss();
	}
}
