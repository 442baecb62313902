/*
 * TextInputLayout wrapper whose text, hint and editability act on its first child when that child
 * is an EditText; otherwise they do nothing or return empty results. It records a VmField content
 * type that drives the child's hint, a stored valuePopulator function from a VirtualMeeting to
 * text, and an editable flag. Error and hint display are switched on at construction, and editable
 * starts out true.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import unnamed.VirtualMeeting;
import unnamed.VmField;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EditCellTextInput extends TextInputLayout {
    public Function1<? super VirtualMeeting, ? extends CharSequence> valuePopulator;
    public VmField contentType;
    public boolean editable;

    public final VmField getContentType() {
        return this.contentType;
    }

    public final void setContentType(VmField value) {
        // contentType is recorded even when no EditText child exists yet, and a later call with
        // the same value returns early here, so the hint is applied only if the child was attached
        // before the first call with that value.
        if (this.contentType != value) {
            this.contentType = value;
            EditText editView = this.getEditView();
            if (editView != null) {
                CharSequence hint;
                if (value != null) {
                    int hintResId = value.getHintResId();
                    hint = this.getContext().getText(hintResId);
                } else {
                    hint = null;
                }

                editView.setHint(hint);
            }

        }
    }

    public final EditText getEditView() {
        View childAt = this.getChildAt(0);
        return childAt instanceof EditText ? (EditText)childAt : null;
    }

    public final CharSequence getText() {
        EditText editView = this.getEditView();
        // With no EditText child this returns the empty string rather than null.
        return editView != null ? String.valueOf(editView.getText()) : "";
    }

    public final void setText(CharSequence value) {
        EditText editView = this.getEditView();
        if (editView != null) {
            editView.setText(value);
        }

    }

    public final Function1<VirtualMeeting, CharSequence> getValuePopulator() {
        return (Function1<VirtualMeeting, CharSequence>) this.valuePopulator;
    }

    public final void setValuePopulator(Function1<? super VirtualMeeting, ? extends CharSequence> value) {
        this.valuePopulator = value;
    }

    public final boolean getEditable() {
        return this.editable;
    }

    /**
     * Focusability is set on both the layout and the child, so turning it off keeps the child from
     * taking focus for typing; the flag is updated even when there is no child.
     */
    public final void setEditable(boolean value) {
        this.setFocusable(value);
        this.setFocusableInTouchMode(value);
        this.editable = value;
        EditText editView = this.getEditView();
        if (editView != null) {
            editView.setFocusable(value);
            editView.setFocusableInTouchMode(value);
            this.editable = value;
        }

    }

    public EditCellTextInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.editable = true;
        this.setErrorEnabled(true);
        this.setHintEnabled(true);
    }

    // Default-argument constructor: mask bits 2, 4 and 8 select defaults for the trailing parameters.
    public EditCellTextInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public EditCellTextInput(Context context) {
        // Mask 14 (2+4+8) sets attrs to null and both style values to 0; the mask 12 below keeps
        // attrs, and the mask 8 sets only defStyleRes to 0.
        this(context, null, 0, 0, 14, null);
    }

    public EditCellTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, null);
    }

    public EditCellTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }
}
