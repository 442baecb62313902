/*
 * A ListPreference whose title text is drawn in the status color each time its row is bound; every
 * constructor stores the context so that color can be resolved at bind time.
 */
package com.welsanor.settings.preference;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.ListPreference;

import welsanor.com.root.R;

import androidx.preference.PreferenceViewHolder;

public class CurrentStatusListPreference extends ListPreference {


    /**
     * Kept from the constructor and used only to resolve R.color.status during binding.
     */
    public Context context;

    public CurrentStatusListPreference(Context context) {
        super(context);
        this.context = context;
    }

    public CurrentStatusListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CurrentStatusListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CurrentStatusListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        // The row layout must have an android.R.id.title TextView, and the color is applied again
        // on every bind because row views are recycled.
        title.setTextColor(ContextCompat.getColor(context, R.color.status));
    }
}
