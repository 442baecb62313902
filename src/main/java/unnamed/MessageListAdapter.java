/*
 * Adapter that fixes the local icon tint and bubble background to constant resource ids and leaves
 * all other behaviour to ChatBubbleStyle.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class MessageListAdapter extends ChatBubbleStyle {

    public MessageListAdapter(Context context, List<Message2> messageItems, String uid, MessageListAdapter2.TextFormatter fullNameLister, ImageCache imageLoader, MessageListAdapter2.MessageClickListener itemClickListener) {
        super(context, messageItems, uid, fullNameLister, imageLoader, itemClickListener);

        // These null checks run only after the superclass constructor has already received the
        // values. uid is the one argument left unchecked.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(messageItems, "messageItems");
        Intrinsics.checkParameterIsNotNull(fullNameLister, "fullNameLister");
        Intrinsics.checkParameterIsNotNull(imageLoader, "imageLoader");
        Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");

    }

    @Override
    public int getLocalIconTint() {
        return 2131232197;
    }

    @Override
    public int getLocalBubbleBackground() {
        return 2131099704;
    }

}
