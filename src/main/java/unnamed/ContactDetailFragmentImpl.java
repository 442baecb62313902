/*
 * Binds the shared contact detail page to this package's messaging conversation activity and
 * remote contact editor activity. It also sets the page's look through the resource ids and zeros
 * it returns.
 */
package unnamed;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.activities.RootRemoteContactEditorActivity;
import com.welsanor.frsipMobile.indosat.contacts.editor.RemoteContactEditorActivity;
import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;

import welsanor.com.root.R;

/**
 * Colours are the detail page's own (0); the menu takes the flavour's colour. No extra layout.
 */
public class ContactDetailFragmentImpl extends ContactDetailFragment {

    @Override
    public int getNameTextColor() {
        return 0;
    }

    @Override
    public int getDetailTextColor() {
        return 0;
    }

    @Override
    public int getExtraLayoutId() {
        return 0;
    }

    @Override
    public Class<? extends RootConversationActivity> getConversationActivityClass() {
        // Returns a class rather than an instance, and the bound requires a
        // RootConversationActivity subclass.
        return ConversationActivity.class;
    }

    @Override
    public Class<? extends RootRemoteContactEditorActivity> getEditorActivityClass() {
        return RemoteContactEditorActivity.class;
    }

    @Override
    public int getNameBackground() {
        return 0;
    }

    @Override
    public int getMenuBackground() {
        // A colour resource id, not a colour value.
        return R.color.primary;
    }
}
