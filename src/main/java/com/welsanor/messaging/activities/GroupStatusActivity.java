/*
 * Screen that shows FrsipGroupChatStatusDialogFragment under an action bar with a fixed title and
 * an up arrow. Callers start it through launch, which packs the server name, room id and message
 * id into a "fragment_arguments" bundle built by the fragment's companion. onCreate reads that
 * same extra and hands it to the fragment on first creation. Views are looked up once and kept in
 * an id-keyed cache.
 */
package com.welsanor.messaging.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsanor.messaging.R;
import com.welsanor.messaging.fragments.FrsipGroupChatStatusDialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;

public final class GroupStatusActivity extends AppCompatActivity {
    /**
     * Created lazily by findViewCached; maps view ids to the views found for them.
     */
    public HashMap viewCache;

    public static final Companion COMPANION = new Companion(null);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_status);
        // The layout's toolbar becomes the support action bar, so the title and up arrow set below
        // apply to it.
        setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
        final ActionBar actionBarO = getSupportActionBar();
        if (actionBarO != null) {
            actionBarO.setTitle(getString(R.string.group_chat_status_activity_title));
        }
        final ActionBar actionBarO2 = getSupportActionBar();
        if (actionBarO2 != null) {
            actionBarO2.setDisplayHomeAsUpEnabled(true);
        }
        final FrsipGroupChatStatusDialogFragment dialogFragment = new FrsipGroupChatStatusDialogFragment();
        final Intent intent = getIntent();
        dialogFragment.setArguments((intent != null) ? intent.getBundleExtra("fragment_arguments") : null);
        // Skipped on recreation, where the fragment manager brings back the existing fragment.
        if (savedInstanceState == null) {
            final FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.flParent, dialogFragment);
            beginTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only the item with id 16908332 triggers onBackPressed; every item, that one included, is
        // still passed to the superclass.
        if (menuItem != null && menuItem.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Static entry point that forwards to COMPANION.launch.
     */
    public static final <T extends GroupStatusActivity> void launch(Activity host, Class<T> clazz, String serverName, String roomId, String messageId) {
        COMPANION.launch(host, clazz, serverName, roomId, messageId);
    }

    public final static class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Every argument must be non-null, or the Intrinsics checks throw before any intent is
         * built; clazz lets a subclass be the screen that starts.
         */
        public final <T extends GroupStatusActivity> void launch(final Activity host, final Class<T> clazz, final String serverName, final String roomId, final String messageId) {
            Intrinsics.checkParameterIsNotNull(host, "host");
            Intrinsics.checkParameterIsNotNull(clazz, "clazz");
            Intrinsics.checkParameterIsNotNull(serverName, "serverName");
            Intrinsics.checkParameterIsNotNull(roomId, "roomId");
            Intrinsics.checkParameterIsNotNull(messageId, "messageId");
            final Intent startGroupStatusIntent = new Intent(host, clazz);
            startGroupStatusIntent.putExtra("fragment_arguments", FrsipGroupChatStatusDialogFragment.Companion.newInstance(serverName, roomId, messageId));
            host.startActivity(startGroupStatusIntent);
        }

    }

    /**
     * The first call for an id looks the view up and stores it, and later calls return the stored
     * view. A null lookup is stored too, but because the cached value is null, the next call
     * searches again.
     */
    public View findViewCached(final int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
