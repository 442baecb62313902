/*
 * Null-aware equality: two nulls are equal, otherwise objA.equals decides.
 */
package unnamed;

public final class ObjectUtils2 {
    public static boolean equal(Object objA, Object objB) {
        if (objA == objB) {
            return true;
        }
        return objA != null && objA.equals(objB);
    }

}
