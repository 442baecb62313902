/*
 * Rebuilds GoogleMapOptions from a SafeParcel-encoded Parcel. createFromParcel reads one field
 * header at a time and dispatches on its field id. It stores each recognised value in a local and
 * repeats until the parcel position reaches an end offset taken at the start. It then passes the
 * collected locals to the GoogleMapOptions constructor in that constructor's order. newArray
 * supplies typed arrays for the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GoogleMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The value returned here is the bound the loop below runs up to.
        int end = SafeParcelReader.b(parcel);
        CameraPosition camera = null;
        Float minZoomPref = null;
        Float maxZoomPref = null;
        LatLngBounds max = null;
        // Byte settings start at -1, mapType at 0 and object fields at null, so any field missing
        // from the parcel reaches the constructor with these defaults; for example, a parcel
        // holding only field 4 yields every byte as -1, every object as null and the read mapType.
        byte ZoomControlsEnabeld = -1;
        byte NightModeEnabeld = -1;
        int mapType = 0;
        byte Compass = -1;
        byte scrollEnabled = -1;
        byte zoomEnabled = -1;
        byte tiltEnabled = -1;
        byte rotationEnabled = -1;
        byte zoomGsetureEnabled = -1;
        byte scrollGesturesEnabled = -1;
        byte tiltGestureEnabeld = -1;
        byte rotateGestureEnabeld = -1;
        byte flag6 = -1;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            // Field ids select the target local; ids 1 and 13 have no case of their own.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    ZoomControlsEnabeld = SafeParcelReader.k(parcel, header);
                    break;
                case 3:
                    NightModeEnabeld = SafeParcelReader.k(parcel, header);
                    break;
                case 4:
                    mapType = SafeParcelReader.q(parcel, header);
                    break;
                case 5:
                    camera = SafeParcelReader.createParcelable(parcel, header, CameraPosition.CREATOR);
                    break;
                case 6:
                    Compass = SafeParcelReader.k(parcel, header);
                    break;
                case 7:
                    scrollEnabled = SafeParcelReader.k(parcel, header);
                    break;
                case 8:
                    zoomEnabled = SafeParcelReader.k(parcel, header);
                    break;
                case 9:
                    tiltEnabled = SafeParcelReader.k(parcel, header);
                    break;
                case 10:
                    rotationEnabled = SafeParcelReader.k(parcel, header);
                    break;
                case 11:
                    zoomGsetureEnabled = SafeParcelReader.k(parcel, header);
                    break;
                case 12:
                    scrollGesturesEnabled = SafeParcelReader.k(parcel, header);
                    break;
                case 14:
                    tiltGestureEnabeld = SafeParcelReader.k(parcel, header);
                    break;
                case 15:
                    rotateGestureEnabeld = SafeParcelReader.k(parcel, header);
                    break;
                case 16:
                    minZoomPref = SafeParcelReader.o(parcel, header);
                    break;
                case 17:
                    maxZoomPref = SafeParcelReader.o(parcel, header);
                    break;
                case 18:
                    max = SafeParcelReader.createParcelable(parcel, header, LatLngBounds.CREATOR);
                    break;
                case 19:
                    flag6 = SafeParcelReader.k(parcel, header);
                    break;
                // Every id without a case, including 1, 13 and anything above 19, lands here.
                default:
                    SafeParcelReader.v(parcel, header);
            }
        }

        SafeParcelReader.h(parcel, end);
        // The argument order is not field-id order: mapType comes third, the camera fourth, the
        // zoom preferences and bounds near the end and field 19 last, so any change must follow
        // the constructor's parameter order.
        return new GoogleMapOptions(ZoomControlsEnabeld, NightModeEnabeld, mapType, camera, Compass, scrollEnabled, zoomEnabled, tiltEnabled, rotationEnabled, zoomGsetureEnabled, scrollGesturesEnabled, tiltGestureEnabeld, rotateGestureEnabeld, minZoomPref, maxZoomPref, max, flag6);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a GoogleMapOptions array of the requested size with every slot null.
        return new GoogleMapOptions[size];
    }
}
