/*
 * Receives values of type T and exposes the Activity they relate to.
 */
package unnamed;

import android.app.Activity;

public interface ActivityListener<T> {
   Activity getActivity();

   void deliver(T value);
}
