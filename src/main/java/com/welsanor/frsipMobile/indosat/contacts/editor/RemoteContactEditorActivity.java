/*
 * Supplies the shared remote-contact editor with a new editor fragment on each call and a fixed
 * background resource.
 */
package com.welsanor.frsipMobile.indosat.contacts.editor;

import com.welsanor.chat.activities.RootRemoteContactEditorActivity;

import unnamed.AppContactEditorFragment;
import unnamed.ContactEditorFragment;

public class RemoteContactEditorActivity extends RootRemoteContactEditorActivity {
  @Override
  public ContactEditorFragment createEditorFragment() {
    return new AppContactEditorFragment();
  }

  @Override
  public int getBackgroundResource() {
    // The same resource literal is returned as the accent, theme or background by several other
    // screens in this app.
    return 2131099710;
  }
}
