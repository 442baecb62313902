/*
 * Base settings row that applies the settings_list_selector background on every bind and keeps its
 * own reference to the constructing context. AvatarPreference, StatusPreference and
 * TimeSlotPreference extend it and call super first, so they get that background before adding
 * their own styling.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.welsanor.settings.R;

import androidx.preference.PreferenceViewHolder;

public class NormalPreference extends Preference {

    
    /**
     * Read directly by subclasses for color lookups and avatar loading.
     */
    public Context context;

    public NormalPreference(Context context) {
        super(context);
        this.context = context;
    }

    public NormalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NormalPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NormalPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackgroundResource(R.drawable.settings_list_selector);
    }
}
