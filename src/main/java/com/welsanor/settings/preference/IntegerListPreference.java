/*
 * A ListPreference that stores its selected value as an int while the list itself still works with
 * strings: reads turn the persisted int back into text and writes parse the text.
 */
package com.welsanor.settings.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import unnamed.StringUtils;

public class IntegerListPreference extends ListPreference {

    public IntegerListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntegerListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IntegerListPreference(Context context) {
        super(context);
    }

    @Override
    public String getPersistedString(String defaultReturnValue) {
        // A non-numeric default becomes 0. For example, "12" passes 12 to getPersistedInt, "abc" passes 0, and
        // the result is returned as text.
        return String.valueOf(getPersistedInt(StringUtils.isNumeric(defaultReturnValue) ? Integer.parseInt(defaultReturnValue) : 0));
    }

    /**
     * Integer.valueOf throws NumberFormatException on null or non-numeric text such as "abc", so
     * every entry value must be an integer string; "12" is stored as 12.
     */
    @Override
    public boolean persistString(String value) {
        return persistInt(Integer.valueOf(value).intValue());
    }
}
