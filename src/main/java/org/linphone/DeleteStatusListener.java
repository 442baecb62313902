/*
 * Dialog button handler that calls StepsActivity.deleteStatusOnServer with the fragment's
 * activity, reached through the detail listener's adapter, and then closes the dialog.
 */
package org.linphone;

import android.content.DialogInterface;

public class DeleteStatusListener implements android.content.DialogInterface.OnClickListener {
	
	public final StatusDetailClickListener detailListener;

	public DeleteStatusListener(StatusDetailClickListener detailListener) {
		this.detailListener = detailListener;
	}

	@Override  		
    public void onClick(DialogInterface dialog, int which) {
    	StepsActivity.deleteStatusOnServer(detailListener.adapter.settingsActivity.getActivity());
        dialog.dismiss();
    }
	
}
