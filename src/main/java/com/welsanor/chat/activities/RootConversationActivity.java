package com.welsanor.chat.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welsanor.messaging.activities.FrsipChatWindowActivity;
import com.welsanor.messaging.activities.FrsipGroupDetailPageActivity;
import com.welsanor.messaging.application.MessagingApplication;

import welsanor.com.root.R;

import org.linphone.RootApplication;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppBuild;
import unnamed.AppUtils;
import unnamed.CallManager;
import unnamed.CallMaker;

/**
 * Base chat window for this app. Subclasses name the group and one-to-one detail screens, which
 * the parent reaches through getGroupDetailActivity and getContactInfoActivity.
 */
public abstract class RootConversationActivity extends FrsipChatWindowActivity {

    public ActivityLifecycleTracker rootApplication;

    @Override
    public int getChatBackgroundColor() {
        return R.drawable.dark_press_effect_with_conversation_bg;
    }

    @Override
    public void startCallOrVideo(View v, boolean videoCall) {
        // username starts as the recipient id. The group branch derives the conference name from
        // it, and the other branch replaces it with the resolved address, which becomes the call's
        // display name.
        String username = recipientId;
        // In this branch videoCall is ignored, so a group call is always placed as a voice call.
        if (isMuc && AppUtils.isServerVersion52OrNewer(this)) {
            // Group chats on newer servers call the room's conference
            CallMaker.callWithName(this, CallManager.getConferenceName(username), mucInfo.name);
        } else {
            username = ((MessagingApplication) getApplication()).resolveAddress(recipientId);
            if (videoCall) {
                CallMaker.startVideoCall(this, recipientId, username);
            } else {
                CallMaker.callWithName(this, recipientId, username);
            }
        }
    }

    @Override
    public Class<? extends FrsipGroupDetailPageActivity> getGroupDetailActivity() {
        return getGroupDetailClass();
    }

    @Override
    public Class<? extends Activity> getContactInfoActivity() {
        return getOneToOneDetailClass();
    }

    public abstract Class<? extends RootGroupConversationDetailsActivity> getGroupDetailClass();

    public abstract Class<? extends Activity> getOneToOneDetailClass();

    @Override
    public boolean isReadReceiptEnabled() {
        // Read receipts depend on comparing the last login server version with "4.4".
        return AppUtils.compareVersions(AppUtils.getLastLoginServerVersion(this), "4.4");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be a RootApplication, or this cast throws. The field is set here so
        // that onPause and onResume can use it.
        rootApplication = (RootApplication) getApplication();
        // A status bar color of 0 means none was given, so black is used instead.
        AppUtils.setStatusBarColor(this, getStatusBarColor() == 0 ? android.R.color.black : getStatusBarColor());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The foreground state is refreshed on both pause and resume so the tracker sees every
        // transition.
        rootApplication.clearUnreadBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        rootApplication.clearUnreadBadge();
    }

    @Override
    public boolean isLargeTextEnabled() {
        return AppBuild.isVideoDisabled();
    }

    @Override
    public void startCall(View callVisiblity) {
        boolean showCall = !AppUtils.isServerVersion52OrNewer(this) && isMuc;
        if (!showCall && !serverName.isEmpty()) {
            showCall = true;
        }
        callVisiblity.setVisibility(showCall ? View.GONE : View.VISIBLE);
    }

}
