package org.linphone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.LinphoneManager;
import com.welsanor.call.healthcare.activities.RootWebActivity;
import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.contacts.picker.corporate.CorporateContact;
import com.welsanor.frsiplibrary.network.NetworkManager;
import com.welsanor.messaging.activities.FrsipChatWindowActivity;
import com.welsanor.messaging.activities.MessagingBaseActivity;
import com.welsanor.pushtotalk.fragments.TalkFragment;
import com.welsanor.settings.diagnose.DiagnoseActivity;
import com.google.android.material.tabs.TabLayout;

import welsanor.com.root.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.setup.RootLoginActivity;

import unnamed.AbstractContactsFragment;
import unnamed.AbstractSettingsFragment;
import unnamed.ActivityLifecycleTracker;
import unnamed.AlarmHistoryFragment;
import unnamed.AppBuild;
import unnamed.AppUtils;
import unnamed.BaseActivityProvider;
import unnamed.CallEvents;
import unnamed.CallForwardFragment;
import unnamed.CallHistoryFragment;
import unnamed.CallMaker;
import unnamed.CallManager;
import unnamed.CallRecord;
import unnamed.CallUtils;
import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.ContactDatabase;
import unnamed.ContactDetailFragment;
import unnamed.ContactDetailFragment2;
import unnamed.ContactEditorFragment;
import unnamed.ContactEntry;
import unnamed.ContactFeatureChecker;
import unnamed.ContactFragment;
import unnamed.ContactItem2;
import unnamed.ContactOptionsFragment;
import unnamed.ContactPickerFragment2;
import unnamed.ContactsUtils;
import unnamed.CorporateContactPickerPresenter;
import unnamed.DeviceRegistrar;
import unnamed.DeviceUtils;
import unnamed.DialerFragment;
import unnamed.DialerKeyHandler;
import unnamed.DialogHelper;
import unnamed.EditContactFragment;
import unnamed.HistoryDetailFragment;
import unnamed.ImageRequestManager;
import unnamed.LocalContactLookup;
import unnamed.Logger;
import unnamed.MainListeners;
import unnamed.NetworkUtils;
import unnamed.NotificationInfo;
import unnamed.OverrideSettings;
import unnamed.PermissionUtils;
import unnamed.PermissionsValidatorFragment;
import unnamed.PriorityListAdapter;
import unnamed.ProcessHelper;
import unnamed.ProfileStore;
import unnamed.PushSettings;
import unnamed.RefreshState;
import unnamed.Refreshable;
import unnamed.RootScreen;
import unnamed.ScheduleManager;
import unnamed.BaseCallScreen;
import unnamed.SettingsMenuFragment;
import unnamed.ThemedAlertDialog;
import unnamed.TimeSlot3;
import unnamed.VoiceQueueHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public abstract class RootMainActivity extends MessagingBaseActivity implements MainListeners.NavigationListener,
        MainListeners.MenuListener, BaseCallScreen.CallController, DialerKeyHandler.Host,
        MainListeners.ContactListener, CorporateContactPickerPresenter.OnContactSelectedListener,
        CallEvents.RegistrationListener, CallEvents.CallStateListener {
    public static final String TAG = RootMainActivity.class.getSimpleName();
    // Pages that are shown a second time on tablets when confirming a pending navigation
    public static final ArrayList<RootScreen> MAIN_MENU_PAGES = new ArrayList<RootScreen>() {
        {
            add(RootScreen.ABOUT);
            add(RootScreen.CHAT);
            add(RootScreen.SETTINGS);
            add(RootScreen.DIALER);
            add(RootScreen.CONTACTS);
            add(RootScreen.HISTORY);
        }
    };
    public RootScreen selectedPage;
    public Fragment currentFragment;
    public NotificationInfo resultListener;
    public ActivityLifecycleTracker rootApplication;
    public View statusView;
    public TextView connectionStatusText;
    public ImageView messageStatusIcon;
    public ImageView callStatusIcon;
    public ImageView historyTabIcon, contactsTabIcon, dialerTabIcon, chatTabIcon, settingsTabIcon;
    public TextView historyTabLabel, contactsTabLabel, dialerTabLabel, chatTabLabel, settingsTabLabel;
    public View historyTabIndicator, contactsTabIndicator, dialerTabIndicator, chatTabIndicator, settingsTabIndicator;
    public PermissionsValidatorFragment mainFragment;
    public TextView missedCallsText;
    public boolean discardPending;
    /** Set when the status editor saved or deleted a status, so the status list has changed. */
    public boolean statusesChanged;
    public TextView missedChatsText;
    public boolean skipSaveCheck;
    public TextView pttUnreadText;
    public LinearLayout mainMenuLayout;
    public boolean stateFlag;
    public LinearLayout screenLayout;
    public RelativeLayout statusBar;
    public ProgressBar statusProgressBar;
    public TextView statusText;
    public TabLayout tabLayout;
    public RelativeLayout completeChatLayout;
    public RelativeLayout dialerMenuLayout;
    public RelativeLayout contactsMenuLayout;
    public RelativeLayout historyMenuLayout;
    public RelativeLayout settingsMenuLayout;
    public RelativeLayout chatMenuLayout;
    public RelativeLayout aboutMenuLayout;
    public Fragment activeFragment;
    public RelativeLayout talkMenuLayout;
    public LinearLayout secondaryContainer;
    public RootScreen currentPage;
    public LinphoneCore.RegistrationState mRegistrationState =
            LinphoneCore.RegistrationState.RegistrationNone;
    public final Handler handler = new Handler();
    public ImReceiver imReceiver = new ImReceiver();
    public LoginFinishedReceiver loginFinishedReceiver = new LoginFinishedReceiver();
    public RegisterDeviceReceiver registerDeviceReceiver = new RegisterDeviceReceiver();
    public DozeModeReceiver2 dozeReceiver = new DozeModeReceiver2();
    public MissedPttReceiver pttReceiver = new MissedPttReceiver();
    public NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    public XmppStateReceiver xmppReceiver = new XmppStateReceiver();
    public MenuSection selectedMenu = MenuSection.Dialpad;
    public boolean animationsDisabled = false;
    public String pendingNumber = "";
    public boolean firstResume = true;
    public boolean forceAppUpdate = false;
    public boolean userSignOut = false;

    public Runnable chatTabRunnable = new Runnable() {
        @Override
        public void run() {
            showPage(RootScreen.CHAT, null);
            chatMenuLayout.setSelected(true);

            if (isTablet() && !ThemedAlertDialog.isShowing) {
                showPage(RootScreen.CHAT, null);
                chatMenuLayout.setSelected(true);
            }
        }
    };

    public View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHistory();
        }
    };

    public View.OnClickListener contactsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedMenu = MenuSection.Contacts;
            showPage(RootScreen.CONTACTS, null);
        }
    };

    public View.OnClickListener dialerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedMenu = MenuSection.Dialpad;
            getIntent().setData(null);
            showPage(RootScreen.DIALER, null);
            if (isTablet() && !ThemedAlertDialog.isShowing) {
                showPage(RootScreen.DIALER, null);
            }
        }
    };

    public View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSettings();
        }
    };

    public View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedMenu = MenuSection.Chat;
            showPage(RootScreen.CHAT, null);
            if (isTablet() && !ThemedAlertDialog.isShowing) {
                showPage(RootScreen.CHAT, null);
            }
        }
    };

    public View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAbout();
        }
    };

    public View.OnClickListener talkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTalk();
        }
    };

    public Handler uiHandler = new Handler();
    public Runnable hideStatusRunnable = new Runnable() {
        @Override
        public void run() {
            statusBar.setVisibility(View.GONE);
        }
    };

    public View.OnClickListener reregisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug("Reregister from red banner clicked.", new Object[0]);
            LinphoneCore mCore = LinphoneManager.getCoreIfNotDestroyed();
            if (mCore != null) {
                mCore.refreshRegisters();
            }
            ((RootApplication) getApplication()).refreshRegistration();

            // Disable the banner briefly after a re-register request
            statusBar.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    statusBar.setEnabled(true);
                }
            }, 2000L);
        }
    };

    public DialogHelper getMainFragmentInstance() {
        return new DialogHelper(mainFragment);
    }

    @Override
    public void showContactOptions() {
        showPage(RootScreen.FRSIPCONTACTOPTIONS, null, false);
    }

    @Override
    public void openWebsite() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(getWebsiteUrl()));
        startActivity(i);
    }

    public final void bindMenuViews() {
        historyMenuLayout = (RelativeLayout) findViewById(R.id.menu_history_layout);
        historyMenuLayout.setOnClickListener(historyClickListener);
        contactsMenuLayout = (RelativeLayout) findViewById(R.id.menu_contacts_layout);
        contactsMenuLayout.setOnClickListener(contactsClickListener);
        dialerMenuLayout = (RelativeLayout) findViewById(R.id.menu_dialer_layout);
        dialerMenuLayout.setOnClickListener(dialerClickListener);
        settingsMenuLayout = (RelativeLayout) findViewById(R.id.menu_settings_layout);
        settingsMenuLayout.setOnClickListener(settingsClickListener);
        chatMenuLayout = (RelativeLayout) findViewById(R.id.menu_chat_layout);
        chatMenuLayout.setOnClickListener(chatClickListener);
        aboutMenuLayout = (RelativeLayout) findViewById(R.id.menu_about_layout);
        aboutMenuLayout.setOnClickListener(aboutClickListener);
        talkMenuLayout = (RelativeLayout) findViewById(R.id.menu_talk_layout);
        talkMenuLayout.setOnClickListener(talkClickListener);
        completeChatLayout = (RelativeLayout) findViewById(R.id.completeChat);
        missedCallsText = (TextView) findViewById(R.id.missedCalls);
        missedChatsText = (TextView) findViewById(R.id.missedChats);
        pttUnreadText = (TextView) findViewById(R.id.tvPttUnreadCount);
    }

    public boolean isAnimationDisabled() {
        return animationsDisabled;
    }

    @Override
    public Class<? extends FrsipChatWindowActivity> getChatWindowClass() {
        return getConversationActivityClass();
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void dismissNotifications() {
        handler.post(chatTabRunnable);
    }

    public final void updateMainMenuLayout() {
        RelativeLayout.LayoutParams mainMenuParams = (RelativeLayout.LayoutParams) mainMenuLayout.getLayoutParams();
        RelativeLayout.LayoutParams screenLayoutParams = (RelativeLayout.LayoutParams) screenLayout.getLayoutParams();
        if (isDualPaneLayout()) {
            mainMenuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainMenuLayout.setLayoutParams(mainMenuParams);
            screenLayoutParams.addRule(RelativeLayout.BELOW, R.id.llMainMenu);
            screenLayout.setLayoutParams(screenLayoutParams);
        } else {
            mainMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainMenuLayout.setLayoutParams(mainMenuParams);
            screenLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llMainMenu);
            screenLayout.setLayoutParams(screenLayoutParams);
        }
    }

    public void hangUpIdleCall() {
        DialerFragment gn = DialerFragment.getInstance();
        LinphoneCore mCore = LinphoneManager.getCore();

        if (mCore != null && mCore.getCallsNb() < 1 && gn != null && gn.rootView != null) {
            gn.clearAddressText();
        }
    }

    public final void ensureMainFragment() {
        mainFragment = (PermissionsValidatorFragment) getSupportFragmentManager()
                .findFragmentByTag(PermissionsValidatorFragment.Companion.getTAG());
        if (mainFragment == null) {
            mainFragment = PermissionsValidatorFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(mainFragment, PermissionsValidatorFragment.Companion.getTAG());
            transaction.commit();
        }
    }

    public final void clearMenuSelection() {
        unSelectAll(historyMenuLayout);
        unSelectAll(contactsMenuLayout);
        unSelectAll(dialerMenuLayout);
        unSelectAll(settingsMenuLayout);
        unSelectAll(chatMenuLayout);
        unSelectAll(aboutMenuLayout);
        unSelectAll(talkMenuLayout);
    }

    public void showDialer() {
        selectedMenu = MenuSection.Dialpad;
        getIntent().setData(null);
        showPage(RootScreen.DIALER, null);

        if (isTablet() && !ThemedAlertDialog.isShowing) {
            showPage(RootScreen.DIALER, null);
        }
    }

    public void selectAboutMenu() {
        clearMenuSelection();
        aboutMenuLayout.setSelected(true);
    }

    public void showSettings() {
        selectedMenu = MenuSection.Settings;

        if (isTablet() && !ThemedAlertDialog.isShowing
                && !AppUtils.compareVersions(AppUtils.getLastLoginServerVersion(this), "3.0")) {
            showPage(RootScreen.SETTINGS, null);
            showPage(RootScreen.MYSTATUS, null);
        } else {
            showPage(RootScreen.SETTINGS, null);
        }

        unSelectAll(dialerMenuLayout);
    }

    public void selectContactsMenu() {
        clearMenuSelection();
        contactsMenuLayout.setSelected(true);
    }

    public final boolean handleCallIntent() {
        boolean contains = getIntent().getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.FROM_CALL",
                false);
        if (showCallListIfRequested(getIntent().getExtras()) || contains)
            return true;

        LinphoneCore mCore = LinphoneManager.getCoreIfNotDestroyed();
        if (mCore == null || mCore.getCalls().length <= 0)
            return false;

        LinphoneCall[] calls = mCore.getCalls();
        boolean accept = false;
        for (LinphoneCall t : calls) {
            if (t.getState() == LinphoneCall.State.IncomingReceived) {
                accept = true;
                break;
            }
        }

        if (accept || calls.length > 0) {
            Intent intent = new Intent(RootMainActivity.this, getCallScreenClass());
            intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING",
                    accept);
            startActivity(intent);
            return true;
        }
        return false;
    }

    public void selectHistoryMenu() {
        clearMenuSelection();
        historyMenuLayout.setSelected(true);
    }

    public void showAbout() {
        selectedMenu = MenuSection.About;
        showPage(RootScreen.ABOUT, null);
    }

    public void selectDialerMenu() {
        clearMenuSelection();
        dialerMenuLayout.setSelected(true);
    }

    public final void showHistory() {
        selectedMenu = MenuSection.History;
        showPage(RootScreen.HISTORY, null);

        if (isTablet() && !ThemedAlertDialog.isShowing) {
            showPage(RootScreen.HISTORY, null);
        }

        if (LinphoneManager.getCoreIfNotDestroyed() != null) {
            LinphoneManager.getCoreIfNotDestroyed().resetMissedCallsCount();
        }
        setMissedCallsBadge(0);

        CallRecord callRecord = CallHistoryFragment.lastLongPressedEntry;

        if (isTablet() && callRecord != null) {
            try {
                LinphoneAddress address = null;

                if (callRecord.getCallDirection().equals("CallIncoming")) {
                    address = LinphoneCoreFactory.instance().createLinphoneAddress(callRecord.getFromUri());
                } else {
                    address = LinphoneCoreFactory.instance().createLinphoneAddress(callRecord.getToUri());
                }

                openCallDetailOrContact(address, callRecord);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
        }
        tabLayout.getTabAt(0).select();
    }

    public void selectChatMenu() {
        clearMenuSelection();
        chatMenuLayout.setSelected(true);
    }

    public void updateMissedPttBadge() {
        if (AppBuild.isPushToTalkEnabled(this) && ((RootApplication) getApplication()).getAccount() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int missedCount = VoiceQueueHelper.getMissedCount(RootMainActivity.this,
                            ((RootApplication) getApplication()).getAccount());

                    if (missedCount > 0) {
                        if (missedCount > 99) {
                            pttUnreadText.setTextSize(12.0f);
                        } else {
                            pttUnreadText.setTextSize(20.0f);
                        }

                        pttUnreadText.setVisibility(View.VISIBLE);
                        pttUnreadText.setText("" + missedCount);

                        if (!isAnimationDisabled()) {
                            pttUnreadText.startAnimation(AnimationUtils.loadAnimation
                                    (RootMainActivity.this, R.anim.bounce));
                        }
                    } else {
                        pttUnreadText.clearAnimation();
                        pttUnreadText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void selectSettingsMenu() {
        clearMenuSelection();
        settingsMenuLayout.setSelected(true);
    }

    public void showTalk() {
        selectedMenu = MenuSection.Talk;
        showPage(RootScreen.TALK, null);
    }

    public void selectTalkMenu() {
        clearMenuSelection();
        talkMenuLayout.setSelected(true);
    }

    public final void restartToLogin() {
        finish();
        Intent intent = new Intent(RootMainActivity.this, getLoginActivityClass());
        intent.putExtra("com.welsanor.frsipmobile.application.frsipmobileapplication.AUTOMATIC_SIGN_OUT_FORCE_APP_UPDATE",
                forceAppUpdate);
        intent.putExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_OUT", userSignOut);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        forceAppUpdate = false;
        userSignOut = false;
        startActivity(intent);
    }

    public final void openDiagnose() {
        Intent intent = new Intent(this, DiagnoseActivity.class);
        startActivity(intent);
    }

    public void exitApp() {
        ((RootApplication) getApplication()).setExiting(true);
        if (ProcessHelper.canKill(RootMainActivity.this)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public final void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        animationsDisabled = getResources().getBoolean(R.bool.disable_animations)
                || !prefs.getBoolean(getString(R.string.pref_animation_enable_key), false);
        getResources().getBoolean(R.bool.enable_linphone_friends);
    }

    public void refreshMissedChatsBadge() {
        setMissedChatsBadge(ChatMessageStore.getInstance(RootMainActivity.this).getTotalUnreadCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LinphoneManager.getCoreIfNotDestroyed();
        if (resultCode == 1 && requestCode == 123) {
            if (intent.getExtras().getBoolean("Exit", false)) {
                exitApp();
            } else {
                RootScreen page = (RootScreen) intent.getExtras().getSerializable("FragmentToDisplay");
                showPage(page, null, true);
                setCurrentPage(page);
            }
        } else if (requestCode != 294 && requestCode != 291 || resultCode != -1) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            NotificationInfo listener = resultListener;
            if (listener != null) {
                listener.onResult(requestCode, intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!AppUtils.hasHardwareKeypad()) {
            if (currentPage == RootScreen.CONTACTS_CORP ||
                    currentPage == RootScreen.CONTACTS_CORP_DETAIL) {
                super.onBackPressed();
            } else if (currentPage == RootScreen.DIALER)
                finish();
            else
                showDialer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureMainFragment();
        rootApplication = (RootApplication) getApplication();
        handleCallIntent();

        ((RootApplication) getApplication()).initialize();

        if (!AppUtils.isLoggedIn(RootMainActivity.this)) {
            startActivity(new Intent(RootMainActivity.this, getSplashActivityClass()));
            finish();
            return;
        }

        if (!AppBuild.isMessagingOnly()) {
            if (isTablet()) {
                if (!LinphoneManager.isX86Device()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        setContentView(R.layout.main);

        AppUtils.setStatusBarColor(this,
                getStatusBarColor() == 0 ? android.R.color.black : getStatusBarColor());

        bindMenuViews();

        if (AppBuild.isMessagingOnly()) {
            currentPage = selectedPage = RootScreen.CHATLIST;
            if (savedInstanceState == null && findViewById(R.id.fragmentContainer) != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentContainer, getChatListFragment());
                transaction.commit();
                setCurrentPage(RootScreen.CHATLIST);
            }
        } else {
            currentPage = selectedPage = RootScreen.DIALER;
            if (savedInstanceState == null && findViewById(R.id.fragmentContainer) != null) {
                currentFragment = createDialerFragment();
                currentFragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                setCurrentPage(RootScreen.DIALER);
            }
        }

        if (LinphoneManager.getCore() != null) {
            setMissedCallsBadge(LinphoneManager.getCore().getMissedCallsCount());
        }

        int rotation =
                DeviceUtils.getDisplayRotation(getWindowManager().getDefaultDisplay());
        if (rotation == 270) {
            rotation = 90;
        } else if (rotation == 90) {
            rotation = 270;
        }

        if (LinphoneManager.getCore() != null) {
            LinphoneManager.getCore().setDeviceRotation(rotation);
        }
        loadPreferences();

        mainMenuLayout = findViewById(R.id.llMainMenu);
        mainMenuLayout.setBackgroundColor(ContextCompat.getColor(this,
                getMenuBackgroundColor() == 0 ? android.R.color.black : getMenuBackgroundColor()));

        screenLayout = findViewById(R.id.llScreen);
        updateMainMenuLayout();

        tabLayout = findViewById(R.id.tlPushToTalkHistory);
        tabLayout.setVisibility(View.GONE);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this,
                getMenuBackgroundColor() == 0 ? android.R.color.black : getMenuBackgroundColor()));

        TabLayout.Tab callTab = tabLayout.newTab();
        callTab.setText(getString(R.string.call));
        tabLayout.addTab(callTab);
        TabLayout.Tab alarmTab = tabLayout.newTab();
        alarmTab.setText(R.string.alarm);
        tabLayout.addTab(alarmTab);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab g) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    showHistory();
                } else {
                    showPage(RootScreen.ALARM_HISTORY, null);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab g) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab g) {
            }
        });

        statusBar = (RelativeLayout) findViewById(R.id.rlStatus);
        statusProgressBar = (ProgressBar) findViewById(R.id.pbStatus);
        statusText = (TextView) findViewById(R.id.tvStatus);

        if (LinphoneManager.getInstance() != null) {
            mRegistrationState = LinphoneManager.getInstance().getRegistrationState();
        }
        updateRegistrationBanner(mRegistrationState, DeviceRegistrar.getStatus(this), true);

        AppUtils.adjustStatusBanner(this, statusBar);
        LinphoneManager.addCoreListener(this);

        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        if (!getIntent().getBooleanExtra("com.welsanor.call.FrsipCallScreenActivity.FROM_CALL", false)
                && (core == null || core.getCallsNb() == 0)) {
            onHealthCareHomePageClicked(null);
        }

        statusView = findViewById(R.id.vStatus);
        connectionStatusText = (TextView) findViewById(R.id.tvConnectionStatus);
        messageStatusIcon = (ImageView) findViewById(R.id.ivMessageStatus);
        callStatusIcon = (ImageView) findViewById(R.id.ivCallStatus);

        updateCallStatusIcon(mRegistrationState, DeviceRegistrar.getStatus(this));
        updateXmppStatusIcon(ConnectionManager.getInstance(this).getState());
        if (!ProfileStore.getUsername(this).isEmpty()) {
            updateCallStatusIcon(mRegistrationState);
        }

        int newColor = getConnectionStatusColor() == 0 ? getMenuBackgroundColor() : getConnectionStatusColor();
        connectionStatusText.setBackground(ContextCompat.getDrawable(this, newColor));
        newColor = getStatusViewColor() == 0 ? getMenuBackgroundColor() : getStatusViewColor();
        statusView.setBackground(ContextCompat.getDrawable(this, newColor));

        statusView.setVisibility(AppBuild.hasStatusPanel() ? View.VISIBLE : View.GONE);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mainFragment.requestPermission(11, null);
                mainFragment.requestPermission(6, null);
                mainFragment.requestPermission(7, null);
                if (AppBuild.isHealthCare() || AppBuild.isAlarmEnabled()) {
                    mainFragment.requestPermission(8, null);
                }
            }
        });

        handleDataIntent(getIntent());
        handleNumberExtra(getIntent());
    }

    @Override
    public void onDestroy() {
        LinphoneManager.removeCoreListener(this);
        super.onDestroy();
        unbindDrawables(findViewById(R.id.topLayout));
        System.gc();
    }

    public void onHealthCareHomePageClicked(View v) {
        if (AppBuild.isHealthCare()) {
            Intent homeIntent = new Intent(this, getHealthCareActivityClass());
            homeIntent.putExtra("url", AppUtils.getHomePageUrl(this));
            homeIntent.putExtra("com.welsanor.key.is_showing_home_page", true);
            homeIntent.putExtra("com.welsanor.key.handle-custom-url-scheme", true);
            startActivity(homeIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activeFragment != null && activeFragment instanceof ContactEditorFragment
                    && !AbstractContactsFragment.saved && !discardPending) {
                AlertDialog saveChangesDialog = new AlertDialog.Builder(this).create();
                saveChangesDialog.setCancelable(false);
                String message = AbstractContactsFragment.isNewContact ? getString(R.string.save_contact)
                        : getString(R.string.save_changes_to_contact);

                saveChangesDialog.setMessage(message);
                saveChangesDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        discardPending = true;
                        dialog.dismiss();
                        ((ContactEditorFragment) activeFragment).save();
                    }
                });
                saveChangesDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        skipSaveCheck = true;
                        if (activeFragment != null) {
                            ((ContactEditorFragment) activeFragment).discardChanges();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                        activeFragment = null;
                    }
                });
                saveChangesDialog.setButton3(getString(R.string.cancel_add), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        discardPending = false;
                    }
                });
                saveChangesDialog.show();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activeFragment = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (AppUtils.hasHardwareKeypad()) {
            if (!DialerKeyHandler.handleKey(keyCode, (DialerFragment) currentFragment, this)) {
                return super.onKeyUp(keyCode, event);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getBoolean("GoToChat", false)) {
            openChat(bundle.getString("ChatContactSipUri"));
        } else if (!showCallListIfRequested(bundle)) {
            if (LinphoneManager.getCore() != null &&
                    LinphoneManager.getCore().getCalls().length > 0) {
                LinphoneCall[] calls = LinphoneManager.getCore().getCalls();
                if (calls.length > 0) {
                    LinphoneCall call = calls[calls.length - 1];
                    LinphoneCall currentCall = CallManager.getInstance().getCurrentCall();
                    if (currentCall != null) {
                        call = currentCall;
                    }

                    launchCallScreen(CallManager.isIncoming(call),
                            call.getCurrentParamsCopy().getVideoEnabled());
                }
            }
        }

        handleDataIntent(intent);
        handleNumberExtra(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("onPause()", new Object[0]);
        firstResume = false;
        AbstractContactsFragment contactsFragment = AbstractContactsFragment.activeFragment;
        if (contactsFragment != null) {
            contactsFragment.refreshTask = null;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginFinishedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registerDeviceReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dozeReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pttReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(xmppReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(e, "Failed to unregister receiver.");
        }
        rootApplication.clearUnreadBadge();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            selectedMenu = MenuSection.valueOf(savedInstanceState.getString("mSelectedMenu"));
            switch (selectedMenu) {
                case Settings:
                    showSettings();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RootApplication) getApplication()).onMainActivityResumed();
        setVolumeControlStream(AudioManager.STREAM_RING);

        if (!AppUtils.isCompleteChatEnabled(this) || !ImageRequestManager.getInstance(this).getServerUrl().isEmpty()) {
            if (!AppBuild.hasStatusPanel()) {
                boolean firstLoadWithLogin = getIntent() != null &&
                        getIntent().getBooleanExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_IN", false) &&
                        (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0;
                getIntent().removeExtra("org.linphone.setup.RootLoginActivity.USER_SIGN_IN");
                boolean forceRefresh = firstLoadWithLogin ||
                        RefreshState.getInstance(this).getContacts(this) == null;
                RefreshState.getInstance(this).refresh(this, forceRefresh, false);
            } else {
                List<ContactItem2> list = RefreshState.getInstance(this).getContacts(this);
                if (firstResume && (list == null || list.size() == 0)) {
                    firstResume = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Retrieve Phonebook");
                    builder.setMessage("Your Acme Contact Phonebook is empty.  Retrieve from the e-Communication Directory now?");
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RefreshState.getInstance(RootMainActivity.this).refresh(RootMainActivity.this, false, true);
                        }
                    });

                    builder.show();
                }
            }
        }
        RefreshState.resumed = true;
        refreshMissedChatsBadge();
        updateMissedPttBadge();

        LinphoneCore mCore = LinphoneManager.getCoreIfNotDestroyed();
        if (mCore != null) {
            setMissedCallsBadge(mCore.getMissedCallsCount());
        }

        if (AppBuild.isPushToTalkEnabled(this)) {
            talkMenuLayout.setVisibility(View.VISIBLE);
        } else {
            talkMenuLayout.setVisibility(View.GONE);
        }

        if (AppUtils.isCompleteChatEnabled(this)) {
            completeChatLayout.setVisibility(View.VISIBLE);
            aboutMenuLayout.setVisibility(View.GONE);
        } else {
            completeChatLayout.setVisibility(View.GONE);
            aboutMenuLayout.setVisibility(View.VISIBLE);
        }

        historyTabIcon = findViewById(R.id.ivHistoryTab);
        contactsTabIcon = findViewById(R.id.ivContactsTab);
        dialerTabIcon = findViewById(R.id.ivDialerTab);
        chatTabIcon = findViewById(R.id.ivChatTab);
        settingsTabIcon = findViewById(R.id.ivSettingsTab);

        historyTabLabel = findViewById(R.id.tvHistoryTabLabel);
        contactsTabLabel = findViewById(R.id.tvContactsTabLabel);
        dialerTabLabel = findViewById(R.id.tvDialerTabLabel);
        chatTabLabel = findViewById(R.id.tvChatTabLabel);
        settingsTabLabel = findViewById(R.id.tvSettingsTabLabel);

        historyTabIndicator = findViewById(R.id.vHistoryTabIndicator);
        contactsTabIndicator = findViewById(R.id.vContactsTabIndicator);
        dialerTabIndicator = findViewById(R.id.vDialerTabIndicator);
        chatTabIndicator = findViewById(R.id.vChatTabIndicator);
        settingsTabIndicator = findViewById(R.id.vSettingsTabIndicator);

        int historyIcon = getHistoryIcon() == 0 ? R.drawable.history : getHistoryIcon();
        int contactsIcon = getContactsIcon() == 0 ? R.drawable.contacts : getContactsIcon();
        int dialerIcon = getDialerIcon() == 0 ? R.drawable.ic_call_tab : getDialerIcon();
        int chatIcon = getChatIcon() == 0 ? R.drawable.chat : getChatIcon();
        int settingsIcon = getSettingsIcon() == 0 ? R.drawable.settings : getSettingsIcon();

        historyTabIcon.setImageResource(historyIcon);
        contactsTabIcon.setImageResource(contactsIcon);
        dialerTabIcon.setImageResource(dialerIcon);
        chatTabIcon.setImageResource(chatIcon);
        settingsTabIcon.setImageResource(settingsIcon);

        int color = getTabTextColor() == 0 ? android.R.color.white : getTabTextColor();
        int indicator = getTabIndicatorColor() == 0 ? R.drawable.tab_indicator_color : getTabIndicatorColor();

        historyTabLabel.setTextColor(ContextCompat.getColorStateList(this, color));
        contactsTabLabel.setTextColor(ContextCompat.getColorStateList(this, color));
        dialerTabLabel.setTextColor(ContextCompat.getColorStateList(this, color));
        chatTabLabel.setTextColor(ContextCompat.getColorStateList(this, color));
        settingsTabLabel.setTextColor(ContextCompat.getColorStateList(this, color));

        historyTabIndicator.setBackground(ContextCompat.getDrawable(this, indicator));
        contactsTabIndicator.setBackground(ContextCompat.getDrawable(this, indicator));
        dialerTabIndicator.setBackground(ContextCompat.getDrawable(this, indicator));
        chatTabIndicator.setBackground(ContextCompat.getDrawable(this, indicator));
        settingsTabIndicator.setBackground(ContextCompat.getDrawable(this, indicator));

        updateRegistrationBanner(mRegistrationState, DeviceRegistrar.getStatus(this), true);
        updateCallStatusIcon(mRegistrationState, DeviceRegistrar.getStatus(this));
        updateXmppStatusIcon(ConnectionManager.getInstance(this).getState());
        if (!ProfileStore.getUsername(this).isEmpty()) {
            updateCallStatusIcon(mRegistrationState);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(xmppReceiver, new IntentFilter("xmppStateResult"));
        LocalBroadcastManager.getInstance(this).registerReceiver(imReceiver, new IntentFilter(MessagingBaseActivity.UPDATE_MISSED_CHAT_COUNT_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(loginFinishedReceiver,
                new IntentFilter("com.welsanor.messages.msg.im.login.finished"));
        LocalBroadcastManager.getInstance(this).registerReceiver(registerDeviceReceiver,
                new IntentFilter("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST"));
        LocalBroadcastManager.getInstance(this).registerReceiver(dozeReceiver,
                new IntentFilter("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pttReceiver,
                new IntentFilter("com.welsanor.pushtotalk.services.RootPushToTalkService.UPDATE_MISSED_PTT_BROADCAST"));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("com.welsanor.frsiplibrary.network.NetworkManager.NETWORK_CHANGE"));
        rootApplication.clearUnreadBadge();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mSelectedMenu", selectedMenu.toString());
    }

    @Override
    public void showPreviousPage() {
        switch (currentPage) {
            case SETTINGS:
                if (AppUtils.isChatEnabled(this)) {
                    showPage(RootScreen.CHAT, null);
                } else {
                    showPage(RootScreen.DIALER, null);
                }
                break;
            case CHAT:
                showPage(RootScreen.DIALER, null);
                break;
            case ABOUT:
                showSettings();
                break;
            case DIALER:
                showPage(RootScreen.CONTACTS, null);
                break;
            case CONTACTS:
            case CONTACTS_CORP:
                showHistory();
                break;
            default:
                break;
        }
    }

    public void unSelectAll(View view) {
        if (view == null) {
            return;
        }

        view.setSelected(false);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child != null) {
                    child.setSelected(false);
                    if (child instanceof ViewGroup) {
                        unSelectAll(child);
                    }
                }
            }
        }
    }

    @Override
    public void onDiagnoseClicked() {
        openDiagnose();
    }

    @Override
    public void onSignOutClicked() {
        userSignOut = true;
        restartToLogin();
    }

    public final void handleDataIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            if (intent.getData().getSchemeSpecificPart() != null
                    && !(pendingNumber = intent.getData().getSchemeSpecificPart()).isEmpty()
                    && CallManager.isReadyForCalls()) {
                CallMaker.placeSimpleCall(RootMainActivity.this, pendingNumber);
                pendingNumber = "";
            }
        }
    }

    public final void handleNumberExtra(Intent intent) {
        // Skip when the activity was launched from the recent apps list
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (intent.getStringExtra("com.welsanor.DeepLinkActivtiy.NUMBER_TO_CALL") != null) {
                pendingNumber = intent.getStringExtra("com.welsanor.DeepLinkActivtiy.NUMBER_TO_CALL");
                intent.setData(null);
            }

            if (!pendingNumber.isEmpty()) {
                if (CallManager.isReadyForCalls()) {
                    CallMaker.placeSimpleCall(RootMainActivity.this, pendingNumber);
                    pendingNumber = "";
                }
            }
        }
    }

    public void setTabLayoutVisible(boolean visible) {
        tabLayout.setVisibility(visible && AppBuild.isAlarmEnabled() ? View.VISIBLE : View.GONE);
    }

    public final void setMissedChatsBadge(final int count) {
        handler.post(new Runnable() {
            public void run() {
                if (count > 0) {
                    missedChatsText.setText("" + count);

                    if (count > 99) {
                        missedChatsText.setTextSize(12.0f);
                    } else {
                        missedChatsText.setTextSize(20.0f);
                    }
                    missedChatsText.setVisibility(View.VISIBLE);
                    if (!isAnimationDisabled()) {
                        missedChatsText.startAnimation(AnimationUtils.loadAnimation
                                (RootMainActivity.this, R.anim.bounce));
                    }
                } else {
                    missedChatsText.clearAnimation();
                    missedChatsText.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatDuration(int duration) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.set(0, 0, 0, 0, 0, duration);
        return dateFormat.format(cal.getTime());
    }

    public final void openNewContactEditor(String address) {
        // open edit as new contact window with address
        ContactDatabase.lastSyncKey = "new";
        ContactDatabase.lastSyncValue = address;
        showPage(RootScreen.CONTACTS, null);
        showPage(RootScreen.FRSIPCONTACTEDIT, null);
    }

    @Override
    public void showNextPage() {
        switch (currentPage) {
            case SETTINGS:
                if (!AppUtils.isChatEnabled(this)) {
                    showAbout();
                }
                break;
            case CHAT:
                showSettings();
                break;
            case DIALER:
                if (AppUtils.isChatEnabled(this)) {
                    showPage(RootScreen.CHAT, null);
                } else {
                    showSettings();
                }
                break;
            case CONTACTS:
            case CONTACTS_CORP:
                showPage(RootScreen.DIALER, null);
                break;
            case HISTORY:
                showPage(RootScreen.CONTACTS, null);
                break;
            default:
                break;
        }
    }

    public void addContact(final String address) {
        if (AppBuild.hasStatusPanel() || !ContactFeatureChecker.isPhonebookEnabled(this)) {
            openEditContact(address);
        } else {
            if (AppBuild.isMessagingOnly()) {
                openNewContactEditor(address);
            } else {
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(RootMainActivity.this);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.add_as));
                builder.setPositiveButton(getString(R.string.cancel_add),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                final String[] labels = {getString(getPhonebookContactRes() == 0 ? R.string
                        .phonebook_contact : getPhonebookContactRes()),
                        getString(getFrsipContactNameRes() == 0 ? R.string.frsip_contact : getFrsipContactNameRes())};
                builder.setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openEditContact(address);
                        } else {
                            openNewContactEditor(address);
                        }
                    }
                });
                builder.show();
            }
        }
    }

    public final void showFragmentDualPane(Fragment fragment, RootScreen page, boolean isPop) {
        secondaryContainer = (LinearLayout) findViewById(R.id.fragmentContainer2);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (page.isDetailOf(currentPage)) {
            if (null != secondaryContainer) {
                secondaryContainer.setVisibility(View.VISIBLE);
            }
            transaction.addToBackStack(page.toString());
            transaction.replace(R.id.fragmentContainer2, fragment);
            currentPage = page;
        } else {
            if (page != RootScreen.DIALER &&
                    page != RootScreen.ABOUT &&
                    page != RootScreen.ABOUT_INSTEAD_OF_CHAT &&
                    page != RootScreen.ABOUT_INSTEAD_OF_SETTINGS &&
                    page != RootScreen.SETTINGS &&
                    page != RootScreen.TALK &&
                    page != RootScreen.ACCOUNT_SETTINGS &&
                    page != RootScreen.CHAT) {
                if (null != secondaryContainer) {
                    secondaryContainer.setVisibility(View.INVISIBLE);
                }
            } else {
                if (null != secondaryContainer) {
                    secondaryContainer.setVisibility(View.GONE);
                }
            }

            if (!isPop && !animationsDisabled && currentPage.isAnimated()) {
                if (page.isAfter(currentPage)) {
                    transaction.setCustomAnimations(R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left,
                            R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right,
                            R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left);
                }
            }
            transaction.addToBackStack(page.toString());
            transaction.replace(R.id.fragmentContainer, fragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        currentPage = page;
    }

    @Override
    public void onAboutClicked() {
        showAbout();
    }

    public final void setMissedCallsBadge(final int count) {
        handler.post(new Runnable() {
            public void run() {
                if (count > 0) {
                    missedCallsText.setText("" + count);
                    if (count > 99) {
                        missedCallsText.setTextSize(12.0f);
                    } else {
                        missedCallsText.setTextSize(20.0f);
                    }

                    missedCallsText.setVisibility(View.VISIBLE);
                    if (!isAnimationDisabled()) {
                        missedCallsText.startAnimation(AnimationUtils.loadAnimation
                                (RootMainActivity.this, R.anim.bounce));
                    }
                } else {
                    missedCallsText.clearAnimation();
                    missedCallsText.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void launchOutgoingCall(boolean vc) {
        launchCallScreen(false, vc);
    }

    public final void openEditContact(String address) {
        Bundle bnd = new Bundle();
        String sArr[] = address.split("@");
        String addr = sArr[0];
        if (address.startsWith("sip:")) {
            sArr = addr.split("sip:");
            addr = sArr[1];
        }
        bnd.putString("NewSipAdress", addr);
        showPage(RootScreen.CONTACTS, null);
        showPage(RootScreen.EDIT_CONTACT, bnd);
    }

    @Override
    public void onContactSelected(CorporateContact contact) {
        Bundle bnd = new Bundle();
        bnd.putParcelable("contact", contact);
        showPage(RootScreen.CONTACTS_CORP_DETAIL, bnd);
    }

    public void updateXmppStatusIcon(ConnectionManager.State xmppState) {
        if (!AppBuild.hasStatusPanel()) {
            return;
        }

        switch (xmppState) {
            case Connected:
                messageStatusIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.status_connected));
                break;
            case Connecting:
            case WaitingForRetry:
                messageStatusIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.status_connecting));
                break;
            case Disconnected:
            case InstantDisconnected:
            case WaitingForNetwork:
                messageStatusIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.status_error));
                break;
            default:
                break;
        }
    }

    public void openChat(String address) {
        if (getResources().getBoolean(R.bool.disable_chat)) {
            return;
        }

        LinphoneAddress addressObject = null;
        try {
            addressObject = LinphoneCoreFactory.instance().createLinphoneAddress(address);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            return;
        }

        Uri pictureUri = CallUtils.findPictureUri(this, addressObject,
                getContentResolver());
        String displayName = addressObject.getDisplayName();
        String imageUri = pictureUri == null ? null : pictureUri.toString();

        if (currentPage != RootScreen.CHATLIST && currentPage != RootScreen.CHAT) {
            showPage(RootScreen.CHATLIST, null);
            if (currentPage == RootScreen.CHATLIST || currentPage == RootScreen.CHAT) {
                openChat(address);
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2);
            if (fragment == null || !fragment.isAdded() || currentPage != RootScreen.CHAT) {
                Bundle bnd = new Bundle();
                bnd.putString("SipUri", address);
                if (addressObject.getDisplayName() != null) {
                    bnd.putString("DisplayName", displayName);
                    bnd.putString("PictureUri", imageUri);
                }

                showPage(RootScreen.CHAT, bnd);
            }
        }
    }

    public void updateCallStatusIcon(final LinphoneCore.RegistrationState state, final int
            actualResult) {
        if (!AppBuild.hasStatusPanel()) {
            return;
        }

        // 0: not connected, 1: Wi-Fi, 2: mobile data
        int networkStat = NetworkManager.getNetworkType(this);
        String networkType = getString(R.string.not_connected);
        switch (networkStat) {
            case 1:
                networkType = getString(R.string.wifi);
                break;
            case 2:
                networkType = NetworkUtils.isRoamingMobile(this) ?
                        getString(R.string.roaming_data) : getString(R.string.mobile_data);
                break;
            default:
                break;
        }

        connectionStatusText.setText(networkType);

        if (ProfileStore.getUsername(this).isEmpty()) {
            switch (networkStat) {
                case 0:
                    callStatusIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.status_error));
                    break;

                case 1:
                case 2:
                    callStatusIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.status_connected));
                    break;
                default:
                    break;
            }
        }
    }

    public final void showCallDetail(LinphoneAddress linphoneAddress, CallRecord entry) {
        Uri pictureUri =
                CallUtils.findPictureUri(this, linphoneAddress, getContentResolver());

        String displayName = "";
        boolean foundInLocalContacts = false;
        boolean foundInDpContacts = false;

        try {
            String sipAddress;
            if (entry.getCallDirection().equals("CallIncoming")) {
                sipAddress = entry.getFromUri();
                displayName = entry.getFromDisplayName();
            } else {
                displayName = entry.getToDisplayName();
                sipAddress = entry.getToUri();
            }

            LinphoneAddress lSipAddress = LinphoneCoreFactory.instance().createLinphoneAddress(sipAddress);

            if (PermissionUtils.hasPermissionsForType(RootMainActivity.this, 5)) {
                String nameInLocalContact = new LocalContactLookup(RootMainActivity.this, lSipAddress.getUserName(),
                        lSipAddress.getDomain(), getContentResolver()).getDisplayName();
                if (!nameInLocalContact.isEmpty()) {
                    Logger.debug("found contact in local contact", new Object[0]);
                    foundInLocalContacts = true;
                    displayName = nameInLocalContact;
                }
            }

            String extension = lSipAddress.getUserName();
            if (TextUtils.isEmpty(extension)) {
                Logger.warn("Unable to extension number from linphoneAddress: %s", lSipAddress);
            } else {
                String nameInDpContact = ContactDatabase.orEmpty(new ContactDatabase(this).getNameByNumber(extension));
                displayName = nameInDpContact.isEmpty() ? displayName : nameInDpContact;
                foundInDpContacts = !nameInDpContact.isEmpty();
                if (foundInDpContacts)
                    Logger.debug("found contact in sip contact", new Object[0]);
            }
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }

        String imageUri =
                pictureUri == null ? null : pictureUri.toString();

        String callStatus;
        if (entry.getCallDirection().equals("CallOutgoing")) {
            callStatus = "Outgoing";
        } else {
            if (entry.getCallStatus().equals("Missed")) {
                callStatus = "Missed";
            } else {
                callStatus = "Incoming";
            }
        }

        String dur = formatDuration(entry.getCallDuration());
        String date = String.valueOf(entry.getDate());
        String desiredAddress = linphoneAddress.getUserName();

        if (!linphoneAddress.getDomain().equals(ProfileStore.getHost(this)) &&
                !linphoneAddress.getDomain().equals(ProfileStore.getBackupHost(this)) &&
                !AppUtils.isInternalDomain(linphoneAddress.getDomain())) {
            desiredAddress = CallUtils.formatAddress(linphoneAddress);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2);

        if (fragment != null && fragment.isAdded() && currentPage == RootScreen.HISTORY_DETAIL) {
            ((HistoryDetailFragment) fragment).updateDetails(linphoneAddress.asStringUriOnly(), displayName, imageUri,
                    callStatus, dur, date, foundInLocalContacts, entry.isVideoCall());
        } else {
            Bundle bnd = new Bundle();
            bnd.putString("SipUri", linphoneAddress.asStringUriOnly());
            bnd.putString("number", desiredAddress);
            if (displayName != null) {
                bnd.putString("DisplayName", displayName);
                bnd.putString("PictureUri", imageUri);
            }
            bnd.putString("CallStatus", callStatus);
            bnd.putString("CallTime", dur);
            bnd.putString("CallDate", date);
            bnd.putBoolean("isAdded", foundInLocalContacts && foundInDpContacts);
            bnd.putBoolean("isVideoCall", entry.isVideoCall());
            showPage(RootScreen.HISTORY_DETAIL, bnd);
        }
    }

    public void updateCallStatusIcon(LinphoneCore.RegistrationState state) {
        if (AppBuild.hasStatusPanel() && !ProfileStore.getUsername(this).isEmpty()) {
            if (state == LinphoneCore.RegistrationState.RegistrationOk) {
                callStatusIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.status_connected));
            } else if (state == LinphoneCore.RegistrationState.RegistrationFailed
                    || state == LinphoneCore.RegistrationState.RegistrationNone) {
                callStatusIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.status_error));
            } else if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                callStatusIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.status_connecting));
            }
        }
    }

    public void showPage(RootScreen page, Bundle bundle) {
        showPage(page, bundle, false);
    }

    public void showPage(final RootScreen page, final Bundle bundle, final boolean isPop) {
        Fragment contactsFragment = this.activeFragment;
        if (contactsFragment != null && contactsFragment instanceof AbstractContactsFragment &&
                ((AbstractContactsFragment) contactsFragment).refreshTask != null) {
            ((AbstractContactsFragment) contactsFragment).refreshTask.requestStop();
        }

        Fragment statusEditor = this.activeFragment;
        if (statusEditor != null && statusEditor instanceof StatusEditorNew
                && !StatusManagerNew.saved && !discardPending) {

            AlertDialog builder = new ThemedAlertDialog(RootMainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(StatusManager.isNewStatus ?
                    getString(R.string.status_save_confirm)
                    : getString(R.string.status_save_changes_confirm));
            builder.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    discardPending = true;
                    ((StatusEditorNew) RootMainActivity.this.activeFragment).saveStatus(page, bundle, isPop);
                }
            });
            builder.setButton2(getString(R.string.no), new PendingNavigationClickListener(page,
                    bundle, isPop));
            builder.setButton3(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    discardPending = false;
                }
            });
            builder.show();
            return;
        }

        if (this.activeFragment != null && this.activeFragment instanceof StepsActivity
                && !((StepsActivity) this.activeFragment).saved && !discardPending) {
            AlertDialog builder = new ThemedAlertDialog(RootMainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(StatusManager.isNewStatus ?
                    getString(R.string.status_save_confirm)
                    : getString(R.string.status_save_changes_confirm));
            builder.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    discardPending = true;
                    ((StepsActivity) RootMainActivity.this.activeFragment).saveStatusThen(page, bundle, isPop);
                }
            });
            builder.setButton2(getString(R.string.no), new PendingNavigationClickListener(page,
                    bundle, isPop));
            builder.setButton3(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    discardPending = false;
                }
            });
            builder.show();
            return;
        }

        Fragment fragment = this.activeFragment;
        if (fragment != null && fragment instanceof TimeSlotEditor) {
            TimeSlot3 selectedItem = PriorityListAdapter.selectedItem;
            if ((selectedItem != null && !selectedItem.isSameAs(PriorityListAdapter.compareItem)
                    || PriorityListAdapter.needsRefresh) && !discardPending) {

                PriorityListAdapter.needsRefresh = false;
                AlertDialog builder = new ThemedAlertDialog(RootMainActivity.this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.save_confirm));
                builder.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        discardPending = true;
                        ((TimeSlotEditor) RootMainActivity.this.activeFragment).startSaveTask(page, bundle, isPop);
                    }
                });
                builder.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        discardPending = true;

                        if (page == RootScreen.TIMESLOTEDITOR) {
                            if (SettingsActivityNew.timeSlots != null) {
                                if (SettingsActivityNew.timeSlots.size() >= PriorityListAdapter.selectedPosition) {

                                    if (PriorityListAdapter.selectedPosition < 0) {
                                        return;
                                    }

                                    if (SettingsActivityNew.timeSlots == null || SettingsActivityNew
                                            .timeSlots.size() <= PriorityListAdapter.selectedPosition) {
                                        return;
                                    }
                                    PriorityListAdapter.selectedItem = new TimeSlot3(SettingsActivityNew
                                            .timeSlots.get(PriorityListAdapter.selectedPosition));
                                    PriorityListAdapter.compareItem = new TimeSlot3(SettingsActivityNew
                                            .timeSlots.get(PriorityListAdapter.selectedPosition));
                                }
                            }
                        }
                        showPage(page, bundle, isPop);
                    }
                });
                builder.setButton3(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        discardPending = false;
                    }
                });
                builder.show();
                return;
            }
        }

        Fragment fragment2 = this.activeFragment;
        if (fragment2 != null && fragment2 instanceof EditContactFragment &&
                !AbstractContactsFragment.saved && !discardPending) {
            AlertDialog builder = new ThemedAlertDialog(RootMainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(
                    getString(AbstractContactsFragment.isNewContact ?
                            R.string.save_contact : R.string.save_changes_to_contact));
            builder.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    discardPending = true;
                    dialog.dismiss();
                    ((EditContactFragment) RootMainActivity.this.activeFragment).saveAndShowPage(page, bundle, isPop);
                }
            });
            builder.setButton2(getString(R.string.no), new PendingNavigationClickListener(page,
                    bundle, isPop));
            builder.setButton3(getString(R.string.cancel_add), new DialogInterface
                    .OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    discardPending = false;
                }
            });
            builder.show();
            return;
        }

        Fragment fragment3 = this.activeFragment;
        if (fragment3 != null && fragment3 instanceof ContactEditorFragment &&
                !AbstractContactsFragment.saved && !discardPending) {

            AlertDialog builder = new ThemedAlertDialog(RootMainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(getString(AbstractContactsFragment.isNewContact ?
                    R.string.save_contact : R.string.save_changes_to_contact));
            builder.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    discardPending = true;
                    dialog.dismiss();
                    ((ContactEditorFragment) RootMainActivity.this.activeFragment).startSaveOrUpdateTask
                            (page, bundle, isPop);
                }
            });
            builder.setButton2(getString(R.string.no), new PendingNavigationClickListener(page,
                    bundle, isPop));
            builder.setButton3(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    discardPending = false;
                }
            });
            builder.show();
            return;
        }

        PriorityListAdapter.compareItem = null;
        PriorityListAdapter.selectedItem = null;
        if (page == RootScreen.TIMESLOTEDITOR) {
            if (TimeSlotManager.priorityChanged) {
                PriorityListAdapter.compareItem = null;
                PriorityListAdapter.selectedItem = new TimeSlot3();
                PriorityListAdapter.selectedItem.ownerId = ProfileStore.getUsername(RootMainActivity.this);
                PriorityListAdapter.selectedItem.type = "2";
            } else {
                PriorityListAdapter.selectedItem = new TimeSlot3(SettingsActivityNew
                        .timeSlots.get(PriorityListAdapter.selectedPosition));
                PriorityListAdapter.compareItem = new TimeSlot3(SettingsActivityNew
                        .timeSlots.get(PriorityListAdapter.selectedPosition));
            }
        }

        selectedPage = page;
        switch (page) {
            case DIALER:
                this.activeFragment = createDialerFragment();
                currentFragment = this.activeFragment;
                break;
            case CHAT:
            case PRIVATE_GROUPS:
            case PUBLIC_GROUPS:
                this.activeFragment = getChatListFragment();
                break;
            case CONTACTS:
                this.activeFragment = getContactsFragment();
                this.activeFragment.setArguments(bundle);
                break;
            case CONTACTS_CORP:
                ContactPickerFragment2 fragment1 = createCorporateFragment();
                new CorporateContactPickerPresenter(getApplicationContext(),
                        fragment1, this);
                this.activeFragment = fragment1;
                break;
            case HISTORY:
                this.activeFragment = createHistoryFragment();
                break;
            case ALARM_HISTORY:
                this.activeFragment = createAlarmHistoryFragment();
                break;
            case SETTINGS:
                if (AppUtils.compareVersions(AppUtils.getLastLoginServerVersion(this), "3.0")) {
                    this.activeFragment = createSettingsFragment(ScheduleManager.getInstance(this,
                            OverrideSettings.Companion.create(RootMainActivity.this,
                                    Boolean.valueOf(AppUtils.isOverrideEnabled(this)),
                                    Integer.valueOf((int) AppUtils.getOverrideValue(this)))),
                            AppUtils.isCompleteChatEnabled(this),
                            RootLoginActivity.versionCheck32,
                            this);
                } else {
                    this.activeFragment = new SettingsMenuFragment();
                }
                break;
            case FRSIPSTATUSMANAGERNEW:
                this.activeFragment = new StatusManagerNew();
                break;
            case FRSIPSTATUSEDITOR:
                this.activeFragment = new StatusEditorNew();
                break;
            case TIMESLOTOVERVIEW:
                this.activeFragment = new Refreshable();
                break;
            case MYSTATUS:
                this.activeFragment = new SettingsActivity();
                break;
            case ALARM_HISTORY_DETAILS:
                this.activeFragment = createAlarmHistoryDetailFragment();
                break;
            case TIMESLOTMANAGER:
                this.activeFragment = new TimeSlotManager();
                break;
            case TIMESLOTEDITOR:
                this.activeFragment = new TimeSlotEditor();
                break;
            case ADDOVERRIDE:
                this.activeFragment = new OverrideManager();
                break;
            case NUMBERFORWARDINGVIEW:
                this.activeFragment = new CallForwardFragment();
                break;
            case ABOUT:
            case ABOUT_INSTEAD_OF_CHAT:
            case ABOUT_INSTEAD_OF_SETTINGS:
                this.activeFragment = createAboutFragment();
                break;
            case CONTACTS_CORP_DETAIL:
                this.activeFragment = ContactDetailFragment2.Companion.newInstance(
                        (CorporateContact) bundle.getParcelable("contact"));
                break;
            case STATUSMANAGER:
                this.activeFragment = new StatusManager();
                break;
            case STEPSACTIVITY:
                this.activeFragment = new StepsActivity();
                break;
            case CONTACT:
                this.activeFragment = createContactFragment();
                break;
            case HISTORY_DETAIL:
                this.activeFragment = createHistoryDetailFragment();
                break;
            case EDIT_CONTACT:
                this.activeFragment = createEditContactFragment();
                break;
            case TALK:
                this.activeFragment = new TalkFragment();
                break;
            case FRSIPCONTACTDETAIL:
                this.activeFragment = getFrsipContactDetailFragment();
                break;
            case FRSIPCONTACTEDIT:
                this.activeFragment = getFrsipContactEditFragment();
                break;
            case FRSIPCONTACTOPTIONS:
                this.activeFragment = createFrsipContactOptionsFragment();
                break;
            default:
                break;
        }

        if (this.activeFragment != null) {
            this.activeFragment.setArguments(bundle);
            if (isTablet()) {
                showFragmentDualPane(this.activeFragment, page, isPop);
            } else {
                showFragmentSinglePane(this.activeFragment, page, isPop);
            }
        }
    }

    public void openSettingsOrNative(String typeName, final String address) {
        if (getResources().getBoolean(R.bool.use_android_native_contact_edit_interface)) {
            Intent intent = ContactsUtils.buildInsertIntent(typeName, address);
            startActivity(intent);
        } else {
            Bundle bnd = new Bundle();
            bnd.putSerializable("NewSipAdress", address);
            showPage(RootScreen.EDIT_CONTACT, bnd);
        }
    }

    public final void showFragmentSinglePane(Fragment fragment, RootScreen page, boolean isPop) {
        getSupportFragmentManager();
        FragmentManager.enableDebugLogging(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!isPop && !animationsDisabled && currentPage.isAnimated()) {

            if (page.isAfter(currentPage)) {
                transaction.setCustomAnimations(R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left,
                        R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_left_to_right, R.anim.slide_out_left_to_right,
                        R.anim.slide_in_right_to_left, R.anim.slide_out_right_to_left);
            }
        }

        transaction.addToBackStack(page.toString());
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        currentPage = page;
    }

    public void openCallDetailOrContact(final LinphoneAddress address, final CallRecord entry) {
        if (new ContactDatabase(this).getNameByNumber(address.getUserName()) != null) {
            Logger.debug("contact exists in dp contacts. showing details directly",
                    new Object[0]);
            showCallDetail(address, entry);
        } else {
            getMainFragmentInstance().requestPermission(5,
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onGranted() {
                            showCallDetail(address, entry);
                        }

                        @Override
                        public void onDenied() {
                            showCallDetail(address, entry);
                        }
                    });
        }
    }

    public void showContactDetail(ContactEntry contact,
                                  boolean chatAddressOnly) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer2);

        if (fragment != null && fragment.isAdded() && fragment instanceof ContactFragment
                && currentPage == RootScreen.CONTACT) {
            ((ContactFragment) fragment).showContact(contact);
        } else {
            Bundle bnd = new Bundle();
            bnd.putSerializable("Contact", contact);
            bnd.putBoolean("ChatAddressOnly", chatAddressOnly);
            showPage(RootScreen.CONTACT, bnd);
        }
    }

    public void setCurrentPage(RootScreen currentPage) {
        this.currentPage = currentPage;
        clearMenuSelection();
    }

    public void setDialerFragment(DialerFragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    public void onRegistrationStateChanged(LinphoneProxyConfig cfg, final LinphoneCore.RegistrationState state) {
        Logger.debug("registrationState = " + state.toString(), new Object[0]);

        if (mRegistrationState == LinphoneCore.RegistrationState.RegistrationOk
                && state == LinphoneCore.RegistrationState.RegistrationOk) {
            Logger.debug("mRegistrationState and state are both okay. won't do anything.",
                    new Object[0]);
        } else {
            mRegistrationState = state;

            if (state == LinphoneCore.RegistrationState.RegistrationOk
                    && !pendingNumber.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallMaker.placeSimpleCall(RootMainActivity.this, pendingNumber);
                        pendingNumber = "";
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("Updating mRegistrationState in UI thread", new Object[0]);
                    updateRegistrationBanner(mRegistrationState,
                            DeviceRegistrar.getStatus(RootMainActivity.this), false);
                    updateCallStatusIcon(mRegistrationState,
                            DeviceRegistrar.getStatus(RootMainActivity.this));
                    updateCallStatusIcon(mRegistrationState);
                }
            });
        }
    }

    public final void updateRegistrationBanner(LinphoneCore.RegistrationState state, int registerDeviceResult,
                                               boolean startUp) {
        if (AppBuild.hasStatusPanel()) {
            statusBar.setVisibility(View.GONE);
            return;
        }

        String domain = PreferenceManager.getDefaultSharedPreferences(RootMainActivity.this)
                .getString(getString(R.string.pref_domain_key), ProfileStore.getHost(RootMainActivity.this));
        boolean isBackupDomain = !ProfileStore.getBackupHost(RootMainActivity.this).isEmpty()
                && domain.equals(ProfileStore.getBackupHost(RootMainActivity.this));
        uiHandler.removeCallbacks(hideStatusRunnable);
        boolean showDeviceRegister = AppUtils.isChatEnabled(this)
                && PushSettings.isDeviceRegistrationEnabled(this)
                && !AppBuild.isPushToTalkEnabled(this);
        Logger.debug("Updating sip and device register status", new Object[0]);
        if ((showDeviceRegister && state == LinphoneCore.RegistrationState.RegistrationOk && registerDeviceResult == 1)
                || (!showDeviceRegister && state == LinphoneCore.RegistrationState.RegistrationOk)) {
            statusBar.setOnClickListener(null);
            if (startUp) {
                statusBar.setVisibility(View.GONE);
            } else {
                statusBar.setVisibility(View.VISIBLE);
                statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.connected));
                statusText.setText(isBackupDomain ? R.string.connected_backup : R.string.connected);
                statusProgressBar.setVisibility(View.GONE);
                uiHandler.postDelayed(hideStatusRunnable, 3000L);
            }
            Logger.debug("sip and device register is ok~", new Object[0]);
        } else if (state == LinphoneCore.RegistrationState.RegistrationProgress
                || (showDeviceRegister && registerDeviceResult == 2)) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setOnClickListener(null);
            statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.connecting));
            statusText.setText(R.string.connecting);
            statusProgressBar.setVisibility(View.VISIBLE);
            if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                Logger.debug("sip is registering", new Object[0]);
            }
            if (registerDeviceResult == 2) {
                Logger.debug("device register is ongoing", new Object[0]);
            }
        } else if (state == LinphoneCore.RegistrationState.RegistrationNone
                || state == LinphoneCore.RegistrationState.RegistrationFailed
                || state == LinphoneCore.RegistrationState.RegistrationCleared
                || (showDeviceRegister && registerDeviceResult == 0)) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.setOnClickListener(reregisterClickListener);
            statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.failed));
            statusText.setText(R.string.failed_to_connect);
            statusProgressBar.setVisibility(View.GONE);

            if (state == LinphoneCore.RegistrationState.RegistrationNone
                    || state == LinphoneCore.RegistrationState.RegistrationFailed
                    || state == LinphoneCore.RegistrationState.RegistrationCleared) {
                Logger.debug("sip is " + state.toString() + ", showing red banner", new Object[0]);
            }
            if (registerDeviceResult == 0) {
                Logger.debug("device register failed, showing red banner", new Object[0]);
            }
        }
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state,
                                   String message) {
        LinphoneCore lc = LinphoneManager.getCore();

        if (state == LinphoneCall.State.OutgoingInit) {
            if (call.getRemoteAddress().getDisplayName() == null ||
                    !call.getRemoteAddress().getDisplayName().equals(getString(R.string.diagnosis_call))) {
                launchOutgoingCall(call.getCurrentParams().getVideoEnabled());
            }
        } else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
                || state == LinphoneCall.State.CallReleased) {
            if (message != null && message.equals("Call onIncomingCallDeclined.")) {
                showToast(getString(R.string.error_call_declined), Toast.LENGTH_LONG);
            } else if (message != null && message.equals("User not found.")) {
                showToast(getString(R.string.error_user_not_found), Toast.LENGTH_LONG);
            } else if (message != null && message.equals("Incompatible media parameters.")) {
                showToast(getString(R.string.error_incompatible_media), Toast.LENGTH_LONG);
            }

            hangUpIdleCall();
        }

        if (lc != null) {
            setMissedCallsBadge(lc.getMissedCallsCount());
        }
    }

    public void showToast(final String msg, final int lengthLong) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View toast = getLayoutInflater().inflate(R.layout.toast, (ViewGroup)
                        findViewById(R.id.toastRoot));
                TextView toastMessage = toast.findViewById(R.id.toastMessage);
                toastMessage.setText(msg);
                Toast toastMaker = new Toast(getApplicationContext());
                toastMaker.setGravity(Gravity.CENTER, 0, 0);
                toastMaker.setDuration(lengthLong);
                toastMaker.setView(toast);
                toastMaker.show();
            }
        });
    }

    public void editContact(ContactEntry contact) {
        Bundle bnd = new Bundle();
        bnd.putSerializable("Contact", contact);
        showPage(RootScreen.EDIT_CONTACT, bnd);
    }

    public void editContact(ContactEntry contact, String address) {
        if (getResources().getBoolean(R.bool.use_android_native_contact_edit_interface)) {
            Intent intent = ContactsUtils.buildEditIntent(Integer.parseInt(contact.getId()), address);
            startActivity(intent);
        } else {
            Bundle bnd = new Bundle();
            bnd.putSerializable("Contact", contact);
            bnd.putSerializable("NewSipAdress", address);
            showPage(RootScreen.EDIT_CONTACT, bnd);
        }
    }

    public void setNotificationListener(NotificationInfo li) {
        resultListener = li;
    }

    // Releases drawable callbacks and child views so the view tree can be collected
    public final void unbindDrawables(View view) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    public final void launchCallScreen(boolean isIncoming, boolean vc) {
        Intent intent = new Intent(RootMainActivity.this, getCallScreenClass());
        intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.VIDEO_ENABLED", vc);
        intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.INCOMING", isIncoming);
        startActivity(intent);
    }

    public final boolean showCallListIfRequested(Bundle b) {
        if (b != null &&
                b.containsKey("org.linphone.RootMainActivity.CALL_LIST")) {
            Intent intent = new Intent(RootMainActivity.this, getCallScreenClass());
            intent.putExtra("com.welsanor.call.FrsipCallScreenActivity.OPEN_CALL_LIST", true);
            startActivity(intent);

            getIntent().removeExtra("org.linphone.RootMainActivity.CALL_LIST");
            return true;
        }

        return false;
    }

    public abstract Class<? extends RootLoginActivity> getLoginActivityClass();

    public abstract int getMenuBackgroundColor();

    public abstract ContactDetailFragment getFrsipContactDetailFragment();

    public abstract ContactEditorFragment getFrsipContactEditFragment();

    public abstract int getFrsipContactNameRes();

    public abstract int getSettingsIcon();

    public abstract Class<? extends RootSplashActivity> getSplashActivityClass();

    public abstract int getStatusBarColor();

    public abstract int getStatusViewColor();

    public abstract int getConnectionStatusColor();

    public abstract int getTabIndicatorColor();

    public abstract int getTabTextColor();

    public abstract Class<? extends RootWebActivity> getHealthCareActivityClass();

    public int getThemeColorRes() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.main;
    }

    public boolean isDualPaneLayout() {
        return true;
    }

    public abstract AbstractSettingsFragment createSettingsFragment(ScheduleManager scheduleManager,
                                                                    boolean isMultiDevice,
                                                                    boolean isAccountSetting,
                                                                    BaseCallScreen.CallController callController);

    public abstract Fragment createAboutFragment();

    public abstract Fragment createAlarmHistoryDetailFragment();

    public abstract AlarmHistoryFragment createAlarmHistoryFragment();

    public abstract Class<? extends FrsipCallScreenActivity> getCallScreenClass();

    public abstract int getChatIcon();

    public abstract ContactFragment createContactFragment();

    public abstract EditContactFragment createEditContactFragment();

    public abstract ContactOptionsFragment createFrsipContactOptionsFragment();

    public abstract AbstractContactsFragment getContactsFragment();

    public abstract int getContactsIcon();

    public abstract Class<? extends RootConversationActivity> getConversationActivityClass();

    public abstract BaseActivityProvider getChatListFragment();

    public abstract ContactPickerFragment2 createCorporateFragment();

    public abstract DialerFragment createDialerFragment();

    public abstract int getDialerIcon();

    public abstract String getWebsiteUrl();

    public abstract HistoryDetailFragment createHistoryDetailFragment();

    public abstract CallHistoryFragment createHistoryFragment();

    public abstract int getHistoryIcon();

    public abstract int getPhonebookContactRes();

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCallStatusIcon(mRegistrationState, DeviceRegistrar.getStatus(context));
        }
    }

    public class XmppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("xmppStateResult")) {
                ConnectionManager.State xmppState = (ConnectionManager.State) intent
                        .getSerializableExtra("xmppState");
                updateXmppStatusIcon(xmppState);
            }
        }
    }

    public class MissedPttReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.welsanor.pushtotalk.services.RootPushToTalkService.UPDATE_MISSED_PTT_BROADCAST")) {
                updateMissedPttBadge();
            }
        }
    }

    public class DozeModeReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("Doze received in MainActivity", new Object[0]);
            if (intent.getAction().equals("com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST")) {
                final boolean isInDozeMode = intent.getBooleanExtra(
                        "com.welsanor.broadcast.receivers.DozeModeReceiver.DOZE_MODE_BROADCAST_STATUS", false);

                if (!isInDozeMode) {
                    if (LinphoneManager.getInstance() != null) {
                        mRegistrationState = LinphoneManager.getInstance().getRegistrationState();
                    }
                    updateRegistrationBanner(mRegistrationState, DeviceRegistrar.getStatus(context),
                            false);
                    updateCallStatusIcon(mRegistrationState, DeviceRegistrar.getStatus(context));
                }

                Logger.debug("Is device in doze mode? " + isInDozeMode, new Object[0]);
            }
        }
    }

    public class RegisterDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("registerDevice received.", new Object[0]);
            if (intent.getAction()
                    .equals("com.welsanor.frsiplibrary.network.RegisterDevice.REGISTER_DEVICE_STATUS_BROADCAST")) {

                Logger.debug("registerDevice result from intent = " + intent.getIntExtra(
                        "com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", 0), new Object[0]);
                Logger.debug("registerDevice actualResult from sharedPrefs = " + DeviceRegistrar
                        .getStatus(context), new Object[0]);
                updateRegistrationBanner(mRegistrationState, intent.getIntExtra(
                        "com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", 0), false);
                updateCallStatusIcon(mRegistrationState, intent.getIntExtra(
                        "com.welsanor.frsiplibrary.network.RegisterDevice.is.registered", 0));
            }
        }
    }

    public class LoginFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welsanor.messages.msg.im.login.finished")) {
                refreshMissedChatsBadge();
            }
        }
    }

    public class ImReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(MessagingBaseActivity.UPDATE_MISSED_CHAT_COUNT_ACTION)) {
                refreshMissedChatsBadge();
            }
        }
    }

    public class PendingNavigationClickListener implements DialogInterface.OnClickListener {
        public RootScreen page;
        public Bundle bundle;
        public boolean replace;

        public PendingNavigationClickListener(RootScreen pageParam, Bundle bundleParam, boolean replaceParam) {
            page = pageParam;
            bundle = bundleParam;
            replace = replaceParam;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            discardPending = true;
            showPage(page, bundle, replace);
            if (isTablet() && MAIN_MENU_PAGES.contains(page)) {
                showPage(page, bundle, replace);
            }
        }
    }

    public enum MenuSection {
        Dialpad, Contacts, History, Settings, Chat, About, Talk
    }
}
