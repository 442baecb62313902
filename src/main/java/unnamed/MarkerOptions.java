/*
 * Holds the settings for one map marker, with defaults, and writes them to a Parcel. writeToParcel
 * stores each value under a fixed id from 2 to 15 inside a header and reduces the icon holder to
 * its binder. The full constructor takes the same values back and wraps a non-null binder into a
 * new ServiceHolder2. Only setPosition checks its input.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions extends AbstractSafeParcelable {
   /**
    * The Parcelable machinery uses this creator to rebuild instances from a parcel.
    */
   public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();
   public LatLng position;
   public String title;
   public String snippet;
   /**
    * Only the binder of the held service crosses a parcel; a null icon is written as a null
    * binder.
    */
   public ServiceHolder2 icon;
   /**
    * The anchor defaults to 0.5 and 1.0, the bottom center of the icon in the Maps anchor
    * convention, and the info window anchor defaults to top center.
    */
   public float anchorU = 0.5F;
   public float anchorV = 1.0F;
   public boolean draggable;
   public boolean visible = true;
   public boolean flat = false;
   public float rotation = 0.0F;
   public float infoWindowAnchorU = 0.5F;
   public float infoWindowAnchorV = 0.0F;
   public float alpha = 1.0F;
   /**
    * draggable and zIndex take Java's defaults of false and 0.
    */
   public float zIndex;

   public MarkerOptions() {
   }

   public final LatLng getPosition() {
      return this.position;
   }

   public final float getRotation() {
      return this.rotation;
   }

   public final String getSnippet() {
      return this.snippet;
   }

   /**
    * A null position is rejected with IllegalArgumentException. Both setters return this so calls
    * can be chained.
    */
   public final MarkerOptions setPosition(LatLng position) {
      if(position == null) {
         throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
         this.position = position;
         return this;
      }
   }

   public final MarkerOptions setTitle(String title) {
      this.title = title;
      return this;
   }

   public final String getTitle() {
      return this.title;
   }

   public final float getAlpha() {
      return this.alpha;
   }

   public final float getZIndex() {
      return this.zIndex;
   }

   public final boolean isDraggable() {
      return this.draggable;
   }

   public final boolean isFlat() {
      return this.flat;
   }

   public final float getAnchorU() {
      return this.anchorU;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final float getAnchorV() {
      return this.anchorV;
   }

   public final float getInfoWindowAnchorU() {
      return this.infoWindowAnchorU;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The value returned here must be passed to finishHeader after the last field so the record
      // is closed around all the writes.
      int header = ParcelWriter.beginHeader(parcel);
      ParcelWriter.writeParcelable(parcel, 2, this.getPosition(), flags, false);
      ParcelWriter.writeString(parcel, 3, this.getTitle(), false);
      ParcelWriter.writeString(parcel, 4, this.getSnippet(), false);
      ServiceHolder2 iconHolder = this.icon;
      IBinder binder;
      // A null icon becomes a null binder so the id-5 slot is still written.
      if(iconHolder == null) {
         binder = null;
      } else {
         binder = iconHolder.getService().asBinder();
      }

      ParcelWriter.writeIBinder(parcel, 5, binder, false);
      ParcelWriter.writeFloat(parcel, 6, this.getAnchorU());
      ParcelWriter.writeFloat(parcel, 7, this.getAnchorV());
      ParcelWriter.writeBoolean(parcel, 8, this.isDraggable());
      ParcelWriter.writeBoolean(parcel, 9, this.isVisible());
      ParcelWriter.writeBoolean(parcel, 10, this.isFlat());
      ParcelWriter.writeFloat(parcel, 11, this.getRotation());
      ParcelWriter.writeFloat(parcel, 12, this.getInfoWindowAnchorU());
      ParcelWriter.writeFloat(parcel, 13, this.getInfoWindowAnchorV());
      ParcelWriter.writeFloat(parcel, 14, this.getAlpha());
      ParcelWriter.writeFloat(parcel, 15, this.getZIndex());
      // This must come after the last field, using the header value from beginHeader.
      ParcelWriter.finishHeader(parcel, header);
   }

   public final float getInfoWindowAnchorV() {
      return this.infoWindowAnchorV;
   }

   /**
    * Takes values in the order of ids 2 to 15. A null binder leaves icon null, and any other
    * binder is wrapped with ObjectWrapper.Stub.asInterface. Unlike setPosition, this constructor
    * accepts a null position.
    */
   public MarkerOptions(LatLng position, String title, String snippet, IBinder binder, float anchorU, float anchorV, boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha, float zIndex) {
      this.position = position;
      this.title = title;
      this.snippet = snippet;
      if(binder == null) {
         this.icon = null;
      } else {
         this.icon = new ServiceHolder2(ObjectWrapper.Stub.asInterface(binder));
      }

      this.anchorU = anchorU;
      this.anchorV = anchorV;
      this.draggable = draggable;
      this.visible = visible;
      this.flat = flat;
      this.rotation = rotation;
      this.infoWindowAnchorU = infoWindowAnchorU;
      this.infoWindowAnchorV = infoWindowAnchorV;
      this.alpha = alpha;
      this.zIndex = zIndex;
   }
}
