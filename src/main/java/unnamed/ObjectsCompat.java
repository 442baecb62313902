/*
 * Null-tolerant equality and multi-value hashing: API 19 and later use java.util.Objects, and
 * older Android versions use an equivalent hand-written check or Arrays.hashCode.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectsCompat {
  public static boolean equals(Object a, Object b) {
    if (Build.VERSION.SDK_INT >= 19) {
      return Objects.equals(a, b);
    }
    return (a == b) || (a != null && a.equals(b));
  }

  public static int hash(Object... values) {
    if (Build.VERSION.SDK_INT >= 19) {
      return Objects.hash(values);
    }
    return Arrays.hashCode(values);
  }
}
