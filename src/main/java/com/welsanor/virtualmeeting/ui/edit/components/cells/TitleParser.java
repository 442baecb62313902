package com.welsanor.virtualmeeting.ui.edit.components.cells;

import unnamed.StringGrabber;
import unnamed.VmField;
import unnamed.fj3;
import unnamed.rj3;
import unnamed.sj3;

/**
 * Stateless shared parser: the title is the string for the content type's title resource.
 */
public final class TitleParser extends sj3<String> implements fj3<VmField,
        StringGrabber, String> {

    public static final TitleParser INSTANCE = new TitleParser();

    @Override
    public final String a(VmField contentType, StringGrabber
            stringGrabber) {
        rj3.b(contentType, "contentType");
        rj3.b(stringGrabber, "stringGrabber");

        return stringGrabber.getString(contentType.getTitleRes());
    }

    public TitleParser() {
        super(2);
    }
}
