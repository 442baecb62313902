/*
 * Edit cell that shows one meeting field as text in a Material text input and reports each edit
 * back to the base cell through applyOutValue. Text typed by the user goes out with syncing on.
 * Text pushed in through renderValue or setStringValue is written while ignoreTextChange is set,
 * so the same watcher passes syncing off. The converter, by default the shared
 * ContentTextConverter, is exposed through the input/output converter accessors.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsanor.virtualmeeting.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import unnamed.GuardedAction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import unnamed.Logger;
import kotlin.Unit;
import unnamed.ViewUtilsKt;
import unnamed.VirtualMeeting;
import unnamed.VmField;

/**
 * EditCellEditText is an editable text cell.
 */
public final class EditCellEditText extends EditCellAbs<VirtualMeeting, String> {

    static {
        LazyKt.lazy(DefaultLayoutParams.INSTANCE);
    }

    public EditCellEditText(Context context) {
        this(context, null);
    }

    public EditCellEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCellEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VirtualMeetingTheme_Detail_Cell);
    }

    /**
     * defStyleAttr is a *theme attribute* which is used to lookup for the actual defStyleRes.
     *
     * @see #EditCellEditText(Context, AttributeSet, int)
     */
    public EditCellEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Logs the default style ids next to the ones actually passed, to show which style the
        // cell was built with.
        Logger.log("VirtualMeetingTheme_Detail_Cell: " + R.style.VirtualMeetingTheme_Detail_Cell + ", " +
                "actual defStyleRes:" + defStyleRes, new Object[0]);
        Logger.log("VirtualMeetingTheme.Cell.Root: " + R.style.VirtualMeetingTheme_Cell_Root + ", " +
                "actual defStyleAttr:" + defStyleAttr, new Object[0]);

        inflate(getContext(), R.layout.view_editcell_edittext, this);

        View editInput = findViewById(R.id.edtEditText);
        editText = (TextInputEditText)editInput;

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A null Editable is reported as an empty string.
            @Override
            public void afterTextChanged(Editable s) {
                // text set from setStringValue is not synced back
                applyOutValue(s != null ? s.toString() : "",
                        !ignoreTextChange.get());
            }
        });

        View editTil = findViewById(R.id.tilEditInput);
        inputLayout = (TextInputLayout) editTil;

        // For DESCRIPTION the input type is replaced with plain text that capitalises each
        // sentence. The check uses the content type as known while the constructor runs.
        if (getContentType() == VmField.DESCRIPTION) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
    }

    // >>> Internal States >>>

    public final AtomicBoolean ignoreTextChange = new AtomicBoolean(false);

    public TextInputEditText editText;

    public TextInputLayout inputLayout;
    /**
     * Starts as the shared ContentTextConverter and can be replaced, even with null, through
     * setInputOutputCellConverter.
     */
    public Function2<? super VmField, ? super VirtualMeeting, String> converter = ContentTextConverter.DEFAULT_CONVERTER;

    // <<< /Internal States <<<

    @Override
    public void setAllowModify(boolean canEdit) {
        // Only focus and long-press are toggled, so a read-only cell can't be typed into, while
        // its text can still be set from code and its enabled state is left alone.
        editText.setFocusable(canEdit);
        editText.setFocusableInTouchMode(canEdit);
        editText.setLongClickable(canEdit);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Focus is cleared and the soft keyboard hidden before disabling, so a disabled field is
        // not left holding focus with the keyboard open.
        if (!enabled && editText.hasFocus()) {
            editText.clearFocus();
            ViewUtilsKt.hideSoftInput(editText);
        }

        inputLayout.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    @Override
    public void setInputOutputCellConverter(@Nullable Function2 converter) {
        // Takes a raw Function2 without checking its types, and getInputOutputCellConverter casts
        // it back unchecked.
        this.converter = converter;
    }

    @Nullable
    @Override
    public Function2<VmField, VirtualMeeting, String> getInputOutputCellConverter() {
        return (Function2<VmField, VirtualMeeting, String>) converter;
    }

    @Override
    public void renderValue(@NonNull String value) {
        setStringValue((String)value);
    }

    public void setStringValue(@NonNull final String value) {
        // Skips the update when the text already matches, so the cursor does not move and the
        // watcher is not called. With "abc" shown, setStringValue("abc") does nothing, while "abd"
        // ends in applyOutValue("abd", false).
        if (!Intrinsics.areEqual((Object)getText(), (Object)value)) {
            // set the text while ignoreTextChange is true
            GuardedAction.run(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    startIgnoring();
                    return Unit.INSTANCE;
                }

                public final void startIgnoring() {
                    ignoreTextChange.set(true);
                }
            }, new Function1<Unit, Unit>() {
                @Override
                public Unit invoke(Unit unitValue) {
                    stopIgnoring(unitValue);
                    return Unit.INSTANCE;
                }
                public final void stopIgnoring(@NonNull Unit it) {
                    ignoreTextChange.set(false);
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    applyValue();
                    return Unit.INSTANCE;
                }

                public final void applyValue() {
                    setText(value);
                }
            });
        }
    }

    @Override
    public void setTitle2(String title2) {
        // The hint acts as the field's label inside the TextInputLayout.
        inputLayout.setHint(title2);
    }

    public final void setError(@NonNull String error) {
        inputLayout.setError(error);
    }

    public final void clearError() {
        // Passing null removes the error message from the layout.
        inputLayout.setError(null);
    }

    private CharSequence getText(){
        // Converted to a String because the Editable itself would never equal a String value in
        // the comparison.
        return String.valueOf(editText.getText());
    }

    private void setText(CharSequence text){
        editText.setText(text);
        // Puts the cursor after the last character, for example at 5 for "Hello", while null text
        // puts it at 0.
        editText.setSelection(text != null ? text.length() : 0);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
