/*
 * Maps a meeting field to that field's text in the meeting. Title, description, location and
 * company each return the matching getter's value, with null turned into an empty string. INVALID
 * throws, and any other field is logged and yields an empty string. DEFAULT_CONVERTER is one
 * shared instance used as a two-argument function.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import unnamed.Logger;
import unnamed.VirtualMeeting;
import unnamed.VmField;

/**
 * ContentTextConverter gets the proper string from VirtualMeeting according to the passed contentType.
 */
public final class ContentTextConverter extends Lambda<String> implements Function2<VmField, VirtualMeeting, String> {
    public static final ContentTextConverter DEFAULT_CONVERTER = new ContentTextConverter();

    @Override
    public final String invoke(@NonNull VmField contentType, @NonNull VirtualMeeting vm) {
        String ans = "";
        switch (contentType) {
            case TITLE:
                ans = vm.getTitle();
                return ans != null ? ans : "";
            case DESCRIPTION:
                ans = vm.getDescription();
                return ans != null ? ans : "";
            case LOCATION:
                ans = vm.getLocation();
                return ans != null ? ans : "";
            case COMPANY:
                ans = vm.getCompany();
                return ans != null ? ans : "";

            case INVALID:
                throw new IllegalStateException("contentType is not set");
        }

        // Reached for any field without a case above, such as TIME, and ans is still the empty
        // string here.
        Logger.log("not-recognized contentType: " + contentType + ", %{super.cus", new Object[0]);
        return ans;
    }

    public ContentTextConverter() {
        super(2);
    }
}
