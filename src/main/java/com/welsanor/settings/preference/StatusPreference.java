/*
 * Row that keeps the NormalPreference background and also draws its title in the status color, the
 * same color CurrentStatusListPreference uses.
 */
package com.welsanor.settings.preference;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import welsanor.com.root.R;

import androidx.preference.PreferenceViewHolder;

public class StatusPreference extends NormalPreference {


    public StatusPreference(Context context) {
        super(context);
    }

    public StatusPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatusPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Super runs first so the selector background and normal title text are in place before
        // the color changes; the layout must contain android.R.id.title.
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        title.setTextColor(ContextCompat.getColor(context, R.color.status));
    }
}
