/*
 * Base conference details screen with three jobs: it picks a contact through ContactPickerActivity
 * and dials the returned number, it starts video calls to a conference number through CallMaker,
 * and on creation it hands a status bar colour resource to AppUtils.
 */
package com.welsanor.meet.me.details;

import android.content.Intent;
import android.os.Bundle;

import com.welsanor.contacts.picker.ContactPickerActivity;
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity;

import unnamed.AppUtils;
import unnamed.CallMaker;

public abstract class RootConferenceDetailsActivity extends FrsipConferenceDetailsActivity {
    @Override
    public void pickContact() {
        // getLockTag() serves as the request code, and onActivityResult checks for it again to
        // recognise the picker's reply.
        startActivityForResult(new Intent(this, ContactPickerActivity.class), getLockTag());
    }

    @Override
    public void dialConference(String conferenceNum) {
        CallMaker.CallMakerCompanion.startVideoCall(this, conferenceNum, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Both the request code and the picker's own result code must match; any other result goes
        // only to the superclass.
        if (requestCode == getLockTag() && resultCode == ContactPickerActivity.Companion.getResultCode()) {
            String name = result != null ? result.getStringExtra(ContactPickerActivity.Companion.getExtraContactName()) : null;
            String callNum = result != null ? result.getStringExtra(ContactPickerActivity.Companion.getExtraContactNumber()) : null;

            // A missing result intent or number reaches dialNumber as an empty string rather than
            // null.
            dialNumber(callNum != null ? callNum : "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 0 from getBackgroundColorRes falls back to android.R.color.black.
        AppUtils.setStatusBarColor(this, getBackgroundColorRes() != 0 ? getBackgroundColorRes() : android.R.color.black);
    }

    public abstract int getBackgroundColorRes();
}
