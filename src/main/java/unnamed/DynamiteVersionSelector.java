/*
 * Fills a selection result from two version lookups and compares them.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionSelector implements DynamiteModule.a {
   @Override
   public final DynamiteModule.a.b a(Context context, String moduleId, DynamiteModule.a.a_2 versions) throws DynamiteModule.LoadingException {
      DynamiteModule.a.b result = new DynamiteModule.a.b();
      result.a = versions.a(context, moduleId);
      // The boolean passed to the second lookup is false when the first lookup returned nonzero,
      // true otherwise.
      if (result.a != 0) {
         result.b = versions.a(context, moduleId, false);
      } else {
         result.b = versions.a(context, moduleId, true);
      }

      // Both zero gives c = 0; otherwise c is -1 when a >= b and 1 when b is larger, e.g. a 3 and
      // b 5 give 1.
      if (result.a == 0 && result.b == 0) {
         result.c = 0;
         return result;
      } else {
         if (result.a >= result.b) {
            result.c = -1;
         } else {
            result.c = 1;
         }

         return result;
      }
   }
}
