package com.welsanor.messaging.shortcuts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welsanor.messaging.R;

import unnamed.AppUtils;
import unnamed.EventObserver;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ShortcutListFragment;
import unnamed.ShortcutsViewModel;
import unnamed.MessageShortcutEditFragment;
import androidx.lifecycle.ViewModelProviders;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * FRSIP implementation of the edit reply message activity.
 *
 */
public abstract class FrsipEditReplyMessageActivity extends AppCompatActivity {
    /**
     * A value of -1 means no shortcut is selected. While it is -1 the delete button stays hidden.
     */
    public int selectedShortcutId = -1;
    public ShortcutsViewModel shortcutsViewModel;
    public ImageButton deleteShortcutButton;

    /**
     * @return the value handed to the toolbar helper together with this activity.
     */
    public abstract int getToolbarColor();

    /**
     * Each step depends on the one before. The layout must exist before any lookup. The delete
     * button must be assigned before the back-stack listener can toggle it. The view model is only
     * read later, when a listener fires.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_reply_message);

        setupToolbar();
        setupDeleteButton();
        setupFragments();
        setupViewModel();
    }

    /**
     * Setup the delete button.
     */
    public final void setupDeleteButton() {
        deleteShortcutButton = findViewById(R.id.delete_shortcut);
        deleteShortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The current selectedShortcutId is read when the button is clicked, not when the
                // listener is set.
                shortcutsViewModel.removeShortcut(FrsipEditReplyMessageActivity.this, selectedShortcutId);
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Navigating up leaves the edit fragment, otherwise closes the activity
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Fragment contactFragment =
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // Any fragment other than the contact picker, or no fragment at all, closes the
                // activity.
                if (contactFragment == null || !(contactFragment instanceof MessageShortcutEditFragment)) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });

        AppUtils.setStatusBarColor(this, getToolbarColor());
    }

    /**
     * Generate the initial fragments as well as add a listener to the back stack to keep track of changes.
     *
     */
    public final void setupFragments() {
        // The initial list fragment is added only when the layout has a fragment container that
        // holds no restored fragment.
        if (findViewById(R.id.fragment_container) != null
            && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            ShortcutListFragment initialFragment = new ShortcutListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, initialFragment);
            transaction.commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The delete button shows only when the back stack is non-empty and a shortcut has been
                // selected.
                setDeleteButtonVisibility(
                    getSupportFragmentManager().getBackStackEntryCount() != 0 &&
                        selectedShortcutId != -1
                );
            }
        });
    }

    /**
     * Observe to changes for the selected shortcut id as well as a message that gets shown as a toast.
     *
     */
    public final void setupViewModel() {
        shortcutsViewModel =
            (ShortcutsViewModel) ViewModelProviders.of(this).get(ShortcutsViewModel.class);
        shortcutsViewModel.initialize(this);
        // Each selected-id event opens the editor for that shortcut.
        shortcutsViewModel.getSelectedShortcutId().observe(this,
            new EventObserver<Integer>(new Function1<Integer, Unit>() {
            @Override public Unit invoke(Integer integer) {
                showEditFragment(integer);

                return Unit.INSTANCE;
            }
        }));
        shortcutsViewModel.getToastMessage().observe(this,
            new EventObserver<String>(new Function1<String, Unit>() {
                @Override public Unit invoke(String message) {
                    Toast.makeText(FrsipEditReplyMessageActivity.this,
                        message,
                        Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
                }
            }));
    }

    /**
     * Set the visibility of the icon for removing the shortcut.
     *
     * @param visible controls if the button is visible or not.
     */
    public final void setDeleteButtonVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        deleteShortcutButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the current fragment with the edit message fragment for the given shortcut and adds it to the
     * back stack.
     *
     * @param shortcutId the id of the shortcut to open.
     */
    public final void showEditFragment(int shortcutId) {
        // The id is stored before the transaction, so the back-stack listener sees it when it
        // fires.
        selectedShortcutId = shortcutId;

        Fragment newFragment = new MessageShortcutEditFragment();
        Bundle args = new Bundle();
        // The shortcut id reaches the picker fragment under this key.
        args.putInt("content_shortcut", shortcutId);
        newFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment_container, newFragment);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }
}
