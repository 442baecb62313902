/*
 * Rebuilds a StreetViewPanoramaOptions from a parcel by reading header-tagged fields in any order
 * until end. It keeps the last value seen for each field id and passes them all to the options
 * constructor. Fields absent from the parcel keep their defaults: null for objects and 0 for the
 * five flag bytes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanoramaOptionsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.b(parcel);
    StreetViewPanoramaCamera streetViewPanoramaCamera = null;
    String panoramaId = null;
    LatLng position = null;
    Integer zOrder = null;
    StreetViewSource userSources = null;
    byte streetNamesEnabled = 0;
    byte userNavigationEnabled = 0;
    byte zoomControlsEnabled = 0;
    byte panningGesturesEnabled = 0;
    byte streetNavigationEnabled = 0;
    // Fields are read only while the data position is below end, so reading stops at the end of
    // this object even if more data follows in the parcel.
    while (parcel.dataPosition() < end) {
      int i = SafeParcelReader.a(parcel);
      // Field ids 2 to 11 each fill one value. Ids 6 to 10 are the flags, kept as raw bytes and
      // handed to the constructor in that order.
      switch (SafeParcelReader.getFieldId(i)) {
        case 2:
          streetViewPanoramaCamera = SafeParcelReader.createParcelable(parcel, i, StreetViewPanoramaCamera.CREATOR);
          break;
        case 3:
          panoramaId = SafeParcelReader.e(parcel, i);
          break;
        case 4:
          position = SafeParcelReader.createParcelable(parcel, i, LatLng.CREATOR);
          break;
        case 5:
          zOrder = SafeParcelReader.r(parcel, i);
          break;
        case 6:
          streetNamesEnabled = SafeParcelReader.k(parcel, i);
          break;
        case 7:
          userNavigationEnabled = SafeParcelReader.k(parcel, i);
          break;
        case 8:
          zoomControlsEnabled = SafeParcelReader.k(parcel, i);
          break;
        case 9:
          panningGesturesEnabled = SafeParcelReader.k(parcel, i);
          break;
        case 10:
          streetNavigationEnabled = SafeParcelReader.k(parcel, i);
          break;
        case 11:
          userSources = SafeParcelReader.createParcelable(parcel, i,  StreetViewSource.CREATOR);
          break;
        // Any other id, including 1, falls to this branch and sets no value.
        default:
          SafeParcelReader.v(parcel, i);
          break;
      }
    }

    SafeParcelReader.h(parcel, end);
    return new StreetViewPanoramaOptions(
      streetViewPanoramaCamera,
      panoramaId,
      position,
      zOrder,
      streetNamesEnabled,
      userNavigationEnabled,
      zoomControlsEnabled,
      panningGesturesEnabled,
      streetNavigationEnabled,
      userSources);
  }

  @Override
  public final Object[] newArray(int size) {
    // Returns a StreetViewPanoramaOptions array of the given size with every slot null.
    return new StreetViewPanoramaOptions[size];
  }
}
