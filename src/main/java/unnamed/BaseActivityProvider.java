package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.activities.RootCreateConversationActivity;
import com.welsanor.chat.search.RootSearchMessagesActivity;
import com.welsanor.messaging.activities.FrsipBroadcastListActivity;

import org.linphone.RootMainActivity;

/**
 * The chat list of the app layer (main screen's chat tab and share-to screen). The flavour names
 * the messaging screens it opens and the title bar colour (getLayoutId). It lists every chat
 * inline; the group lists open as their own list.
 */
public abstract class BaseActivityProvider extends ChatListFragment {

    public abstract Class<? extends RootConversationActivity> getConversationActivity();

    public abstract Class<? extends RootSearchMessagesActivity> getSearchActivity();

    public abstract Class<? extends FrsipBroadcastListActivity> getBroadcastActivity();

    public abstract Class<? extends RootCreateConversationActivity> getCreateConversationActivity();

    /**
     * The title bar colour resource.
     */
    public abstract int getLayoutId();

    @Override
    public Class<?> getChatActivityClass() {
        return getConversationActivity();
    }

    @Override
    public int getTitleBarColor() {
        return getLayoutId();
    }

    @Override
    public Intent getSearchIntent() {
        return new Intent(getActivity(), getSearchActivity());
    }

    @Override
    public Class<? extends FrsipBroadcastListActivity> getBroadcastListClass() {
        return getBroadcastActivity();
    }

    @Override
    public Class<? extends RootCreateConversationActivity> getCreateConversationClass() {
        return getCreateConversationActivity();
    }

    @Override
    public int getChatListType() {
        return 0;
    }

    @Override
    public void openPrivateGroups() {
        openGroups(2);
    }

    @Override
    public void openPublicGroups() {
        openGroups(3);
    }

    /**
     * Shows a list of one group kind in place of this one; back returns here.
     */
    public void openGroups(int chatListType) {
        try {
            BaseActivityProvider fragment = getClass().newInstance();
            Bundle args = new Bundle();
            args.putInt("chat.list.type.key", chatListType);
            fragment.setArguments(args);
            getParentFragmentManager().beginTransaction()
                    .replace(getId(), fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            Logger.error(e, "Cannot open group list");
        }
    }

    /**
     * The main screen's chat badge drops the removed chat's unread messages.
     */
    @Override
    public void onConversationRemoved() {
        if (getActivity() instanceof RootMainActivity) {
            ((RootMainActivity) getActivity()).refreshMissedChatsBadge();
        }
    }
}
