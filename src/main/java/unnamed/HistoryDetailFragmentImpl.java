/*
 * Supplies the detail page's resource ids and conversation screen, as HistoryDetailFragment asks
 * its subclass for them. Every picture, colour and call-direction icon getter returns 0, and only
 * the menu colour names a real resource.
 */
package unnamed;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;

import welsanor.com.root.R;

/**
 * Pictures, colours and icons are the detail page's own (0); the menu takes the flavour's colour.
 */
public class HistoryDetailFragmentImpl extends HistoryDetailFragment {

    @Override
    public int defaultPictureResId() {
        return 0;
    }

    @Override
    public int contactBgRes() {
        return 0;
    }

    @Override
    public int nameColorRes() {
        return 0;
    }

    @Override
    public int addressColorRes() {
        return 0;
    }

    @Override
    public int menuColorRes() {
        return R.color.primary;
    }

    @Override
    public int missedIconRes() {
        return 0;
    }

    @Override
    public int outgoingIconRes() {
        return 0;
    }

    @Override
    public int incomingIconRes() {
        return 0;
    }

    @Override
    public int videoMissedIconRes() {
        return 0;
    }

    @Override
    public int videoOutgoingIconRes() {
        return 0;
    }

    @Override
    public int videoIncomingIconRes() {
        return 0;
    }

    /**
     * The conversation screen opened from the detail page is the messaging package's
     * ConversationActivity, which must be a RootConversationActivity.
     */
    @Override
    public Class<? extends RootConversationActivity> conversationActivityClass() {
        return ConversationActivity.class;
    }
}
