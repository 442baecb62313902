/*
 * Asks the application for the callee's presence before calling, then either calls at once or asks
 * the user whether to call anyway. The number and display name from the intent go into an
 * AddressText, whose text is both the query and the call target. An "Available" answer starts the
 * call service and finishes. Any other answer, or an error, shows a dialog that cannot be
 * dismissed, whose two buttons either call or give up, and both finish the activity. The dialog is
 * shown only while the resumed flag is set.
 */
package com.welsanor.call.healthcare.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.call.R;
import com.welsanor.call.custom.views.AddressText;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import unnamed.CallMaker;

public class GetPresenceActivity extends AppCompatActivity {

    /**
     * True only between onResume and onPause. It gates the dialog so it is not shown on a paused
     * activity.
     */
    public boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_presence);
        final String number = getIntent().getStringExtra(GetPresenceActivity.NUMBER);
        final String displayName = getIntent().getStringExtra(GetPresenceActivity.DISPLAY_NAME);
        final boolean isVideo = getIntent().getBooleanExtra(GetPresenceActivity.IS_VIDEO, false);

        // Built in code and never attached to the layout. It only carries the number and display
        // name into the query and the call.
        final AddressText addressText = new AddressText(this, null);
        addressText.setText(number);
        addressText.setDisplayedName(displayName);

        FrsipApplication frsipApplication = (FrsipApplication) getApplication();
        frsipApplication.requestWithCallback(addressText.getText().toString(),
                new FrsipApplication.ResultCallback() {
                    @Override
                    public void onSuccess(String presence) {
                        // The server answers "Available" (status 0) or "Unavailable" (status 1).
                        int status = "Available".equals(presence) ? 0 : "Unavailable".equals(presence) ? 1 : -1;
                        String numberRequested = addressText.getText().toString();
                        // Status 0 calls right away, any other status asks first
                        if (status == 0) {
                            placeCall(addressText, isVideo);
                            // Finishing right after starting the call service removes this screen
                            // from the back stack.
                            GetPresenceActivity.this.finish();
                        } else {
                            // Starts from the generic text. "Unavailable" (status 1) replaces it
                            // with a message formatted with the requested number, while any other
                            // reply, such as "Busy" (status -1), keeps the generic one.
                            String statusText = getString(R.string.presence_unknown);
                            if (status == 1) {
                                statusText = getString(R.string.presence_unavailable, numberRequested);
                            } else if (status == 2) {
                                statusText = getString(R.string.presence_offline);
                            }
                            showCallAnywayDialog(GetPresenceActivity.this,
                                    statusText,
                                    addressText,
                                    isVideo);
                        }
                    }

                    @Override
                    public void onError(int code, String exception) {
                        // An error never blocks the call outright: the user still gets the choice
                        // to call, shown with a failure message, and the code and exception text
                        // are not used.
                        showCallAnywayDialog(GetPresenceActivity.this,
                                getString(R.string.presence_failed),
                                addressText,
                                isVideo);
                    }
                });

    }

    public static final String NUMBER = "com.welsanor.call.healthcare.activities.GetPresenceActivity.NUMBER";
    public static final String DISPLAY_NAME = "com.welsanor.call.healthcare.activities.GetPresenceActivity.DISPLAY_NAME";
    public static final String IS_VIDEO = "com.welsanor.call.healthcare.activities.GetPresenceActivity.IS_VIDEO";

    public final void placeCall(AddressText addressText, boolean isVideo) {
        // Shared by the immediate path and the dialog's positive button, so both start the call
        // the same way.
        CallMaker.startCallService(this, addressText, isVideo);
    }


    public final void showCallAnywayDialog(Context context, String statusText, final AddressText addressText, final boolean
            isVideo) {
        // If the answer arrives while the activity is paused, no dialog is shown and the activity
        // stays open without a prompt.
        if (!resumed) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.call_anyway)
                .setMessage(statusText)
                .setPositiveButton(getString(R.string.call),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                placeCall(addressText, isVideo);
                                GetPresenceActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                GetPresenceActivity.this.finish();
                            }
                        });
        AlertDialog dialog = builder.create();
        // Neither the back key nor a tap outside dismisses the dialog, so the activity ends only
        // through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
}
