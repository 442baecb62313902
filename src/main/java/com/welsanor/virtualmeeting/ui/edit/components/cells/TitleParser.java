/*
 * Default title function for edit cells: it looks up the VmField's title string resource through
 * the StringGrabber. One shared INSTANCE is used as EditCellAbs's defaultTitleParser.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import unnamed.StringGrabber;
import unnamed.VmField;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TitleParser extends Lambda<String> implements Function2<VmField,
        StringGrabber, String> {

    public static final TitleParser INSTANCE = new TitleParser();

    @Override
    public final String invoke(VmField contentType, StringGrabber
            stringGrabber) {
        Intrinsics.checkParameterIsNotNull(contentType, "contentType");
        Intrinsics.checkParameterIsNotNull(stringGrabber, "stringGrabber");

        // Both arguments are non-null; the result is whatever string the field's getTitleRes
        // resource holds, formatted with no arguments.
        return stringGrabber.getString(contentType.getTitleRes());
    }

    public TitleParser() {
        super(2);
    }
}
