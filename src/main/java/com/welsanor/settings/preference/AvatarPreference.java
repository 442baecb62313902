/*
 * Shows a signed-in account as a settings row. On each bind it fills the title and summary from
 * the attached Account2, loads the avatar for the stored username, and wires the sign-out frame to
 * the account's onSignOut. A null account leaves the title and summary as the base preference
 * bound them. confirmSignOut fetches the avatar and then calls notifyChanged, which makes the list
 * bind the row again.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import welsanor.com.root.R;

import unnamed.AvatarLoader;
import androidx.preference.PreferenceViewHolder;
import unnamed.ProfileStore;

/**
 * preference that shows the user's avatar, the user name and a sign out button
 */
public class AvatarPreference extends NormalPreference {

    /**
     * Read at bind time and again at click time, so an account set after binding still receives
     * the next sign-out click.
     */
    public Account2 account;

    public void setAccount(Account2 account) {
        this.account = account;
    }

    public AvatarPreference(Context context) {
        super(context);
    }

    public AvatarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvatarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        TextView title = (TextView) viewHolder.findViewById(android.R.id.title);
        TextView summary = (TextView) viewHolder.findViewById(android.R.id.summary);
        ImageView avatar = (ImageView) viewHolder.findViewById(android.R.id.icon);
        // The row layout must contain a FrameLayout with id flSignOut, or setting the click
        // listener below fails.
        FrameLayout signOutButton = (FrameLayout) viewHolder.findViewById(R.id.flSignOut);

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account != null) {
                    account.onSignOut();
                }
            }
        });

        if (account != null) {
            title.setText(account.getName());
            summary.setText(account.getSummary());

            // The avatar is keyed by the username from ProfileStore, not by anything on the
            // account; user_avatar_default is passed as the default drawable.
            AvatarLoader.loadAvatar(getContext(), avatar, ProfileStore.getUsername(context), R.drawable.user_avatar_default, false);
            signOutButton.setEnabled(account.isSignOutEnabled());
        }
    }

    public void confirmSignOut() {
        // The username is looked up when confirmSignOut runs, and the row is redrawn only after
        // the fetch reports onFinished.
        AvatarLoader.fetchAvatar(context, ProfileStore.getUsername(context), new AvatarLoader.Callback() {
            @Override
            public void onFinished() {
                onSignOutConfirmed();
            }
        });
    }

    public void onSignOutConfirmed() {
        notifyChanged();
    }

    /**
     * Used to hold user info to be shown in the settings page.
     */
    public interface Account2 {
        String getName();

        String getSummary();

        boolean isSignOutEnabled();

        /**
         * Called from the sign-out click only while the account is non-null; the button's enabled
         * state comes from isSignOutEnabled at each bind.
         */
        void onSignOut();
    }
}
