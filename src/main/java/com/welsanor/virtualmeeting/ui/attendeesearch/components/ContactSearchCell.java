/*
 * List cell that shows one contact's name, phone and email, and reports taps on itself. The
 * constructor inflates the cell layout into the cell and applies layout params that every cell
 * shares. setContact fills the three text views, hiding any that have no text, and installs a
 * click listener that holds that contact and listener.
 */
package com.welsanor.virtualmeeting.ui.attendeesearch.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;

import java.util.HashMap;

import unnamed.BaseContact;
import unnamed.ContactListener;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ContactSearchCell extends RelativeLayout {
    public static final Companion Companion = new Companion(null);
    public static RelativeLayout.LayoutParams sharedLayoutParams;
    /**
     * Id-to-view cache, created lazily on the first findCachedView call.
     */
    public HashMap _$_findViewCache;

    public ContactSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.component_attendee_search_cell, this);
        this.setLayoutParams(Companion.obtainLayoutParams(context));
    }

    // Default-argument constructor: bit 2 of the mask drops the attributes.
    public ContactSearchCell(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    /**
     * contact must be non-null because its getters are called directly; listener may be null, in
     * which case taps do nothing.
     */
    public void setContact(BaseContact contact, ContactListener listener) {
        AppCompatTextView attendeeName = (AppCompatTextView)this.findCachedView(R.id.attendeeName);
        this.bindText(attendeeName, contact.getFullName());
        AppCompatTextView attendeePhone = (AppCompatTextView)this.findCachedView(R.id.attendeePhone);
        this.bindText(attendeePhone, contact.getPhoneNumber());
        AppCompatTextView attendeeEmail = (AppCompatTextView)this.findCachedView(R.id.attendeeEmail);
        this.bindText(attendeeEmail, contact.getEmail());
        this.setOnClickListener(new OnContactClickListener(listener, contact));
    }

    // Shows the text, hiding the view when there is nothing to show.
    public final void bindText(TextView view, CharSequence text) {
        view.setText(text);
        boolean isEmpty;
        if (text != null) {
            isEmpty = text.length() == 0;
        } else {
            isEmpty = true;
        }

        // 8 is View.GONE and 0 is View.VISIBLE, so an empty or null text collapses the view and
        // frees its space instead of leaving a blank row.
        view.setVisibility(isEmpty ? 8 : 0);
    }

    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // A null from findViewById is cached too, but get() then returns null again, so the lookup
        // repeats on every call.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }


    public static final class Companion {
        // All cells share a single LayoutParams instance, created on first use.
        public final RelativeLayout.LayoutParams obtainLayoutParams(Context context) {
            RelativeLayout.LayoutParams params;
            if (ContactSearchCell.sharedLayoutParams != null) {
                params = ContactSearchCell.sharedLayoutParams;
            } else {
                // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height; because the same object
                // is handed to every cell, changing its fields on one cell changes them for all.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
                sharedLayoutParams = lp;
                params = lp;
            }

            return params;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
