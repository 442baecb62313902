/*
 * Turns the TIME field of a meeting into a DateRange built from its start and stop times.
 * convertMeeting builds the pair and invoke wraps it. Any other field throws, so this converter
 * only suits cells that show the meeting time.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import androidx.annotation.NonNull;

import java.util.Date;

import unnamed.DateRange;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import unnamed.VirtualMeeting;
import unnamed.VmField;

/**
 * DateTimeConverter is used for converting contentType [TIME] to DateRange.
 */
public final class DateTimeConverter extends Lambda<DateRange> implements Function2<VmField, VirtualMeeting, DateRange>{

    public static final DateTimeConverter DEFAULT_CONVERTER;
    static {
        DEFAULT_CONVERTER = new DateTimeConverter();
    }

    @Override
    public DateRange invoke(VmField contentType, VirtualMeeting vm) {
        return DateRange.wrap(convertMeeting(contentType, vm));
    }

    public final Pair<? extends Date, ? extends Date> convertMeeting(@NonNull VmField type, @NonNull VirtualMeeting meeting) {
        // Passing TITLE, for example, throws IllegalStateException before any meeting time is
        // read.
        if (!(type == VmField.TIME)) {
            throw new IllegalStateException("EditCellDateTime is for ContentType.TIME type only");
        }

        return DateRange.pairOf(meeting.getStartTime(), meeting.getStopTime());
    }

    public DateTimeConverter() {
        super(2);
    }

}
