/*
 * Shows the device's calls in a two-page pager: page 0 holds a calls list and page 1 a conference
 * view, each wrapped by a listener object that the pager adapter creates. onCreate reads the core
 * and the starting call from the intent. onResume registers the activity as a core listener and
 * onPause removes it. Call-state callbacks pick a new current call and call updateLayout, which
 * toggles the tabs and paging and finishes when no calls remain. Exits report numeric result codes
 * (2, 3, 4, 5, 6, 7) to the caller, and keepCallOnPause decides whether onPause reapplies the
 * current call's media state. Subclasses supply the calls-list fragment.
 */
package com.welsanor.call.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welsanor.call.CallActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.welsanor.call.transfer.TransferCallActivity;
import com.welsanor.frsiplibrary.custom.views.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import unnamed.AppUtils;
import unnamed.CallEvents.CallStateListener;
import unnamed.CallManager;
import unnamed.CallSelectionListener;
import unnamed.CallsListFragment;
import unnamed.CallsListTabFragment;
import unnamed.CallsListTabFragment.CallsTabHost;
import unnamed.CallUtils;
import unnamed.ConferenceFragment2;
import unnamed.ConferenceTabFragment;
import unnamed.ConferenceTabFragment.ConferenceTabHost;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.MoreCallsListener;

public abstract class FrsipMoreCallsActivity extends CallActivity
        implements CallsTabHost, CallStateListener, ConferenceTabHost {
    public static final String CURRENT_CALL = "com.welsanor.call.more.FrsipMoreCallsActivity.CURRENT_CALL_ID";
    public static final String CALL_POSITION = "com.welsanor.call.more.FrsipMoreCallsActivity.CALL_POSITION";
    public static final String SELECTED_CALL_ID = "com.welsanor.call.more.FrsipMoreCallsActivity.SELECTED_CALL_D";
    public LinphoneCore core;
    public LinphoneCall currentCall;
    public NonSwipeableViewPager viewPager;
    public CallsPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public CallSelectionListener callSelectionListener;
    public MoreCallsListener moreCallsListener;
    /**
     * Starts true and is cleared on paths that finish or open the transfer screen, so onPause
     * skips applyCallState. onActivityResult sets it true again when a transfer returns with any
     * code other than 5.
     */
    public boolean keepCallOnPause = true;

    @Override
    public void showConferenceTab() {
        updateLayout();
        // Index 1 is the conference page in CallsPagerAdapter.createFragment.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void refreshCurrentCall() {
        selectCurrentCall();
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        if (moreCallsListener != null) {
            moreCallsListener.onServiceReady(getService());
        }
    }

    public final List<LinphoneCall> getActiveCalls() {
        return CallUtils.getActiveCalls(core);
    }

    @Override
    public void returnCallPosition(int i) {
        keepCallOnPause = false;
        Intent intent = new Intent();
        intent.putExtra(CALL_POSITION, i);
        // Result code 3 gives the caller the chosen index in the CALL_POSITION extra.
        setResult(3, intent);
        finish();
    }

    public final List<LinphoneCall> getDisplayedCalls() {
        // The same server-side conference flag picks the tablet or phone layout in updateLayout,
        // so the displayed list and the layout stay in step.
        if (AppUtils.isServerSideConferenceEnabled(this)) {
            return CallUtils.getTabletActiveCalls(core);
        } else {
            return CallUtils.getPhoneActiveCalls(core);
        }
    }

    public void finishWithoutCalls() {
        keepCallOnPause = false;
        setResult(2);
        finish();
    }

    // Falls back to a held displayed call, then the service's call, then the last active call.
    public final void selectCurrentCall() {
        LinphoneCall linphoneCall = core.getCurrentCall();
        if (linphoneCall == null) {
            LinphoneCall call = null;
            if (getDisplayedCalls().size() > 0) {
                call = getDisplayedCalls().get(0);
            }
            // The first displayed call is taken only when some call is on hold. With nothing held
            // and no core current call, the choice falls through to the service's call.
            boolean isCallOnHold = CallUtils.isAnyCallHeld(this, core);
            if (call != null && isCallOnHold) {
                linphoneCall = call;
            }
        }
        if (linphoneCall == null && getService() != null && getService().getCurrentCall() != null) {
            linphoneCall = getService().getCurrentCall();
        }
        if (linphoneCall == null) {
            // Needs at least one active call. onResume and onCallStateChanged check for this
            // before calling.
            linphoneCall = getActiveCalls().get(getActiveCalls().size() - 1);
        }
        currentCall = linphoneCall;
    }

    public final void updateLayout() {
        if (AppUtils.isServerSideConferenceEnabled(this))
            updateTabletLayout();
        else
            updatePhoneLayout();
    }

    public final void updatePhoneLayout() {
        // Finishes with result 2 when the active list is empty.
        if (CallUtils.getActiveCalls(core).size() == 0) {
            finishWithoutCalls();
        } else {
            // Tabs and swiping appear only when the active and held lists are both non-empty.
            // Otherwise the page is forced instead: one active call and zero held calls hides the
            // tabs and shows page 1, while only held calls shows page 0.
            if (CallUtils.getPhoneActiveCalls(core).size() > 0 && CallUtils.getPhoneHeldCalls(core).size() > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
            } else {
                tabLayout.setVisibility(View.GONE);
                viewPager.setPagingEnabled(false);
                if (CallUtils.getPhoneActiveCalls(core).size() > 0) {
                    viewPager.setCurrentItem(1);
                } else if (CallUtils.getPhoneHeldCalls(core).size() > 0) {
                    viewPager.setCurrentItem(0);
                }
            }
            // Both listeners stay null until the adapter has built the matching page.
            if (callSelectionListener != null) {
                callSelectionListener.setActiveCall(currentCall);
            }
            if (moreCallsListener != null) {
                moreCallsListener.refreshCurrentCall();
            }
        }
    }

    public final void updateTabletLayout() {
        // Unlike the phone layout, this finishes only when the active list and the all-calls list
        // are both empty.
        if (CallUtils.getActiveCalls(core).size() == 0 && CallUtils.getAllCalls(core).size() == 0) {
            finishWithoutCalls();
        } else {
            if (CallUtils.getTabletActiveCalls(core).size() > 0 && CallUtils.getTabletHeldCalls(core).size() > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
            } else {
                tabLayout.setVisibility(View.GONE);
                viewPager.setPagingEnabled(false);
                if (CallUtils.getTabletActiveCalls(core).size() > 0) {
                    viewPager.setCurrentItem(1);
                } else if (CallUtils.getTabletHeldCalls(core).size() > 0) {
                    viewPager.setCurrentItem(0);
                }
            }
            if (callSelectionListener != null) {
                callSelectionListener.setActiveCall(currentCall);
            }
            if (moreCallsListener != null) {
                moreCallsListener.refreshCurrentCall();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the transfer screen started by startTransfer. Result 5 is passed straight
        // back to this activity's caller with its data. Any other result re-enables the pause
        // handling that startTransfer switched off.
        if (requestCode == 0) {
            if (resultCode == 5) {
                setResult(5, data);
                finish();
            } else {
                keepCallOnPause = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // currentCall must be set here. keepCallOnPause is left as is, so onPause still reapplies
        // the call's state while this finishes with result 4.
        intent.putExtra(SELECTED_CALL_ID, currentCall.getCallLog().getCallId());
        setResult(4, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_more_calls);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.calls_title, AppUtils.getAppName(this)));

        // When the core is gone the activity finishes without setting a result and before the
        // pager and tabs exist.
        core = LinphoneManager.getCoreIfNotDestroyed();
        if (core == null) {
            finish();
            return;
        }
        final String callId = getIntent().getStringExtra(CURRENT_CALL);
        // Stays null if no call matches the id. onResume then reselects a call as long as any call
        // is active.
        currentCall = CallUtils.findCallById(core, callId);

        viewPager = findViewById(R.id.vpCalls);
        // A limit of 2 covers both pages, so neither fragment is dropped when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CallsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tlCallType);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more_calls, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_add_call) {
            // Adding a call returns result 7 with the current call's id, and no media state is
            // reapplied on the way out.
            keepCallOnPause = false;
            Intent intent = new Intent();
            intent.putExtra(SELECTED_CALL_ID, currentCall.getCallLog().getCallId());
            setResult(7, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Core callbacks stop while paused and are registered again in onResume.
        LinphoneManager.removeCoreListener(this);
        if (keepCallOnPause) {
            if (currentCall != null && !CallManager.isEnded(currentCall)) {
                // Video stays on only if the call has video, the remote side enables it without
                // low bandwidth, the camera is on and the call is not paused. For example, a video
                // call that is paused gives holding true, so applyCallState receives false.
                boolean videoEnable = CallUtils.hasVideo(currentCall) &&
                        currentCall.getRemoteParams() != null && currentCall.getRemoteParams().getVideoEnabled() &&
                        !currentCall.getRemoteParams().isLowBandwidthEnabled();
                boolean holding = CallManager.isPausedInCall(core, currentCall);
                boolean videoCapture = currentCall.cameraEnabled() && !holding;
                applyCallState(currentCall, videoEnable && videoCapture);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LinphoneManager.addCoreListener(this);
        // Reselects when the remembered call is missing, released or ended, and only if an active
        // call exists to pick.
        if (getActiveCalls().size() > 0 && (currentCall == null ||
                currentCall.getState() == LinphoneCall.State.CallReleased ||
                currentCall.getState() == LinphoneCall.State.CallEnd)) {
            selectCurrentCall();
        }

        updateLayout();
        // The service may not be bound yet, so it is checked before use.
        if (getService() != null)
            getService().showActiveCall();
    }

    @Override
    public void onCallsClosed() {
        // Result 6 tells the caller that the calls were closed.
        setResult(6, new Intent());
        finish();
    }

    @Override
    public void startTransfer(String callId) {
        keepCallOnPause = false;
        Intent intent = new Intent(this, TransferCallActivity.class);
        intent.putExtra("com.welsanor.call.transfer.TransferActivity.CALL_ID", callId);
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onCallSelected(LinphoneCall linphoneCall) {
        currentCall = linphoneCall;
        // Assumes page 0 has been created, since callSelectionListener is assigned only there.
        callSelectionListener.setActiveCall(linphoneCall);
    }

    @Override
    public void onCallStateChanged(LinphoneCall linphoneCall, LinphoneCall.State state, String s) {
        // The current call is picked again when the shown call ends or any call starts streaming.
        // A newly received call becomes current directly. The layout is refreshed after every
        // state change.
        if ((state == LinphoneCall.State.CallEnd && currentCall == linphoneCall) ||
                state == LinphoneCall.State.StreamsRunning) {
            if (getActiveCalls().size() > 0) {
                selectCurrentCall();
            }
        } else if (state == LinphoneCall.State.IncomingReceived) {
            currentCall = linphoneCall;
        }
        updateLayout();
    }

    public class CallsPagerAdapter extends FragmentPagerAdapter {

        public CallsPagerAdapter(FragmentManager fragmentHost) {
            super(fragmentHost);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Creating a page also assigns callSelectionListener or moreCallsListener, so those fields
         * are set only when the pager asks for a new fragment.
         */
        public final Fragment createFragment(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = createCallsFragment();
                // The tab wrapper gets currentCall as it is at creation time. Later changes reach
                // it through setActiveCall.
                callSelectionListener = new CallsListTabFragment(FrsipMoreCallsActivity.this, (CallsListFragment) fragment, core, currentCall, FrsipMoreCallsActivity.this);
            } else {
                fragment = new ConferenceFragment2();
                moreCallsListener = new ConferenceTabFragment(FrsipMoreCallsActivity.this,
                        (ConferenceFragment2) fragment, core, getService(), FrsipMoreCallsActivity.this);
            }
            return fragment;
        }

        public final String getTabTitle(int position) {
            // Any position other than 0 gets the conference title, matching createFragment.
            return position == 0 ? getString(R.string.more_calls_tab_calls) :
                    getString(R.string.more_calls_tab_conference);
        }
    }

    public abstract CallsListFragment createCallsFragment();
}
