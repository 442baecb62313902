/*
 * Null-tolerant equality: the same reference or two nulls are equal, a single null is not, and
 * otherwise equals decides.
 */
package unnamed;

import java.io.Serializable;

public class ObjectUtil {
  static {
    new Sentinel();
  }

  @Deprecated
  public static boolean nullSafeEquals(Object a, Object b) {
    if (a == b) return true;
    if (a == null || b == null) {
      return false;
    }
    return a.equals(b);
  }

  public static class Sentinel implements Serializable {
  }
}
