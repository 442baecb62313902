/*
 * Fixes how MessageListAdapter2 draws: set drawables for pressed items, file messages and remote
 * bubbles, white local text, black remote text and no remote icon. Text scaling follows
 * AndroidVersion.isSupported(). The constructor only forwards its arguments, and the class stays
 * abstract, so a subclass supplies the remaining members.
 */
package unnamed;

import android.content.Context;

import welsanor.com.root.R;

import java.util.List;

/**
 * Bubble backgrounds and text colours for the message list.
 */
public abstract class ChatBubbleStyle extends MessageListAdapter2 {

    public ChatBubbleStyle(Context context,
                           List<Message2> messages,
                           String groupId,
                           MessageListAdapter2.TextFormatter textFormatter,
                           ImageCache imageAdapter,
                           MessageListAdapter2.MessageClickListener listener) {
        super(context, messages, groupId, textFormatter, imageAdapter, listener);
    }

    @Override
    public int getPressEffectBackground() {
        return R.drawable.dark_press_effect_with_conversation_bg;
    }

    @Override
    public int getFileBackground() {
        return R.drawable.audio_message_bg;
    }

    @Override
    public int getRemoteBubbleBackground() {
        return R.drawable.message_remote_bg;
    }

    @Override
    public boolean isTextScalingEnabled() {
        return AndroidVersion.isSupported();
    }

    /**
     * Returns a framework colour resource ID, not a colour value, so callers must resolve it
     * before use.
     */
    @Override
    public int getLocalTextColor() {
        return android.R.color.white;
    }

    @Override
    public int getRemoteIconDrawable() {
        // Zero is never a valid resource ID, so it stands for no icon.
        return 0;
    }

    @Override
    public int getRemoteTextColor() {
        return android.R.color.black;
    }
}
