/*
 * Base class for editable form cells that turn an input value into an output value for one VmField
 * and report user edits. Each cell needs a content type other than INVALID, taken from the XML
 * contentType attribute or from setContentType, before setIn is allowed. setIn runs the converter
 * and renders the result without counting it as an edit. Subclasses call applyOutValue with
 * updated=true when the user changes something, which sets the modified flag and notifies the
 * listener. Titles come from titleParser and a lazily built StringGrabber, and are passed to the
 * subclass through setTitle2.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsanor.virtualmeeting.R;

import unnamed.EditCell;
import unnamed.StringGrabber;
import unnamed.VmField;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import timber.log.Timber;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import androidx.core.view.ViewCompat;

public abstract class EditCellAbs<In, Out> extends FrameLayout implements EditCell<In, Out> {

    /**
     * Created on first access through ContextStringGrabberFactory, which holds the constructor's
     * Context.
     */
    public final Lazy stringGrabber;

    /**
     * Starts as INVALID; setContentType refuses INVALID, so once a real field is set the value
     * never returns to INVALID.
     */
    public VmField contentType;

    public Function2<? super VmField, ? super StringGrabber, String> titleParser;
    public Function2<? super VmField, ? super In, ? extends Out> inputCellConverter;

    /**
     * Set to true by applyOutValue on a user edit and back to false by setIn when updated is true.
     */
    public boolean modified = false;
    public Function3<? super VmField, ? super EditCell<In, Out>, ? super Out, Unit> onModifiedListener;

    /**
     * The value last passed to renderValue; applyOutValue compares new values against it to skip
     * repeated renders.
     */
    public Out outValue;

    /**
     * The last non-null result of the converter in setIn, stored whether or not the user has
     * edited the cell since.
     */
    public Out convertedValue;

    public final static Defaults defaults = new Defaults();

    public static final class Defaults {

        public final Lazy<LinearLayout.LayoutParams> getLayoutParamsProvider() {
            return EditCellAbs.defaultLayoutParams;
        }

    }
    public static final Function2<VmField,
            StringGrabber, String> defaultTitleParser = TitleParser.INSTANCE;


    /**
     * One LinearLayout.LayoutParams instance, created on first getValue and shared by every cell
     * that uses defaults.
     */
    public static final Lazy<LinearLayout.LayoutParams>
            defaultLayoutParams = LazyKt.lazy(DefaultLayoutParamsFactory.INSTANCE);
    public static final KProperty[] properties;

    static {
        // Builds a KProperty for stringGrabber and keeps it in properties for getStringGrabber.
        PropertyReference1Impl stringGrabberProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EditCellAbs.class), "stringGrabber",
                "getStringGrabber()Lcom/welsanor/virtualmeeting/ui/edit/components/cells/StringGrabber;");
        Reflection.property1(stringGrabberProperty);
        properties = new KProperty[]{stringGrabberProperty};
    }

    // Default-arguments constructor: bits 2, 4 and 8 of the mask reset attrs, defStyleAttr and defStyleRes.
    public EditCellAbs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultsMask,
            DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr,
                (defaultsMask & 8) != 0 ? 0 : defStyleRes);
    }

    public EditCellAbs(Context context) {
        // Mask 14 is 2|4|8, so attrs becomes null and both style arguments become 0.
        this(context, (AttributeSet) null, 0, 0, 14, (DefaultConstructorMarker) null);

    }

    private final StringGrabber getStringGrabber() {
        Lazy lazy = this.stringGrabber;

        KProperty property = properties[0];

        return (StringGrabber) lazy.getValue();
    }

    public final VmField getContentType() {
        return this.contentType;
    }

    public Function2<VmField, In, Out> getInputOutputCellConverter() {
        return (Function2) this.inputCellConverter;
    }

    public Function3<VmField, EditCell<In, Out>, Out, Unit> getOnModifiedListener() {
        return (Function3) this.onModifiedListener;
    }

    public Out getOutValue() {
        return this.outValue;
    }

    public final Function2<VmField, StringGrabber, String> getTitleParser() {
        return (Function2) this.titleParser;
    }

    public final void setContentType(VmField value) {

        Intrinsics.checkParameterIsNotNull(value, "value");
        boolean isValid = value != VmField.INVALID;
        if (!isValid) {
            String message = "cannot set contentType to " + value + ", that is not supposed to happen";
            throw new IllegalStateException(message.toString());
        } else {
            if (this.contentType != value) {
                this.contentType = value;
                // Once laid out and with no pending layout, the title can be updated right away.
                if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested()) {
                    this.updateTitle(value);
                } else {

                    // During construction the view is not laid out, so the title waits for the
                    // first layout; by then a subclass has built views that setTitle2 writes to,
                    // such as a title TextView.
                    this.addOnLayoutChangeListener((OnLayoutChangeListener) (new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            Intrinsics.checkParameterIsNotNull(view, "view");
                            // The listener removes itself first, so it runs once; a later
                            // setContentType before layout adds another listener with its own
                            // value.
                            view.removeOnLayoutChangeListener((OnLayoutChangeListener) this);
                            EditCellAbs.this.updateTitle(value);
                        }
                    }));
                }
            }

        }
    }

    /**
     * Throws if contentType is still INVALID. For example, a cell with CALL_TO runs the converter
     * and then renders the result silently.
     */
    public void setIn(In input, boolean updated) {
        boolean hasContentType;
        if (this.contentType != VmField.INVALID) {
            hasContentType = true;
        } else {
            hasContentType = false;
        }

        if (!hasContentType) {
            throw new IllegalStateException(("contentType is not set, please set the value first")
                    .toString());
        } else {
            Function2 converter = this.getInputOutputCellConverter();
            Object converted;
            if (converter != null) {
                converted = converter.invoke(this.contentType, input);
            } else {
                converted = null;
            }

            // A null result, whether from a missing converter or from the converter itself, is
            // only logged and leaves the shown value and the modified flag as they were.
            if (converted == null) {
                StringBuilder builder = new StringBuilder();

                String tag = this.getClass().getSimpleName();

                boolean converterIsNull;
                if (this.getInputOutputCellConverter() == null) {
                    converterIsNull = true;
                } else {
                    converterIsNull = false;
                }

                String message = builder.append(tag).append(" setIn was called, however got null value from inputOutputCellConverter, which is null:").append(converterIsNull).toString();

                Timber.d(message);
            } else {
                // updated=false renders without marking the cell modified and without calling
                // onModifiedListener, so loading data is not reported as an edit.
                this.applyOutValue((Out) converted, false);
                this.convertedValue = (Out) converted;
                // updated=true means fresh data was loaded, so the cell counts as unmodified
                // again.
                if (updated) {
                    setModified(false);
                }
            }
        }
    }

    public void setInputOutputCellConverter(Function2<? super VmField, ? super In, ? extends Out> converter) {
        this.inputCellConverter = converter;
    }

    public final void setModified(boolean value) {
        if (this.modified != value) {
            this.modified = value;
        }
    }

    @Override
    public void setOnModifiedListener(Function3<? super VmField,
            ? super EditCell<In, Out>, ? super Out, Unit> listener) {
        this.onModifiedListener = listener;
    }

    public final void setTitleParser(Function2<? super VmField,
            ? super StringGrabber, String> parser) {
        // The new parser runs immediately with the current contentType, even if that is still
        // INVALID.
        if (!Intrinsics.areEqual(this.titleParser, parser)) {
            this.titleParser = parser;
            if (parser != null) {
                String title = parser.invoke(this.contentType, this.getStringGrabber());
                this.setTitle2(title);
            }
        }
    }

    public EditCellAbs(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, (DefaultConstructorMarker) null);
    }

    public EditCellAbs(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker) null);

    }

    public EditCellAbs(final Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // The ContextThemeWrapper applies defStyleRes as a theme to the frame, while the
        // attributes below are read from the original context's theme.
        super(new ContextThemeWrapper(context, defStyleRes), attrs, defStyleAttr);

        Intrinsics.checkParameterIsNotNull(context, "context");

        this.stringGrabber = LazyKt.lazy(new ContextStringGrabberFactory(context));
        this.titleParser = defaultTitleParser;
        this.contentType = VmField.INVALID;
        // Values are taken from attrs first, then defStyleAttr, then defStyleRes.
        TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditCellAbs, defStyleAttr, defStyleRes);
        // -1 means the attribute is absent; an index outside VmField.getAllValues gives null from
        // getOrNull, so contentType stays INVALID.
        int idx = attr.getInt(R.styleable.EditCellAbs_contentType, -1);

        if (idx != -1) {
            VmField fieldType = (VmField) ArraysKt.getOrNull(VmField.Companion.getAllValues(), idx);
            if (fieldType != null) {
                this.setContentType(fieldType);
            }
        }

        // Not fatal: a cell without contentType in XML can still get one later from
        // setContentType.
        if (getContentType() == VmField.INVALID) {
            Timber.e("no contentType was specified in xml");
        }

        // The TypedArray is recycled only after all reads are done.
        attr.recycle();

    }

    public void updateTitle(VmField type) {
        Intrinsics.checkParameterIsNotNull(type, "contentType");
        if (this.titleParser != null) {
            String title = this.titleParser.invoke(type, this.getStringGrabber());
            this.setTitle2(title);
        }
    }

    public void applyOutValue(Out value, boolean updated) {
        // An equal value does nothing at all, so rendering, the modified flag and the listener are
        // all skipped.
        if (!Intrinsics.areEqual(this.outValue, value)) {
            this.outValue = value;
            this.renderValue(value);
            // Only user edits pass updated=true; the listener receives the content type, this cell
            // and the new output value.
            if (updated) {
                this.setModified(true);
                Function3 listener = this.getOnModifiedListener();
                if (listener != null) {
                    listener.invoke(this.contentType, this, this.getOutValue());
                }
            }
        }
    }

    public abstract void renderValue(Out value);

    public abstract void setTitle2(String title);

}
