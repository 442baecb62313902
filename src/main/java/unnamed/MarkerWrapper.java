/*
 * Wraps a MarkerDelegate and exposes its operations as plain methods. Each checked RemoteException
 * from the delegate is rethrown as an unchecked RuntimeRemoteException, so callers need no try
 * blocks.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class MarkerWrapper {

   public final MarkerDelegate marker;

   public MarkerWrapper(MarkerDelegate marker) {
      Preconditions2.checkNotNull(marker);
      this.marker = marker;
   }

   public final void setPosition(LatLng position) {
      // A null position is rejected here, before any remote call is made.
      if(position == null) {
         throw new IllegalArgumentException("latlng cannot be null - a position is required.");
      } else {
         try {
            this.marker.setPosition(position);
         } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
         }
      }
   }

   public final boolean isVisible() {
      try {
         return this.marker.isVisible();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public final void remove() {
      try {
         this.marker.remove();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public final void showInfoWindow() {
      try {
         this.marker.showInfoWindow();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   @Override
   public final boolean equals(Object other) {
      // Equality asks the delegate through isSameMarker, and hashCode asks it through
      // remoteHashCode, so both depend on the remote side and can throw RuntimeRemoteException.
      if(!(other instanceof MarkerWrapper)) {
         return false;
      } else {
         try {
            return this.marker.isSameMarker(((MarkerWrapper)other).marker);
         } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
         }
      }
   }

   @Override
   public final int hashCode() {
      try {
         return this.marker.remoteHashCode();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public final void setTitle(String title) {
      try {
         this.marker.setTitle(title);
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public final void hideInfoWindow() {
      try {
         this.marker.hideInfoWindow();
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }
}
