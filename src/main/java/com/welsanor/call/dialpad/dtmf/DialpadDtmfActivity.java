/*
 * Shows a dialpad over an ongoing call and wires the dialpad fragment, the core and a back-press
 * callback into a DtmfController. The call is looked up by the id in CURRENT_CALL_ID. Between
 * onResume and onPause the activity listens to core events and closes itself when that call ends.
 * Leaving by back skips the pause-time step; leaving any other way re-applies the call's state and
 * video flag through applyCallState.
 */
package com.welsanor.call.dialpad.dtmf;

import android.os.Bundle;

import com.welsanor.call.CallActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.welsanor.call.service.FrsipCallService;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import unnamed.CallEvents;
import unnamed.CallManager;
import unnamed.CallUtils;
import unnamed.DialpadFragment;
import unnamed.DtmfController;
import androidx.fragment.app.FragmentTransaction;

public class DialpadDtmfActivity extends CallActivity implements CallEvents.CallStateListener {
    public static final String CURRENT_CALL_ID = "com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.CURRENT_CALL_ID";
    public static final String IS_VIDEO_ENABLED = "com.welsanor.call.dialpad.dtmf.DialpadDtmfActivity.IS_VIDEO_ENABLED";
    public boolean isVideoEnabled = false;
    public boolean finishOnPause = true;
    public LinphoneCall currentCall;


    @Override
    public Class<? extends FrsipCallService> getCallServiceClass() {
        return CallManager.getInstance().getServiceClass();
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        // Compared by reference, so only the call object found at creation counts and events for
        // other calls are ignored.
        if ((currentCall == call) && CallManager.isEnded(call)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting this after super.onBackPressed() still takes effect, because the pause caused by
        // finishing runs later, so leaving by back skips applyCallState.
        finishOnPause = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        // Without a live core there is no call to look up, so the activity closes at once.
        if (core == null) {
            finish();
            return;
        }
        // If no call matches the id, currentCall stays null and onPause skips applyCallState.
        currentCall = CallUtils.findCallById(core, getIntent().getStringExtra(CURRENT_CALL_ID));
        isVideoEnabled = getIntent().getBooleanExtra(IS_VIDEO_ENABLED, false);
        DialpadFragment fragment = (DialpadFragment) getSupportFragmentManager().findFragmentById(R.id.flNumpad);
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (fragment == null) {
            // The commit runs after onCreate, so the controller below is set before the pad shows.
            fragment = new DialpadFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flNumpad, fragment);
            transaction.commit();
        }
        // The controller is not kept in a field. Its callback closes the activity the same way the
        // back key does, which also clears finishOnPause.
        new DtmfController(this, fragment, core, new DtmfController.Callback() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        LinphoneManager.removeCoreListener(this);
        if (finishOnPause) {
            // Only a call still in progress has its state re-applied when the user leaves by a
            // route other than back, such as going home.
            if ((currentCall != null) && !CallManager.isEnded(currentCall)) {
                applyCallState(currentCall, isVideoEnabled);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinphoneManager.addCoreListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
