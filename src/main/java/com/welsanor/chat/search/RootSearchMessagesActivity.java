package com.welsanor.chat.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsanor.chat.activities.RootConversationActivity;

import welsanor.com.root.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ChatListItem;
import unnamed.CallListener;
import unnamed.ConversationItem;
import unnamed.ChatMessageStore;
import unnamed.GroupChat;
import unnamed.MessagingManager;
import unnamed.OneToOneChat;
import unnamed.SearchPresenterImpl;
import unnamed.SearchResultsFragment;
import unnamed.StringUtils;
import androidx.fragment.app.FragmentTransaction;

/**
 * Message search screen. When launched with files to share or a message id to forward, an opened
 * result carries them into the chosen chat.
 */
public abstract class RootSearchMessagesActivity extends AppCompatActivity implements SearchPresenterImpl.SearchView2 {

    public FrameLayout clearButton;
    public EditText searchEditText;
    public CallListener searchPresenter;
    /**
     * These stay null unless the launching intent supplied them.
     */
    public ArrayList<String> filesToBeShared = null;
    public String forwardMsgId = null;

    @Override
    public void hideClearButton() {
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    public final void showSearchFragment() {
        SearchResultsFragment fragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fragment == null) {
            // The commit runs after this method, so the presenter below is set before the list shows.
            fragment = SearchResultsFragment.newInstance();
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.container_body, fragment);
            tx.commit();
        }
        searchPresenter = new SearchPresenterImpl(getApplication(), fragment, this);
        // The presenter is muted while sharing or forwarding. This depends on the extras having
        // been read first, which is why onCreate reads them before calling this method.
        searchPresenter.setMuted((filesToBeShared != null) || (forwardMsgId != null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_messages);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.filesToBeShared = getIntent().getStringArrayListExtra("filesToBeShared");
        // The extra is removed after reading, so later reads of this activity's intent no longer
        // see it.
        getIntent().removeExtra("filesToBeShared");

        this.forwardMsgId = getIntent().getStringExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID");
        getIntent().removeExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID");

        // This must run before the listeners below are attached, because they call
        // searchPresenter.
        showSearchFragment();

        clearButton = (FrameLayout) findViewById(R.id.flClear);
        searchEditText = (EditText) findViewById(R.id.edtSearch);

        // The clear button starts hidden. After that the presenter toggles it through
        // showClearButton and hideClearButton.
        clearButton.setVisibility(View.INVISIBLE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // The presenter always receives the query in lower case.
                searchPresenter.onMessage(text.toLowerCase());
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                // Besides clearing the field, the presenter is sent an empty query directly.
                searchPresenter.onMessage("");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The keyboard is hidden before going back so it does not stay open over the previous
            // screen.
            AppUtils.hideKeyboard(this);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearchResultEvent(ChatListItem option) {
        // Every event delivered here must be a ConversationItem, or this cast throws.
        ConversationItem item = (ConversationItem) option;
        openSearchResult(item, filesToBeShared);
    }

    /**
     * Nothing happens for a null item, for an item that is neither a OneToOneChat nor a GroupChat,
     * or for an empty otherId.
     */
    public void openSearchResult(ConversationItem item, ArrayList<String> filesToBeShared) {
        if (item == null) {
            return;
        }
        if (item instanceof OneToOneChat) {
            OneToOneChat chat = (OneToOneChat) item;
            if (chat.lastMessage != null) {
                // The matched message is marked read and saved before the chat opens.
                chat.lastMessage.isRead = true;
                ChatMessageStore.getInstance(this).updateMessage(chat.lastMessage);
            }
            if (StringUtils.isNotEmpty(chat.id)) {
                Intent i = new Intent(RootSearchMessagesActivity.this, getConversationClass());
                i.putExtra("other_id", chat.id);
                if (chat.lastMessage != null) {
                    i.putExtra("serverName", chat.lastMessage.serverName);
                    i.putExtra("msg_id", chat.lastMessage.id);
                }
                // An empty file list is treated the same as no files.
                if (filesToBeShared != null && filesToBeShared.size() > 0) {
                    i.putExtra("filesToBeShared", filesToBeShared);
                }
                if (forwardMsgId != null) {
                    i.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", forwardMsgId);
                }
                startActivity(i);
            }
        } else if (item instanceof GroupChat) {
            GroupChat chat = (GroupChat) item;
            if (chat.lastMessage != null) {
                chat.lastMessage.isRead = true;
                ChatMessageStore.getInstance(this).updateMessage(chat.lastMessage);
            }
            if (StringUtils.isNotEmpty(chat.id)) {
                Intent i = new Intent(RootSearchMessagesActivity.this, getConversationClass());
                i.putExtra("other_id", chat.id);
                i.putExtra("isMUC", true);
                i.putExtra("serverName", chat.serverName);
                if (chat.lastMessage != null) {
                    i.putExtra("msg_id", chat.lastMessage.id);
                }
                // The membership check applies only when sharing or forwarding. Opening a group
                // plainly is not checked.
                if ((filesToBeShared != null && filesToBeShared.size() > 0) || (forwardMsgId != null)) {
                    if (filesToBeShared != null && filesToBeShared.size() > 0) {
                        i.putExtra("filesToBeShared", filesToBeShared);
                    }
                    if (forwardMsgId != null) {
                        i.putExtra("com.welsanor.messaging.activities.FrsipShareToActivity.FORWARD_MSG_ID", forwardMsgId);
                    }
                    // Sharing into a group is only allowed for its members
                    if (!MessagingManager.getInstance().isMemberOfRoom(this, chat.id, chat.serverName)) {
                        // A non-member gets a long toast and stays on the search screen.
                        Toast.makeText(this, com.welsanor.messaging.R.string.share_to_group_no_access, Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }
            }
        }
    }

    public abstract Class<? extends RootConversationActivity> getConversationClass();
    
}
