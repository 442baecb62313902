/*
 * Handles Next in the new-status dialog. A blank name sets the add listener's nameInvalid flag and
 * shows an error whose OK reopens the prompt. Otherwise a new empty StatusEntry with the trimmed
 * name is added to the shared statuses list and selected in StatusManager as a new status with
 * steps disabled, and the steps page is opened.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;

import welsanor.com.root.R;

import java.util.ArrayList;

import unnamed.RootScreen;
import unnamed.StatusEntry;
import unnamed.StatusStep;

public class StatusNameConfirmListener implements android.content.DialogInterface.OnClickListener{

	public final StatusAddClickListener addClickListener;
	
	public StatusNameConfirmListener(StatusAddClickListener statusAddClickListener) {
		addClickListener = statusAddClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimming rejects whitespace-only names: three spaces give length 0 and fail this check.
		if(addClickListener.getNameInput().getText().toString().trim().length() < 1) {
			addClickListener.setNameInvalid(true);
			AlertDialog messageBox = new AlertDialog.Builder(addClickListener.settingsActivity.getActivity()).create();
			messageBox.setCancelable(false);
			messageBox.setMessage(addClickListener.settingsActivity.getString(R.string.enter_a_valid_status_name));
			messageBox.setButton(addClickListener.settingsActivity.getString(R.string.confirm_ok), new EmptyNameDialogListener(this));
			messageBox.show();
		}
		// The flag is reset each time the dialog opens, so it is true here only after the check
		// above.
		if(addClickListener.isNameInvalid()) return;
		StatusManager.currentStatus = StatusManager.newStatus = new StatusEntry();
		StatusManager.newStatus.name = addClickListener.getNameInput().getText().toString().trim();
		// Added to the local list before anything reaches the server.
		SettingsActivity.statuses.add(StatusManager.currentStatus);
		StatusManager.currentStatusName = addClickListener.getNameInput().getText().toString().trim();
		// One new list is shared by StatusManager.currentSteps and the entry, so steps added later
		// land in the entry.
		StatusManager.currentSteps = new ArrayList<StatusStep>();
		StatusManager.newStatus.steps = StatusManager.currentSteps;
		StatusManager.isNewStatus = true;
		StatusManager.stepsEnabled = false;
		if(((RootMainActivity) addClickListener.settingsActivity.getActivity()).isTablet()) {
			((RootMainActivity) addClickListener.settingsActivity.getActivity()).showPage(RootScreen.STATUSMANAGER, null, false);
		}
		((RootMainActivity) addClickListener.settingsActivity.getActivity()).showPage(RootScreen.STEPSACTIVITY, null, false);
	}

}
