/*
 * Row like StatusPreference but with its title in the timeslot color; the constructors only
 * forward to NormalPreference, which stores the context that the bind step reads.
 */
package com.welsanor.settings.preference;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import welsanor.com.root.R;

import androidx.preference.PreferenceViewHolder;

public class TimeSlotPreference extends NormalPreference {

         public TimeSlotPreference(Context context) {
                 super(context);
             }

        public TimeSlotPreference(Context context, AttributeSet attrs) {
                 super(context, attrs);
             }

        public TimeSlotPreference(Context context, AttributeSet attrs, int defStyleAttr) {
                 super(context, attrs, defStyleAttr);
             }

        public TimeSlotPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
                 super(context, attrs, defStyleAttr, defStyleRes);
             }
    
        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
                 super.onBindViewHolder(holder);
                 TextView title = (TextView) holder.findViewById(android.R.id.title);
                 // Uses the inherited context field, set in every NormalPreference constructor, so
                 // the color resolves against the context the preference was built with; a layout
                 // without android.R.id.title makes this line throw.
                 title.setTextColor(ContextCompat.getColor(context, R.color.timeslot));
             }
}
