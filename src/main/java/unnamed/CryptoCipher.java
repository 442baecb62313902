/*
 * Declares an abstract cipher whose subclasses encrypt and decrypt byte arrays with optional
 * associated data. Static bridges fill in a null associated-data argument when a caller omitted
 * it. safeDecryptData wraps decryptData so that any Exception is logged and becomes a null result.
 * Instances come from the Companion, which asks the AeadCrypto provider for one bound to an
 * Android Context.
 */
package unnamed;

import android.content.Context;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class CryptoCipher {
   public static final CryptoCipher.Companion Companion = new CryptoCipher.Companion(null);

   public abstract byte[] encryptData(byte[] data, byte[] associatedData);

   /**
    * Kotlin default-argument bridge: bit 2 of mask marks associatedData as omitted, so it is
    * replaced by null; a non-null handler means a super call, which is rejected.
    */
   public static byte[] encryptData$default(CryptoCipher cipher, byte[] data, byte[] associatedData, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: encryptData");
      } else {
         if ((mask & 2) != 0) {
            associatedData = (byte[])null;
         }

         return cipher.encryptData(data, associatedData);
      }
   }

   public abstract byte[] decryptData(byte[] data, byte[] associatedData);

   public static byte[] decryptData$default(CryptoCipher cipher, byte[] data, byte[] associatedData, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: decryptData");
      } else {
         if ((mask & 2) != 0) {
            associatedData = (byte[])null;
         }

         return cipher.decryptData(data, associatedData);
      }
   }

   // Returns null instead of throwing when decryption fails.
   public final byte[] safeDecryptData(byte[] encryptedData, byte[] associatedData) {
      // The null check sits outside the try, so a null input still throws instead of turning into
      // a null result.
      Intrinsics.checkParameterIsNotNull(encryptedData, "encryptedData");
      byte[] decrypted;

      try {
         decrypted = this.decryptData(encryptedData, associatedData);
      } catch (Exception e) {
         // Only Exception is caught, so Errors still propagate; the input bytes are encoded to
         // build the log text.
         Logger.log(e, "exception decrypting data:" + PinCodec.encode(encryptedData));
         decrypted = null;
      }

      return decrypted;
   }

   public static byte[] safeDecryptData$default(CryptoCipher cipher, byte[] data, byte[] associatedData, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: safeDecryptData");
      } else {
         if ((mask & 2) != 0) {
            associatedData = (byte[])null;
         }

         return cipher.safeDecryptData(data, associatedData);
      }
   }

   public static final class Companion {
   
      /**
       * Synchronized on the Companion, so concurrent callers obtain instances one at a time; the
       * provider result is cast, so anything that is not a CryptoCipher fails with
       * ClassCastException.
       */
      public final synchronized CryptoCipher getInstance(Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         return (CryptoCipher) AeadCrypto.companion.getProvider().getInstance(context);
      }
   
      public Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
