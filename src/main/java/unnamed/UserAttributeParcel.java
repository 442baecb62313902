/*
 * Holds one named user attribute with a timestamp, an origin and at most one typed value stored as
 * a long, double or string, and writes it to a Parcel as numbered fields through ParcelWriter.
 * CREATOR rebuilds instances through the field-by-field constructor, which migrates version 1
 * float values into the double field; the other constructors always produce version 2 and store
 * the value in the field matching its runtime type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAttributeParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<UserAttributeParcel> CREATOR;
    public final int version;
    public final String name;
    public final String origin;
    public final Long longValue;
    public final Double doubleValue;
    public final long timestamp;
    public final String stringValue;

    static {
        CREATOR = new UserAttributeParcelCreator();
    }

    /**
     * Takes every field as parcelled; version 1 stores the value as a Float, so it is widened into
     * doubleValue and the doubleValue argument is ignored.
     */
    public UserAttributeParcel(final int version, final String name, final long timestamp, final Long longValue, final Float floatValue, final String stringValue, final String origin, final Double doubleValue) {
        this.version = version;
        this.name = name;
        this.timestamp = timestamp;
        this.longValue = longValue;
        Double convertedValue;
        // Version 1 parcels carry the value as a Float
        if (version == 1) {
            if (floatValue == null) {
                convertedValue = null;
            } else {
                convertedValue = floatValue.doubleValue();
            }
            this.doubleValue = convertedValue;
        }
        else {
            this.doubleValue = doubleValue;
        }
        this.stringValue = stringValue;
        this.origin = origin;
    }

    public UserAttributeParcel(final KeyedEntry keyedEntry) {
        this(keyedEntry.name, keyedEntry.timestamp, keyedEntry.value, keyedEntry.origin);
    }

    /**
     * Only Long, String and Double values are accepted. Example: an Integer 5 or a Float throws
     * IllegalArgumentException; null gives an attribute with no value.
     */
    public UserAttributeParcel(final String name, final long timestamp, final Object o, final String origin) {
        Preconditions2.checkNotEmpty(name);
        this.version = 2;
        this.name = name;
        this.timestamp = timestamp;
        this.origin = origin;
        if (o == null) {
            this.longValue = null;
            this.doubleValue = null;
            this.stringValue = null;
            return;
        }

        if (o instanceof Long) {
            this.longValue = (Long)o;
            this.doubleValue = null;
            this.stringValue = null;
            return;
        }
        if (o instanceof String) {
            this.longValue = null;
            this.doubleValue = null;
            this.stringValue = (String)o;
            return;
        }
        if (o instanceof Double) {
            this.longValue = null;
            this.doubleValue = (Double)o;
            this.stringValue = null;
            return;
        }
        throw new IllegalArgumentException("User attribute given of un-supported type");
    }

    /**
     * Builds an attribute with no value, for which getValue returns null.
     */
    public UserAttributeParcel(final String name, final long timestamp, final String origin) {
        Preconditions2.checkNotEmpty(name);
        this.version = 2;
        this.name = name;
        this.timestamp = timestamp;
        this.longValue = null;
        this.doubleValue = null;
        this.stringValue = null;
        this.origin = origin;
    }

    /**
     * Returns the first non-null of long, double, string, in that order.
     */
    public final Object getValue() {
        final Long longValue = this.longValue;
        if (longValue != null) {
            return longValue;
        }

        final Double doubleValue = this.doubleValue;
        if (doubleValue != null) {
            return doubleValue;
        }
        final String stringValue = this.stringValue;
        if (stringValue != null) {
            return stringValue;
        }
        return null;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // The header position returned here must reach finishObjectHeader after all field writes.
        // Field 5 is always written as null, since any version 1 float already sits in the double
        // at field 8.
        final int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeString(parcel, 2, this.name, false);
        ParcelWriter.writeLong(parcel, 3, this.timestamp);
        ParcelWriter.writeLongObject(parcel, 4, this.longValue, false);
        ParcelWriter.writeFloatObject(parcel, 5, (Float)null, false);
        ParcelWriter.writeString(parcel, 6, this.stringValue, false);
        ParcelWriter.writeString(parcel, 7, this.origin, false);
        ParcelWriter.writeDoubleObject(parcel, 8, this.doubleValue, false);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
