/*
 * Dialog button handler that makes the chosen status the only active one in the shared
 * SettingsActivity.statuses list. It then calls StepsActivity.useStatusOnServer directly inside
 * the click callback and closes the dialog.
 */
package org.linphone;

import android.content.DialogInterface;

public class ActivateStatusListener implements android.content.DialogInterface.OnClickListener {
	
	public final StatusDetailClickListener detailListener;

	public ActivateStatusListener(StatusDetailClickListener detailListener) {
		this.detailListener = detailListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Matching is by name, so every entry with that name becomes "yes" and all others become
    	// "no".
    	for(int i=0; i<SettingsActivity.statuses.size(); i++) {
        	if(SettingsActivity.statuses.get(i).name.equals(detailListener.status.name))
        		SettingsActivity.statuses.get(i).active = "yes";
        	else SettingsActivity.statuses.get(i).active = "no";
        }
    	detailListener.status.active = "yes";
    	StepsActivity.useStatusOnServer(detailListener.adapter.settingsActivity.getActivity());
        dialog.dismiss();
    }
	
}
