/*
 * Lets the user transfer the call named by the intent's call id extra. It shows a pager of
 * contact-picker tabs, each driven by a presenter that reports choices to onContactPicked. A pick
 * or a dialed number ends in one of three ways: a blind transfer through
 * LinphoneCore.transferCall, joining with another active call through transferCallToAnother, or a
 * consultative hand-off that returns result code 5 with extras and finishes. The activity also
 * finishes when the core or call is missing, when the call ends, or on a transfer-failed local
 * broadcast. shouldEndOnPause decides whether onPause releases the call service.
 */
package com.welsanor.call.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.call.CallActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;
import com.welsanor.call.service.FrsipCallService;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppBuild;
import unnamed.AppUtils;
import unnamed.CallEvents;
import unnamed.CallHistoryPresenter;
import unnamed.CallManager;
import unnamed.CallUtils;
import unnamed.ContactDatabase;
import unnamed.ContactPickerFragment;
import unnamed.ContactPickerPresenter;
import unnamed.ContactsPresenter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.PhoneContactsPresenter;
import unnamed.TransferPresenter;

public class TransferCallActivity extends CallActivity implements
        CallEvents.CallStateListener, ContactPickerPresenter.OnContactPickedListener {
    private final static String TAG = TransferCallActivity.class.getSimpleName();
    private LinphoneCore mLc;
    private TransferPresenter transferPresenter;
    /**
     * Replaced by TabSetupCallback when the tab count changes, so it always refers to the adapter
     * currently on viewPager.
     */
    TransferPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private LinphoneCall mLinphoneCall;
    private FrameLayout loadingLayout;
    /**
     * Registered in onResume and unregistered in onPause, so failure broadcasts only close the
     * screen while it is in the foreground.
     */
    private TransferFailedReceiver transferFailedReceiver = new TransferFailedReceiver();
    /**
     * Key of the option checked in the last contact dialog; blind and consultative buttons send
     * this value.
     */
    private String selectedTarget = "";
    private int selectedIndex = 0;
    /**
     * Cleared on back navigation, on returning a consultative result and when the call ends; while
     * it stays true, onPause calls releaseService.
     */
    private boolean shouldEndOnPause = true;

    @Override
    public void onBackPressed() {
        // The flag is set after super returns, but onPause runs later in the lifecycle, so it
        // still sees false.
        super.onBackPressed();
        shouldEndOnPause = false;
    }

    @Override
    public Class<? extends FrsipCallService> getCallServiceClass() {
        return CallManager.getInstance().getServiceClass();
    }

    private class TransferFailedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the transfer-failed action closes the screen; it is the single action the
            // filter in onResume registers.
            if (intent.getAction().equals("com.welsanor.call.LinphoneManager.TRANSFER_CALL_FAILED")) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_transfer_call);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a live core no call can be found or transferred, so the screen closes at once.
        mLc = LinphoneManager.getCoreIfNotDestroyed();
        if (mLc == null) {
            finish();
            return;
        }

        String callId = getIntent().getStringExtra("com.welsanor.call.transfer.TransferActivity.CALL_ID");

        // The call id comes from the launching intent; an id with no matching call closes the
        // screen before any view depends on mLinphoneCall.
        mLinphoneCall = CallUtils.findCallById(mLc, callId);
        if (mLinphoneCall == null) {
            finish();
            return;
        }

        showCallerTitle(mLinphoneCall);

        loadingLayout = (FrameLayout) findViewById(R.id.flLoading);

        viewPager = (ViewPager) findViewById(R.id.vpTransfer);
        // A limit of 3 on each side keeps every page alive for at most four pages, so each page's
        // presenter is created only once instead of being rebuilt on swipe.
        viewPager.setOffscreenPageLimit(3);
        // Starts with three pages; on phones TabSetupTask may later swap in a three- or four-page
        // adapter.
        pagerAdapter = new TransferPagerAdapter(getSupportFragmentManager(), 3);
        viewPager.setAdapter(pagerAdapter);

        TabLayout transferType = (TabLayout) findViewById(R.id.tlTransferType);
        transferType.setupWithViewPager(viewPager);

        // Tablets never post the task, so they keep three pages and never show the phone-contacts
        // tab.
        if (!AppBuild.isTablet()) {
            Handler handler = new Handler();
            handler.post(new TabSetupTask(this,  transferType));
        }
    }

    private void showCallerTitle(LinphoneCall call) {
        if (call == null) return;

        LinphoneAddress address = call.getRemoteAddress();

        ContactDatabase contacts = new ContactDatabase(this);
        // The local contact database is checked first by the SIP user name; only if it has no name
        // is CallUtils asked to resolve one.
        String contactName = contacts.getNameByNumber(address.getUserName());

        if (contactName != null && contactName.length() != 0) {
            address.setDisplayName(contactName);
        } else {
            CallUtils.resolveContactName(this, address, getContentResolver());
        }

        String name = address.getDisplayName();
        // An empty or missing display name falls back to the user name, and either value is
        // URL-decoded before it goes into the title.
        name = name != null && name.length() != 0 ?
                AppUtils.decodeUrl(address.getDisplayName()) :
                AppUtils.decodeUrl(address.getUserName());

        getSupportActionBar().setTitle(getString(R.string.transfer_to, name));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so shouldEndOnPause is cleared the same way as for the
            // hardware back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        LinphoneManager.removeActivity(this);

        // Unregistering a receiver that was never registered raises IllegalArgumentException; it
        // is only logged so onPause still reaches releaseService.
        try {
            LocalBroadcastManager.getInstance(TransferCallActivity.this)
                    .unregisterReceiver(transferFailedReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(e,"Failed to unregister receiver.");
        }

        if (shouldEndOnPause) {
            releaseService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LinphoneManager.addActivity(this);

        LocalBroadcastManager.getInstance(TransferCallActivity.this)
                .registerReceiver(transferFailedReceiver,
                        new IntentFilter("com.welsanor.call.LinphoneManager.TRANSFER_CALL_FAILED"));

        // The presenter exists only after the page 0 fragment has been created, so it may still be
        // null here.
        if (transferPresenter != null) {
            transferPresenter.start();
        }

        if (getService() != null) {
            getService().removeCallView();
        }
    }

    /**
     * Asks for a number in a dialog; the clicked button stays hidden until the dialog is dismissed
     * or one of its buttons is pressed.
     */
    public void onTransferDialpadClicked(final View button) {
        button.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_transfer_editor, null);
        builder.setView(v);
        final EditText editText = (EditText) v.findViewById(R.id.edtTransfer);
        editText.requestFocus();

        int negativeButtonTextResId = R.string.blind;

        // Tablets get a single transfer button that does a blind transfer; phones get a
        // consultative positive button and a blind negative button.
        if (AppBuild.isTablet()) {
            negativeButtonTextResId = R.string.button_transfer;
        } else {
            builder.setPositiveButton(R.string.consultative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    button.setVisibility(View.VISIBLE);
                    // An empty number only shows a toast, and nothing is transferred.
                    if (editText.getText().toString().isEmpty()) {
                        Toast.makeText(
                                TransferCallActivity.this,
                                R.string.transfer_no_number_error,
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The consultative path leaves the actual transfer to whoever started this
                        // activity, through the result set in returnTransferResult.
                        returnTransferToNumber(editText.getText().toString());

                        dialog.dismiss();
                    }
                }
            });
        }

        builder.setNegativeButton(negativeButtonTextResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                button.setVisibility(View.VISIBLE);
                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(
                            TransferCallActivity.this,
                            R.string.transfer_no_number_error,
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // A blind transfer keeps this screen open behind the loading overlay; it
                    // closes when the call ends or the failure broadcast arrives.
                    mLc.transferCall(mLinphoneCall, editText.getText().toString());

                    dialog.dismiss();
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                button.setVisibility(View.VISIBLE);
            }
        });

        builder.show();
    }

    private void returnTransferToNumber(String number) {
        // A number typed on the dialpad has no name, so an empty string goes into the name extra.
        returnTransferResult("", number);
    }

    /**
     * The first argument is stored under the TO_NAME extra, the second under TO_NUMBER, and the
     * original call's id under FROM_CALL_ID.
     */
    private void returnTransferResult(String callId, String number) {
        // Cleared first so the onPause that follows finish does not release the service.
        shouldEndOnPause = false;

        Intent result = new Intent();
        result.putExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_FROM_CALL_ID",
                mLinphoneCall.getCallLog().getCallId());

        result.putExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NAME", callId);
        result.putExtra("com.welsanor.call.transfer.TransferActivity.CONSULTATE_TO_NUMBER", number);

        setResult(5, result);

        finish();
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        // Compares by reference with the call this screen transfers, and reads the call's own
        // state rather than the state argument.
        if (mLinphoneCall == call && (call.getState() == LinphoneCall.State.CallEnd ||
                call.getState() == LinphoneCall.State.CallReleased)) {
            shouldEndOnPause = false;
            finish();
        } else {
            // Any other change, including changes on other calls, restarts the active-calls
            // presenter so its list can reflect the new state.
            if (transferPresenter != null) {
                transferPresenter.start();
            }
        }
    }

    public class TransferPagerAdapter extends FragmentPagerAdapter {
        /**
         * This initial value is always overwritten by the constructor's count.
         */
        private int pageCount = AppBuild.isTablet() ? 3 : 4;

        public TransferPagerAdapter(FragmentManager host, int count) {
            super(host);
            pageCount = count;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        private Fragment createFragment(int position) {

            ContactPickerFragment frag = new ContactPickerFragment();

            // Each presenter attaches itself to the fragment it is given
            if (position == 0) {
                // Only this presenter is kept, so onResume and onCallStateChanged can restart it;
                // the other presenters are referenced only by their fragments.
                transferPresenter = new TransferPresenter(
                        TransferCallActivity.this.getApplicationContext(),
                        frag,
                        mLc,
                        mLinphoneCall.getCallLog().getCallId(),
                        TransferCallActivity.this);
            } else if (position == 1) {
                new CallHistoryPresenter(
                        TransferCallActivity.this.getApplicationContext(),
                        frag,
                        TransferCallActivity.this);
            } else if (position == 2) {
                new ContactsPresenter(
                        TransferCallActivity.this.getApplicationContext(),
                        frag,
                        TransferCallActivity.this);
            } else {
                new PhoneContactsPresenter(
                        TransferCallActivity.this.getApplicationContext(),
                        frag,
                        TransferCallActivity.this);
            }

            return frag;
        }

        private String getTabTitle(final int position) {
            if (position == 0) {
                return TransferCallActivity.this.getString(R.string.active_calls);
            } else if (position == 1) {
                return TransferCallActivity.this.getString(R.string.call_history);
            } else if (position == 2) {
                return TransferCallActivity.this.getString(R.string.frsip_contacts);
            } else {
                return TransferCallActivity.this.getString(R.string.phone_contacts);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }
    }

    @Override
    public void onContactPicked(final String callId, Map<String, String> options,
                                    final boolean finishCallAfter) {
        final LinphoneCall call;
        String name = callId;

        // When true, callId names another active call to be joined with this one; when false, it
        // is a contact and options holds its numbers.
        if (finishCallAfter) {
            // We got to continue a transfer to a call. Check it exists.
            call = CallUtils.findCallById(mLc, callId);
            if (call == null) {
                Logger.warn(
                        "Not continuing transfer to active calls. " +
                        "Call id " + callId + " has already gone/ended");
                // Returning here shows no dialog, so the user sees no choice for a call that has
                // already ended.
                return; // The call has gone/ended
            }
        } else {
            call = null;
        }

        if (finishCallAfter) {
            // Get a real name for the call
            name = CallManager.getRemoteDisplayName(this, call);
            // Adds the other call's user name with an empty label, so the dialog always shows at
            // least that entry.
            options.put(call.getRemoteAddress().getUserName(), "");
        }

        String [] textOptions = new String[options.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : options.entrySet()) {
            // Builds each label as the key plus the value in parentheses when the value is
            // non-empty, e.g. key "100" with value "work" gives "100 (work)", and value "" gives
            // just "100".
            textOptions[index] = entry.getKey() +
                    (entry.getValue().isEmpty() ? "" : " (" + entry.getValue() + ")");
            index++;
        }

        // Choice index i maps back to the i-th key, which relies on keySet iterating in the same
        // order as entrySet for this map.
        final List<String> opts = new ArrayList<>(options.keySet());

        // Resets the choice to the first key to match the item checked by default.
        selectedIndex = 0;
        selectedTarget = opts.get(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(name);
        builder.setSingleChoiceItems(textOptions, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                selectedTarget = opts.get(selectedIndex);
            }
        });

        if (finishCallAfter) {
            builder.setPositiveButton(R.string.button_transfer,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            // Joins this call with the picked active call; the single-choice
                            // selection is not used on this path.
                            mLc.transferCallToAnother(mLinphoneCall, call);
                        }
                    });
        } else {
            int negativeButtonTextResId = R.string.blind;

            // The same button layout as the dialpad dialog: one transfer button on tablets,
            // consultative plus blind on phones.
            if (AppBuild.isTablet()) {
                negativeButtonTextResId = R.string.button_transfer;
            } else {
                builder.setPositiveButton(R.string.consultative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The picked contact's callId goes into the name extra, and the checked
                        // option into the number extra.
                        returnTransferResult(callId, selectedTarget);
                    }
                });
            }

            builder.setNegativeButton(negativeButtonTextResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Blind transfer to the checked option; the screen stays open until the call
                    // ends or the failure broadcast arrives.
                    mLc.transferCall(mLinphoneCall, selectedTarget);
                }
            });
        }

        builder.show();
    }
}
