/*
 * Supplies the concrete activity classes that the messaging screens open. Each base type maps to
 * this app's conversation, search, broadcast list or create-conversation activity, and a fixed
 * layout id is also supplied.
 */
package unnamed;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.activities.RootCreateConversationActivity;
import com.welsanor.chat.search.RootSearchMessagesActivity;
import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.frsipMobile.indosat.messaging.broadcast.BroadcastListActivity;
import com.welsanor.frsipMobile.indosat.messaging.search.SearchMessagesActivity;
import com.welsanor.frsipMobile.indosat.messaging.single.CreateConversationActivity;
import com.welsanor.messaging.activities.FrsipBroadcastListActivity;

public class MessagingActivityProvider extends BaseActivityProvider {

    @Override
    public Class<? extends RootConversationActivity> getConversationActivity() {
        return ConversationActivity.class;
    }

    @Override
    public Class<? extends RootSearchMessagesActivity> getSearchActivity() {
        return SearchMessagesActivity.class;
    }

    @Override
    public Class<? extends FrsipBroadcastListActivity> getBroadcastActivity() {
        return BroadcastListActivity.class;
    }

    @Override
    public Class<? extends RootCreateConversationActivity> getCreateConversationActivity() {
        return CreateConversationActivity.class;
    }

    @Override
    public int getLayoutId() {
        // A literal resource id rather than an R reference, so it does not follow the app's
        // resources if they are renumbered.
        return 2131099709;
    }
}
