/*
 * Wraps an Android Bundle as a parcelable object that can be iterated over with BundleIterator and
 * read through typed getters. When parceled, a copy of the bundle is written as field 2 between
 * ParcelWriter.beginHeader and finishHeader.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

public final class BundleWrapper extends AbstractSafeParcelable implements Iterable<String> {
   public static final Parcelable.Creator<BundleWrapper> CREATOR = new BundleWrapperCreator();
   public final Bundle bundle;

   public BundleWrapper(Bundle bundle) {
      this.bundle = bundle;
   }

   public final int size() {
      return this.bundle.size();
   }

   public final Bundle copyBundle() {
      return new Bundle(this.bundle);
   }

   public final Object get(String key) {
      return this.bundle.get(key);
   }

   /**
    * Bundle.getLong returns 0 for a missing or differently typed key, so this boxed result is
    * never null; getDouble below behaves the same way with 0.0.
    */
   public final Long getLong(String key) {
      return this.bundle.getLong(key);
   }

   public final Double getDouble(String key) {
      return this.bundle.getDouble(key);
   }

   public final String getString(String key) {
      return this.bundle.getString(key);
   }

   @Override
   public final Iterator<String> iterator() {
      return new BundleIterator(this);
   }

   @Override
   public final String toString() {
      return this.bundle.toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The position returned here must be passed to finishHeader once every field has been
      // written.
      int headerPosition = ParcelWriter.beginHeader(parcel);
      ParcelWriter.writeBundle(parcel, 2, this.copyBundle(), false);
      ParcelWriter.finishHeader(parcel, headerPosition);
   }

   public static Bundle getBundle(BundleWrapper wrapper) {
      return wrapper.bundle;
   }
}
