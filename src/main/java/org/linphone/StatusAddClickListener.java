/*
 * Opens a dialog that asks for a new status name. Its Next button hands this listener to
 * StatusNameConfirmListener, which reads nameInput and sets nameInvalid; Cancel only closes the
 * dialog.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import welsanor.com.root.R;

public class StatusAddClickListener implements View.OnClickListener {
	
	public EditText nameInput;
	
	public final SettingsActivity settingsActivity;
	
	public StatusAddClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}
	
	public boolean nameInvalid;
	
	@Override
	public void onClick(View v) {
		// Nothing happens while statuses is null.
		if(SettingsActivity.statuses==null) return;
		// Cleared on each open so that a blank name rejected earlier does not block the new
		// attempt.
		setNameInvalid(false);
		AlertDialog.Builder builder;
	    builder = new AlertDialog.Builder(settingsActivity.getActivity());
	    // A fresh input is made on each open, and getNameInput returns this latest one.
	    nameInput = new EditText(settingsActivity.getActivity(), null);
	    nameInput.setSingleLine(true);
    	builder.setTitle(settingsActivity.getString(R.string.enter_new_status_name));
    	builder.setPositiveButton(settingsActivity.getString(R.string.next), new StatusNameConfirmListener(this));
    	builder.setNegativeButton(settingsActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
	    });
        builder.setView(nameInput);
        builder.show();
	}

	public boolean isNameInvalid() {
		return nameInvalid;
	}

	public void setNameInvalid(boolean nameInvalid) {
		this.nameInvalid = nameInvalid;
	}
	
	public EditText getNameInput() {
		return nameInput;
	}
	
}
