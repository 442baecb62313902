/*
 * Gives the shared group-chat status screen the same primary and accent resource literals that
 * ConversationActivity uses.
 */
package com.welsanor.frsipMobile.indosat.messaging;

import com.welsanor.chat.activities.RootGroupChatStatusActivity;

public final class GroupChatStatusActivity extends RootGroupChatStatusActivity {
  @Override
  public int getPrimaryColorRes() {
    return 2131099709;
  }

  @Override
  public int getAccentColorRes() {
    return 2131099710;
  }
}
