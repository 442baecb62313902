/*
 * Adapts the shared conversation screen to this app. It names the one-to-one and group detail
 * screens and the share-to activity, builds the message list adapter and derives the file-provider
 * package from the provider class. It also fixes the colour resources, where primary and
 * primary-dark are the same value.
 */
package com.welsanor.frsipMobile.indosat.messaging;

import android.app.Activity;
import android.content.Context;

import com.welsanor.chat.activities.RootConversationActivity;
import com.welsanor.chat.activities.RootGroupConversationDetailsActivity;
import com.welsanor.frsipMobile.indosat.messaging.group.GroupConversationDetailsActivity;
import com.welsanor.frsipMobile.indosat.messaging.single.ConversationDetailsActivity;
import com.welsanor.frsipMobile.indosat.provider.IndosatFileProvider;
import com.welsanor.frsipMobile.indosat.share.to.ShareToActivity;
import com.welsanor.messaging.activities.FrsipShareToActivity;
import com.welsanor.messaging.shortcuts.FrsipEditReplyMessageActivity;

import java.util.List;

import unnamed.Message2;
import unnamed.ImageCache;
import unnamed.MessageListAdapter;
import unnamed.MessageListAdapter2;

public class ConversationActivity extends RootConversationActivity {
  @Override
  public Class<? extends Activity> getOneToOneDetailClass() {
    return ConversationDetailsActivity.class;
  }

  @Override
  public Class<? extends RootGroupConversationDetailsActivity> getGroupDetailClass() {
    return GroupConversationDetailsActivity.class;
  }

  @Override
  public MessageListAdapter2 createMessageListAdapter(Context context,
                               List<Message2> chatMessages,
                               String otherUserName,
                               MessageListAdapter2.TextFormatter textFormatter,
                               ImageCache imageCache,
                               MessageListAdapter2.MessageClickListener listener) {
    // Every argument is passed unchanged to the concrete MessageListAdapter, which must remain a
    // MessageListAdapter2 subtype.
    return new MessageListAdapter(
        context, chatMessages, otherUserName, textFormatter, imageCache, listener);
  }

  @Override
  public String getFileProviderPackage() {
    // The result is derived from the class itself, so it follows the provider if that class moves.
    // Here it gives "com.welsanor.frsipMobile.indosat.provider".
    return IndosatFileProvider.class.getPackage().getName();
  }

  @Override
  public Class<? extends FrsipShareToActivity> getShareToActivityClass() {
    return ShareToActivity.class;
  }

  @Override
  public Class<? extends FrsipEditReplyMessageActivity> getEditReplyMessageActivityClass() {
    // Returns null on every call, so the base class receives no edit-reply activity class.
    return null;
  }

  @Override
  public int getPrimaryColorRes() {
    return 2131099709;
  }

  @Override
  public int getAccentColorRes() {
    return 2131099710;
  }

  @Override
  public int getPrimaryDarkColorRes() {
    // Same literal as getPrimaryColorRes, so the dark and normal primary shades match.
    return 2131099709;
  }
}
