/*
 * Share target that collects file paths, either from a send intent or from a "filesToBeShared"
 * list, and then lets the user pick a chat through the fragment from getShareFragment. Forward
 * mode only reads the message id and shows that fragment. Share mode weighs messaging support,
 * service readiness and sign-in. Depending on these it hands the files to the login activity,
 * shows an error dialog, starts the messaging service and waits for the fetch broadcast, or shows
 * the fragment at once.
 */
package com.welsanor.messaging.activities;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.messaging.R;
import com.welsanor.messaging.application.MessagingApplication;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ChatListFragment;
import unnamed.FileUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.MessagingManager;

public abstract class FrsipShareToActivity extends FragmentActivity {
    public static final String TAG = FrsipShareToActivity.class.getSimpleName();

    public abstract ChatListFragment getShareFragment();

    public abstract boolean isSharingDisabled();

    public abstract boolean isSignedIn();

    public abstract void startMessagingService();

    public abstract Class<? extends Activity> getLoginActivityClass();

    public abstract int getStatusBarColorRes();

    public abstract int getHeaderColorResource();

    public boolean isForward = false;

    /**
     * Empty unless onCreate runs in forward mode, where it takes the intent extra, which may be
     * null.
     */
    public String forwardMsgId = "";
    /**
     * Paths gathered by handleIntent in intent order; they are put on the login intent when
     * sign-in is needed.
     */
    public ArrayList<String> sharedFiles = new ArrayList<>();

    public RelativeLayout headerLayout;
    public ShareReceiver shareReceiver;

    public ArrayList<String> getSharedFiles() {
        return sharedFiles;
    }

    public String getForwardMsgId() {
        return forwardMsgId;
    }

    public final void handleIntent() {
        String type = getIntent().getType();
        ArrayList<String> filesToShare = getIntent().getStringArrayListExtra("filesToBeShared");

        // A MIME type marks an outside share and takes precedence over any filesToBeShared list;
        // if a type is set but the action is another one, nothing is added and no error is shown.
        if (type != null) {
            // a shared text comes with no stream; the chat list hands the text on
            if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                addUri((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
                ArrayList<Uri> selectedUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (selectedUris != null) {
                    for (Uri uri : selectedUris) {
                        addUri(uri);
                    }
                }
            }
        } else if (filesToShare != null) {
            for (String path : filesToShare) {
                addFile(path);
            }
        } else {
            // When neither source is present, the dialog's OK button finishes the activity.
            showErrorDialog(getString(R.string.share_to_file_corrupted));
        }
    }

    public boolean isForward() {
        return isForward;
    }

    public void showShareFragment() {
        // Only one fragment goes into frameLayout, so repeat calls, such as one per fetch
        // broadcast, change nothing.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, getShareFragment());
        // Commits synchronously and tolerates a saved state, since the receiver can call this at
        // any point.
        transaction.commitNowAllowingStateLoss();
    }

    public final void addUri(Uri uri) {
        addFile(FileUtil.getRealPathFromUri(this, uri));
    }

    public final void addFile(String file) {
        sharedFiles.add(file);
        Logger.debug(file);
    }

    public void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Back cannot dismiss the dialog, so OK, which finishes the activity, is the only way out.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forward mode skips intent parsing, the sign-in check and receiver registration.
        isForward = getIntent().getBooleanExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MESSAGE", false);
        if (isForward) {
            Logger.debug("Forward message");
            setContentView(R.layout.activity_share_to);
            forwardMsgId = getIntent().getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID");
            if (savedInstanceState == null) {
                showShareFragment();
            }
        } else {
            Logger.debug("Share message");
            ((FrsipApplication) getApplication()).onSignedIn();
            Logger.debug("onCreate() getIntent().getAction() = " + getIntent().getAction() + ", getIntent().getType() = " + getIntent().getType());
            ((FrsipApplication) getApplication()).onSignedIn();
            // True when the service is null, or when it is set but the MessagingManager room cache
            // is still null; for example, a set service with a null cache gives true.
            boolean serviceNotInitialized = ((MessagingApplication) getApplication())
                    .getMessagingService() == null || (((MessagingApplication) getApplication())
                    .getMessagingService() != null && MessagingManager.getInstance().getRoomCache() == null);
            // Disabled sharing counts as connected whatever the service state; otherwise, a null
            // service makes connected false.
            boolean connected = isSharingDisabled() || !serviceNotInitialized;
            boolean isMessagingEnabled = AppUtils.isMessagingEnabled(this);

            // Parsing comes before the sign-in branch so the collected paths can go on the login
            // intent.
            handleIntent();

            // Only a connected, signed-out state redirects to login; a disconnected, signed-out
            // user falls through to the error checks below.
            if (connected && !isSignedIn()) {
                Logger.debug("not signed in and filesToBeShared = " + getSharedFiles().size());
                Intent intent = new Intent(this, getLoginActivityClass());
                intent.setAction(getIntent().getAction());
                intent.putExtra("filesToBeShared", getSharedFiles());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            } else {
                setContentView(R.layout.activity_share_to);
                headerLayout = (RelativeLayout) findViewById(R.id.rlHeader);
                int headerColor = getHeaderColorResource();
                // A value of 0 from the subclass falls back to R.color.action_bar_holo_dark_theme.
                if (headerColor == 0) {
                    headerColor = R.color.action_bar_holo_dark_theme;
                }
                headerLayout.setBackgroundResource(headerColor);

                // Registered before the checks, so a later fetch broadcast, such as one after
                // startMessagingService, can still show the fragment.
                shareReceiver = new ShareReceiver();
                LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver,
                        new IntentFilter("com.welsanor.messaging.chat.log.did.fetch"));
                // The checks run in order (messaging off, not connected, service not ready,
                // ready), and the first match wins.
                if (!isMessagingEnabled) {
                    Logger.debug("not connected and service is null");
                    showErrorDialog(getString(R.string.not_supported));
                } else if (!connected) {
                    Logger.debug("not connected and service is null");
                    showErrorDialog(getString(R.string.network_error));
                } else if (serviceNotInitialized) {
                    Logger.debug("only sevice is null");
                    startMessagingService();
                } else {
                    Logger.debug("connected and service is not null");
                    if (savedInstanceState == null) {
                        showShareFragment();

                    }
                }
            }
        }
        // Runs in both modes; getStatusBarColorRes must be a valid colour resource because it goes
        // through ContextCompat.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(FrsipShareToActivity.this, getStatusBarColorRes()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any IllegalArgumentException from unregistering is ignored, so the activity is still
        // torn down on paths that never registered the receiver.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    public class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.welsanor.messaging.chat.log.did.fetch")) {
                showShareFragment();
            }
        }
    }
}
