/*
 * Rebuilds an h72 from a parcel written in the SafeParcelable layout. It reads the object header
 * to learn where this object's data ends, then walks the field headers in whatever order they
 * appear. Each known field id fills its local, and any other id is skipped. Fields that never
 * appear keep their initial values. After checking that reading stopped exactly at the end, all
 * values go to the h72 constructor in field-id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class StatusParcelCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's data ends, and the loop below reads up
        // to that point.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        long longField6 = 0L;
        long longField7 = 0L;
        String stringField8 = null;
        // These initial values stand for fields missing from the parcel. Flags 9, 16 and 17
        // default to true, longField11 to -2147483648, which equals Integer.MIN_VALUE, and
        // flagObjectField21 to null rather than false.
        boolean flagField9 = true;
        boolean flagField10 = false;
        long longField11 = -2147483648L;
        String stringField12 = null;
        long longField13 = 0L;
        long longField14 = 0L;
        int intField15 = 0;
        boolean flagField16 = true;
        boolean flagField17 = true;
        boolean flagField18 = false;
        String stringField19 = null;
        Boolean flagObjectField21 = null;
        long longField22 = 0L;
        ArrayList<String> listField23 = null;
        String stringField24 = null;

        while (parcel.dataPosition() < end) {
            // Each field header packs a field id and a data size; the id picks the case, and the
            // size lets unknown fields be skipped.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    stringField2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    stringField5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    longField6 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    longField7 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 8:
                    stringField8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    flagField9 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    flagField10 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    longField11 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    stringField12 = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    longField13 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 14:
                    longField14 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 15:
                    intField15 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 16:
                    flagField16 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 17:
                    flagField17 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 18:
                    flagField18 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 19:
                    stringField19 = SafeParcelReader.createString(parcel, header);
                    break;
                // Field 20 and any unlisted id are passed over using the size in the header, so
                // extra fields do not shift the fields read after them.
                case 20:
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 21:
                    flagObjectField21 = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                case 22:
                    longField22 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 23:
                    // A list field stays null when field 23 is absent, not empty.
                    listField23 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 24:
                    stringField24 = SafeParcelReader.createString(parcel, header);
            }
        }

        // Checks that reading stopped exactly at the end position from the header and fails
        // otherwise, so a malformed parcel is not returned as an object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows the field ids from 2 to 24; field 20 has no argument.
        return new h72(stringField2, stringField3, stringField4, stringField5, longField6, longField7, stringField8, flagField9, flagField10, longField11, stringField12, longField13, longField14, intField15, flagField16, flagField17, flagField18, stringField19, flagObjectField21, longField22, listField23, stringField24);
    }

    @Override
    public final Object[] newArray(int size) {
        // Arrays are typed as h72[] so parcel code can store the objects this creator produces.
        return new h72[size];
    }
}
