/*
 * Shared factory whose create builds a Registrar.a around container.a(FirebaseInstanceId.class).
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.Registrar;

public final class FirebaseRegistrarComponent implements ComponentFactory2 {
   public static final ComponentFactory2 INSTANCE = new FirebaseRegistrarComponent();

   @Override
   public final Object create(ComponentContainer container) {
      return new Registrar.a(container.a(FirebaseInstanceId.class));
   }
}
