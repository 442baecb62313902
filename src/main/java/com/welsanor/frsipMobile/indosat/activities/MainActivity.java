/*
 * Supplies the concrete fragments, activity classes and colour and icon values that the shared
 * main activity asks for. The fragment factories build a new instance on each call, so no fragment
 * object is shared between two requests. The health-care activity and both alarm-history fragments
 * come back as null, and most icon and colour getters return 0. The settings fragment is the one
 * factory with extra wiring: it is built first and then handed to an ActivityClassProvider along
 * with the caller's arguments. The activity-class getters link this screen to the app's login,
 * splash, call screen and conversation activities.
 */
package com.welsanor.frsipMobile.indosat.activities;

import androidx.fragment.app.Fragment;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.healthcare.activities.RootWebActivity;
import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.frsipMobile.indosat.login.LoginActivity;
import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;

import org.linphone.RootMainActivity;
import org.linphone.RootSplashActivity;
import org.linphone.setup.RootLoginActivity;

import unnamed.AbstractContactsFragment;
import unnamed.AbstractSettingsFragment;
import unnamed.ActivityClassProvider;
import unnamed.AlarmHistoryFragment;
import unnamed.AboutFragment;
import unnamed.AppBuild;
import unnamed.AppUtils;
import unnamed.BaseActivityProvider;
import unnamed.BaseCallScreen;
import unnamed.ContactPickerFragment2;
import unnamed.CallHistoryFragment;
import unnamed.CallHistoryFragmentImpl;
import unnamed.ContactDetailFragment;
import unnamed.ContactDetailFragmentImpl;
import unnamed.ContactEditorFragment;
import unnamed.ContactEditorFragmentImpl;
import unnamed.ContactFragment;
import unnamed.ContactFragmentImpl;
import unnamed.ContactsFragmentImpl;
import unnamed.CorporateContactPicker;
import unnamed.DialerFragment;
import unnamed.DialerFragmentImpl;
import unnamed.EditContactFragment;
import unnamed.EditContactFragmentImpl;
import unnamed.ContactOptionsFragment;
import unnamed.FrsipContactOptionsFragmentImpl;
import unnamed.HistoryDetailFragment;
import unnamed.HistoryDetailFragmentImpl;
import unnamed.MessagingActivityProvider;
import unnamed.ScheduleManager;
import unnamed.SettingsFragmentImpl;

public class MainActivity extends RootMainActivity {

    @Override
    public Class<? extends RootWebActivity> getHealthCareActivityClass() {
        // Null is returned here instead of a RootWebActivity subclass.
        return null;
    }

    @Override
    public AbstractContactsFragment getContactsFragment() {
        // A fresh fragment per call means a caller that asks twice gets two independent fragments.
        return new ContactsFragmentImpl();
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getContactsIcon() {
        return 0;
    }

    @Override
    public ContactDetailFragment getFrsipContactDetailFragment() {
        return new ContactDetailFragmentImpl();

    }

    @Override
    public ContactEditorFragment getFrsipContactEditFragment() {
        return new ContactEditorFragmentImpl();
    }

    @Override
    public ContactFragment createContactFragment() {
        return new ContactFragmentImpl();
    }

    @Override
    public EditContactFragment createEditContactFragment() {
        return new EditContactFragmentImpl();
    }

    @Override
    public ContactOptionsFragment createFrsipContactOptionsFragment() {
        return new FrsipContactOptionsFragmentImpl();
    }

    @Override
    public DialerFragment createDialerFragment() {
        return new DialerFragmentImpl();
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getDialerIcon() {
        return 0;
    }

    @Override
    public HistoryDetailFragment createHistoryDetailFragment() {
        return new HistoryDetailFragmentImpl();

    }

    /**
     * @return integer resource id
     */
    @Override
    public int getHistoryIcon() {
        return 0;
    }

    @Override
    public Fragment createAlarmHistoryDetailFragment() {
        // Both alarm-history factories return null, so this activity never creates either alarm
        // fragment.
        return null;
    }

    @Override
    public AlarmHistoryFragment createAlarmHistoryFragment() {
        return null;
    }

    @Override
    public CallHistoryFragment createHistoryFragment() {
        return new CallHistoryFragmentImpl();

    }

    @Override
    public Class<? extends RootLoginActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    /**
     * @return Class<? extends RootSplashActivity>
     */
    @Override
    public Class<? extends RootSplashActivity> getSplashActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public Class<? extends FrsipCallScreenActivity> getCallScreenClass() {
        return CallScreenActivity.class;
    }

    /**
     * @return Fragment
     */
    @Override
    public Fragment createAboutFragment() {
        return new AboutFragment();
    }

    @Override
    public AbstractSettingsFragment createSettingsFragment(ScheduleManager scheduleManager,
                                                           boolean isMultiProfileEnabled,
                                                           boolean isLight,
                                                           BaseCallScreen.CallController incallCtrl) {
        // The fragment must exist before the provider is built, because the fragment is one of its
        // constructor arguments.
        SettingsFragmentImpl settingsFragment = new SettingsFragmentImpl();
        // the provider attaches itself to the settings fragment
        new ActivityClassProvider(getApplication(), settingsFragment, scheduleManager, isMultiProfileEnabled, isLight,
                AppBuild.primarySettingsOption(),
                AppBuild.secondarySettingsOption(), false,
                AppUtils.isAutoStartEnabled(this),
                incallCtrl, getMainFragmentInstance());
        // The fragment is returned, not the provider. The provider object is kept only through
        // whatever link its constructor makes to the fragment.
        return settingsFragment;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getSettingsIcon() {
        return 0;
    }

    @Override
    public Class<? extends RootConversationActivity> getConversationActivityClass() {
        return ConversationActivity.class;
    }

    @Override
    public ContactPickerFragment2 createCorporateFragment() {
        return new CorporateContactPicker();
    }

    @Override
    public BaseActivityProvider getChatListFragment() {
        return new MessagingActivityProvider();
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getChatIcon() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getStatusBarColor() {
        // Same value as the call screen's primary colour, so the status bar matches the call
        // screen.
        return 2131099710;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getStatusViewColor() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getConnectionStatusColor() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getMenuBackgroundColor() {
        // Same value the call screen passes to ContextCompat.getColor for its background. Here it
        // is returned without that conversion.
        return 2131099709;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getTabIndicatorColor() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getTabTextColor() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    public int getUnreadBadgeRes() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getFrsipContactNameRes() {
        return 2131886513;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getPhonebookContactRes() {
        return 0;
    }

    @Override
    public String getWebsiteUrl() {
        return "";
    }
}
