/*
 * Spinner that tells listeners whether a selection came from the user or from code. performClick
 * marks the next selection as user-made and notifies onSpinnerOpened; the internal
 * itemSelectedListener passes that mark on as byUser and then clears it. Only listeners that
 * implement SelectionListener get this wrapper; any other listener is attached directly and
 * receives plain selection events.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserSelectedSpinner extends AppCompatSpinner {
    /**
     * Set by performClick and cleared after each selection event; if the dropdown closes without a
     * selection event, the flag stays true until the next one, which is then reported as
     * user-made.
     */
    public boolean userSelected;
    public SelectionListener selectionListener;
    public final OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UserSelectedSpinner.SelectionListener selectionListener = UserSelectedSpinner.this.selectionListener;
            if (selectionListener != null) {
                selectionListener.onItemSelectedDetailed(parent, view, UserSelectedSpinner.this.userSelected, position, id);
            }

            // Cleared after notifying, so a later setSelection() from code reports byUser as
            // false.
            UserSelectedSpinner.this.userSelected = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            UserSelectedSpinner.SelectionListener selectionListener = UserSelectedSpinner.this.selectionListener;
            if (selectionListener != null) {
                selectionListener.onNothingSelected(parent);
            }

        }
    };

    // A click opens the dropdown, so the next selection comes from the user.
    @Override
    public boolean performClick() {
        this.userSelected = true;
        UserSelectedSpinner.SelectionListener selectionListener = this.selectionListener;
        if (selectionListener != null) {
            selectionListener.onSpinnerOpened();
        }

        return super.performClick();
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // A SelectionListener gets the wrapper installed and is stored; a plain listener, or null,
        // goes straight to the base class and removes any stored SelectionListener, so the wrapper
        // has nothing to call.
        if (listener instanceof SelectionListener) {
            super.setOnItemSelectedListener(this.itemSelectedListener);
            this.selectionListener = (SelectionListener)listener;
        } else {
            super.setOnItemSelectedListener(listener);
            this.selectionListener = null;
        }

    }

    public UserSelectedSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Default-argument constructor: mask bits 2 and 4 select defaults for the trailing parameters.
    public UserSelectedSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public UserSelectedSpinner(Context context) {
        // Mask 6 is 2+4, so attrs becomes null and defStyleAttr 0; the mask 4 in the next
        // constructor keeps attrs.
        this(context, null, 0, 6, null);
    }

    public UserSelectedSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public interface SelectionListener extends OnItemSelectedListener {
        /**
         * By default the byUser flag is dropped and the call goes to onItemSelected, so an
         * implementer overrides this method to see the flag, or onItemSelected if it does not need
         * it.
         */
        default void onItemSelectedDetailed(AdapterView<?> parent, View view, boolean byUser, int position, long id) {
            DefaultImpls.onItemSelectedDetailed(this, parent, view, byUser, position, id);
        }

        @Override
        default void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DefaultImpls.onItemSelected(this, parent, view, position, id);
        }

        @Override
        default void onNothingSelected(AdapterView<?> parent) {
            DefaultImpls.onNothingSelected(this, parent);
        }

        /**
         * Called from performClick before the dropdown is shown; it does nothing by default.
         */
        default void onSpinnerOpened() {
            DefaultImpls.onSpinnerOpened(this);
        }


        // Default bodies for the listener methods.
        public final class DefaultImpls {
            public static void onItemSelectedDetailed(SelectionListener listener, AdapterView<?> parent, View view, boolean byUser, int position, long id) {
                listener.onItemSelected(parent, view, position, id);
            }

            public static void onSpinnerOpened(SelectionListener listener) {
            }

            public static void onNothingSelected(SelectionListener listener, AdapterView<?> parent) {
            }

            public static void onItemSelected(SelectionListener listener, AdapterView<?> parent, View view, int position, long id) {
            }
        }
    }
}
