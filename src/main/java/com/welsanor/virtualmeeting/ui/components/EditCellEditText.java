/*
 * Material text field bound to a VmField: setting the content type replaces the hint with that
 * field's hint resource, and the type can also come from the XML contentType attribute.
 * valuePopulator is only stored and returned here, as a function from a VirtualMeeting to display
 * text.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.welsanor.virtualmeeting.R;
import com.google.android.material.textfield.TextInputEditText;

import unnamed.VirtualMeeting;
import unnamed.VmField;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EditCellEditText extends TextInputEditText {
    public Function1<? super VirtualMeeting, ? extends CharSequence> valuePopulator;
    public VmField contentType;

    public final VmField getContentType() {
        return this.contentType;
    }

    public final void setContentType(VmField value) {
        // An unchanged value returns early so the hint is not reloaded; null clears the hint.
        if (this.contentType != value) {
            this.contentType = value;
            CharSequence hint;
            if (value != null) {
                int hintResId = value.getHintResId();
                hint = this.getContext().getText(hintResId);
            } else {
                hint = null;
            }

            this.setHint(hint);
        }

    }

    public final Function1<VirtualMeeting, CharSequence> getValuePopulator() {
        return (Function1<VirtualMeeting, CharSequence>) this.valuePopulator;
    }

    public final void setValuePopulator(Function1<? super VirtualMeeting, ? extends CharSequence> value) {
        this.valuePopulator = value;
    }

    public EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditCellEditText, defStyleAttr, defStyleRes);
        // -1 marks the attribute as unset; getOrNull turns an index past the last VmField constant
        // into null, which leaves the hint untouched because contentType is still null.
        int contentTypeIndex = typedArray.getInt(R.styleable.EditCellEditText_contentType, -1);
        if (contentTypeIndex != -1) {
            this.setContentType(ArraysKt.getOrNull(VmField.values(), contentTypeIndex));
        }

        // recycle() must come after the last read, since the array cannot be used once recycled.
        typedArray.recycle();
    }

    // Default-argument constructor: mask bits 2, 4 and 8 select defaults for the trailing parameters.
    public EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public EditCellEditText(Context context) {
        // Mask 14 is 2+4+8, so attrs becomes null and both style values become 0.
        this(context, null, 0, 0, 14, null);
    }

    public EditCellEditText(Context context, AttributeSet attrs) {
        // Mask 12 is 4+8: attrs is kept and both style values are 0.
        this(context, attrs, 0, 0, 12, null);
    }

    public EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }
}
