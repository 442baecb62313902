/*
 * Shared one-argument function, INSTANCE, that returns true for a string with at least one
 * character and false for an empty one.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotEmptyPredicate extends Lambda implements Function1 {
   public static final NotEmptyPredicate INSTANCE = new NotEmptyPredicate();

  public NotEmptyPredicate() {
    super(1);
  }

  public final boolean apply(String str) {
    Intrinsics.checkParameterIsNotNull(str, "$receiver");
    int i = 1;
    if (str.length() != 0) {
      i = 0;
    }
    // i is 1 only for an empty string, so XOR with 1 inverts it into the non-empty test.
    return (i ^ 1) != 0;
  }

  @Override
  public Object invoke(Object o) {
    return apply((String) o);
  }
}
