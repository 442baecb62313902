/*
 * Handles a row's detail button. Viewable entries are copied into StatusManager's shared fields
 * and the steps page is opened, with the status manager page shown first on tablets. Other entries
 * get a non-cancelable dialog whose buttons depend on state: OK or Cancel always, Activate through
 * ActivateStatusListener when the entry is inactive, and Delete through DeleteStatusListener when
 * it is removable. This mirrors SettingsActivity's long-press handling.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import welsanor.com.root.R;

import unnamed.RootScreen;
import unnamed.StatusEntry;

public class StatusDetailClickListener implements View.OnClickListener {
	
	public final StatusEntry status;
	public final SettingsActivity.StatusListAdapter adapter;

	public StatusDetailClickListener(SettingsActivity.StatusListAdapter adapter, StatusEntry status) {
		this.adapter = adapter;
		this.status = status;
	}
	
	@Override
	public void onClick(View v) {
		if(status.viewable.equalsIgnoreCase("yes")) {
			StatusManager.stepsEnabled = true;
			StatusManager.isNewStatus = false;
			StatusManager.currentStatusName = status.name;
			StatusManager.currentStatus = status;
			StatusManager.currentSteps = status.steps;
			if(((RootMainActivity) adapter.settingsActivity.getActivity()).isTablet())
				((RootMainActivity) adapter.settingsActivity.getActivity()).showPage(RootScreen.STATUSMANAGER, null, false);
			((RootMainActivity) adapter.settingsActivity.getActivity()).showPage(RootScreen.STEPSACTIVITY, null, false);
		} else {
			AlertDialog messageBox = new AlertDialog.Builder(adapter.settingsActivity.getActivity()).create();
			messageBox.setCancelable(false);
			// Empty for an active entry; otherwise a hint that mentions delete only when the entry
			// is removable.
			String activateStr = "";
			if(status.active.equalsIgnoreCase("yes")) activateStr = "";
			else {
				activateStr = adapter.settingsActivity.getString(status.removable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate);
			}
			messageBox.setMessage(adapter.settingsActivity.getString(R.string.status_unviewable)+activateStr);
		    // The dismiss-only button reads OK for an active entry and Cancel when activation is
		    // on offer.
		    messageBox.setButton2(status.active.equalsIgnoreCase("yes") ? adapter.settingsActivity.getString(R.string.confirm_ok) : adapter.settingsActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }});
		    if(!status.active.equalsIgnoreCase("yes")) {
		    	messageBox.setButton(adapter.settingsActivity.getString(R.string.activate), new ActivateStatusListener(this));
		    }
		    if(status.removable.equalsIgnoreCase("yes")) {
		    	messageBox.setButton3(adapter.settingsActivity.getString(R.string.delete), new DeleteStatusListener(this));
		    }
		    messageBox.show();
		}
	}

}
