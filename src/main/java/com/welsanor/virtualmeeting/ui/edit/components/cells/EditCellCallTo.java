/*
 * A form cell for the CALL_TO field that shows a title above an EditCallTo picker in a vertical
 * LinearLayout. setIn takes a CallToIndex, and the built-in converter fills the picker with its
 * options, registers this cell as the picker's listener and returns the currently selected CallTo
 * as the cell's value. When the user picks an option, onCallToSet passes it to applyOutValue with
 * updated=true, which marks the cell modified and notifies onModifiedListener. The converter is
 * kept in this class's own field and returned by the overridden getter, so the base class's
 * converter field is not used.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.ui.edit.components.EditCallTo;

import org.jetbrains.anko._LinearLayout;

import unnamed.CallTo;
import unnamed.CallToIndex;
import unnamed.VmField;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import timber.log.Timber;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditCellCallTo extends EditCellAbs
        implements EditCallTo.CallToSetListener {

    public final EditCallTo callToEditor;
    public final AppCompatTextView titleView;

    /**
     * Replaced by setInputOutputCellConverter; the default set in the constructor accepts only
     * VmField.CALL_TO.
     */
    public Function2<? super VmField, ? super CallToIndex, CallTo> converter;

    // Default-arguments constructor: bits 2, 4 and 8 of the mask reset attrs, defStyleAttr and defStyleRes.
    public EditCellCallTo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask,
            DefaultConstructorMarker marker) {
        // Unlike the base class, a defaulted defStyleRes becomes VirtualMeetingTheme_Detail_Cell,
        // so the plain constructors theme the cell with that style.
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr,
                (defaultsMask & 8) != 0 ? R.style.VirtualMeetingTheme_Detail_Cell : defStyleRes);
    }

    public EditCellCallTo(Context context) {
        // Mask 14 defaults attrs, defStyleAttr and defStyleRes, so defStyleRes becomes
        // VirtualMeetingTheme_Detail_Cell.
        this(context, (AttributeSet) null, 0, 0, 14, (DefaultConstructorMarker) null);

    }

    public EditCellCallTo(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, (DefaultConstructorMarker) null);

    }

    public EditCellCallTo(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker) null);

    }

    @Override
    public void setAllowModify(boolean allowModify) {
        // Disabling the picker is the only way this cell blocks edits.
        this.callToEditor.setEnabled(allowModify);
    }

    @Override
    public void setIn(Object value, boolean updated) {
        // Untyped entry point that casts to CallToIndex; any other type throws ClassCastException.
        setIn((CallToIndex) value, updated);
    }

    public void setIn(CallToIndex value, boolean updated) {
        Intrinsics.checkParameterIsNotNull(value, "input");
        super.setIn(value, updated);

    }

    @Override
    public void setInputOutputCellConverter(Function2 cellConverter) {
        // Stored in this class's field, which getInputOutputCellConverter returns, so base setIn
        // uses it.
        this.converter = cellConverter;
    }

    public final void setInitialCallTo(CallTo callTo) {
        Intrinsics.checkParameterIsNotNull(callTo, "callTo");
        this.callToEditor.setInitialCallTo(callTo);
    }

    @Override
    public void onCallToSet(CallTo callTo) {
        String message = "EditCellCallTo -> callTo:" + callTo;

        Timber.v(message, new Object[0]);

        // updated=true, so a pick that differs from the current value sets modified and notifies
        // onModifiedListener; picking the same CallTo again does nothing.
        this.applyOutValue(callTo, true);
    }

    @Override
    public void renderValue(Object value) {
        // Untyped entry point that casts and forwards to the typed overload.
        renderValue((CallTo) value);
    }

    public void renderValue(CallTo callTo) {
    }

    @Override
    public void setTitle2(String title) {
        this.titleView.setText((CharSequence) title);
    }

    @Override
    public Function2<VmField, CallToIndex, CallTo> getInputOutputCellConverter() {
        return (Function2) this.converter;
    }

    public EditCellCallTo(final Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        Intrinsics.checkParameterIsNotNull(context, "context");

        this.callToEditor = new EditCallTo(context, (AttributeSet) null);

        final AppCompatTextView label = new AppCompatTextView(context, (AttributeSet) null,
                R.style.VirtualMeetingTheme_Cell_Title);

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension resource is applied in pixels as
        // resolved.
        label.setTextSize(0, label.getResources().getDimension(R.dimen.default_recycler_view_three_line_primary_text_size));

        label.setTextColor(
                ContextCompat.getColor(label.getContext(), android.R.color.black));

        // Uses the shared default params: full width and wrap-content height inside the vertical
        // layout.
        label.setLayoutParams((ViewGroup.LayoutParams) defaults.getLayoutParamsProvider().getValue());

        this.titleView = label;
        this.converter = new Function2<VmField, CallToIndex, CallTo>() {
            @Override
            public final CallTo invoke(VmField contentType, CallToIndex
                    callTo) {

                Intrinsics.checkParameterIsNotNull(contentType, "contentType");
                Intrinsics.checkParameterIsNotNull(callTo, "callTo");

                boolean isCallTo = contentType == VmField.CALL_TO;

                // Any content type other than CALL_TO throws, so setIn fails before anything is
                // rendered.
                if (!isCallTo) {
                    String message = EditCellCallTo.this.getClass().getSimpleName() + " inputOutputCellConverter contentType:" + contentType + " is not " + VmField.CALL_TO;

                    throw new IllegalStateException(message.toString());
                } else {
                    EditCallTo editor = EditCellCallTo.this.callToEditor;
                    // The options from the index go to the picker, and this cell is registered
                    // again as its listener.
                    editor.setCallTos(callTo.getCallTos());
                    editor.setOnCallToSetListener(EditCellCallTo.this);

                    // This selection becomes the value that base setIn renders and stores without
                    // counting it as an edit.
                    CallTo currentCallTo = editor.getCurrentCallTo();

                    return currentCallTo;
                }

            }

        };

        // start anko
        _LinearLayout layout = new _LinearLayout(getContext());
        // Vertical, so the title sits above the picker; the layout is then added as the frame's
        // child.
        layout.setOrientation(LinearLayout.VERTICAL);
        View layoutView = layout;
        layout.addView(titleView);
        layout.addView(callToEditor);

        addView(layoutView);
        // end anko

        this.callToEditor.setOnCallToSetListener((EditCallTo.CallToSetListener) this);
    }

}
