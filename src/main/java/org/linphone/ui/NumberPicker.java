package org.linphone.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The legacy period editor's number picker (a range with optional labels, a current value and a
 * change listener) over Android's own NumberPicker.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /** Labels for start to end, or null for the numbers; the current value is kept inside the range. */
    public void setRange(int start, int end, String[] labels) {
        setDisplayedValues(null);
        setMinValue(start);
        setMaxValue(end);
        setDisplayedValues(labels);
    }

    public int getCurrent() {
        return getValue();
    }

    public void setCurrent(int current) {
        setValue(current);
    }

    public void setOnChangeListener(final OnChangedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
