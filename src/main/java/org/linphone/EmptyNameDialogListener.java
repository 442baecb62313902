/*
 * Handles OK on the blank-name error: it closes that dialog and clicks the add button again, which
 * reopens the name prompt with nameInvalid reset to false.
 */
package org.linphone;

import android.content.DialogInterface;

public class EmptyNameDialogListener implements android.content.DialogInterface.OnClickListener {
	
	public final StatusNameConfirmListener nameConfirmListener;
	
	public EmptyNameDialogListener(StatusNameConfirmListener statusNameConfirmListener) {
		nameConfirmListener = statusNameConfirmListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		nameConfirmListener.addClickListener.settingsActivity.statusAddButton.performClick();
	}

}
