/*
 * A row view for one meeting attendee that shows name, email and a formatted access code, and
 * hides each text view whose value is empty. Callers bind data with setAttendee, toggle the remove
 * button with setEditing, and register a delete callback with setOnDeleteListener. A tap on the
 * remove button passes the bound attendee to that callback. Every cell is given the same
 * FrameLayout.LayoutParams object, which a small synchronized cache holds in a static field.
 */
package com.welsanor.virtualmeeting.ui.edit.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;

import unnamed.Attendee;
import kotlin.jvm.functions.Function1;
import timber.log.Timber;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public class AttendeeCell extends RelativeLayout {

    /**
     * Shared by all cells; the constructor calls it so that every instance reuses one params
     * object.
     */
    public static final LayoutParamsCache layoutParamsCache = new LayoutParamsCache();
    /**
     * Null until the first cell is built, then holds the single instance handed out by
     * LayoutParamsCache.
     */
    public static FrameLayout.LayoutParams cachedLayoutParams;

    public final AppCompatTextView nameView;
    public final AppCompatTextView emailView;
    public final AppCompatTextView accessCodeView;
    public final AppCompatImageView removeButton;

    public Function1<? super Attendee, Unit> deleteListener;
    public Attendee attendee;

    public static final FrameLayout.LayoutParams getCachedLayoutParams() {
        return cachedLayoutParams;
    }

    public static final void setCachedLayoutParams(FrameLayout.LayoutParams params) {
        cachedLayoutParams = params;
    }

    /**
     * Static accessor that the remove-button click handler uses to read the listener at click
     * time.
     */
    public static final Function1 getDeleteListener(AttendeeCell cell) {
        return cell.deleteListener;
    }

    // Default-arguments constructor: bit 2 of the mask drops attrs.
    public AttendeeCell(Context context, AttributeSet attrs, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs);
    }

    public AttendeeCell(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Passing this as the root attaches the inflated children to the cell, so the lookups
        // below search inside the cell.
        View root = View.inflate(context, R.layout.component_attendee_cell, this);

        // Every cell gets the same params object, so changing it on one cell changes it for all of
        // them.
        this.setLayoutParams(layoutParamsCache.getOrCreateLayoutParams(context));

        this.nameView = (AppCompatTextView) root.findViewById(R.id.attendeeName);
        this.emailView = (AppCompatTextView) root.findViewById(R.id.attendeeEmail);
        this.accessCodeView = (AppCompatTextView) root.findViewById(R.id.tvAccessCode);
        this.removeButton = (AppCompatImageView) root.findViewById(R.id.attendeeRemove);
        AppCompatImageView avatarView = (AppCompatImageView) root.findViewById(R.id.avatarImageView);
    }

    public final void setAttendee(final Attendee attendee) {
        Intrinsics.checkParameterIsNotNull(attendee, "attendee");

        Timber.v("setAttendee: " + attendee, new Object[0]);

        setTextOrHide(nameView, attendee.getAttendeeName());
        setTextOrHide(emailView, attendee.getAttendeeEmail());

        CharSequence accessCode = attendee.getAttendeeAccessCode();
        // A null or empty code becomes "" and setTextOrHide hides the view; otherwise the code is
        // inserted into the vm_access_code string resource.
        setTextOrHide(accessCodeView, accessCode == null || accessCode.length() == 0 ? "" : getContext().getString(R.string.vm_access_code, attendee.getAttendeeAccessCode()));

        this.attendee = attendee;
        // The listener is looked up on each click, so a delete listener registered after
        // setAttendee still receives the tap; a tap with no listener does nothing.
        this.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1 listener = AttendeeCell.getDeleteListener(AttendeeCell.this);
                if (listener != null) {
                    listener.invoke(attendee);
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the row.
     */
    public final void setEditing(boolean editing) {
        this.removeButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    public final void setOnDeleteListener(Function1<? super Attendee, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.deleteListener = listener;
    }

    /**
     * Null or empty text hides the view without changing its old text; anything else shows it and
     * sets the text.
     */
    public final void setTextOrHide(TextView textView, CharSequence text) {
        if (text == null || text.length() == 0) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public static final class LayoutParamsCache {
        /**
         * Synchronized so that concurrent first calls cannot each create and store their own
         * params object.
         */
        public final synchronized FrameLayout.LayoutParams getOrCreateLayoutParams(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            FrameLayout.LayoutParams res = AttendeeCell.getCachedLayoutParams();
            if (res == null) {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                res = new FrameLayout.LayoutParams(-1, -2);
                AttendeeCell.setCachedLayoutParams(res);
            }
            return res;
        }
    }
}
