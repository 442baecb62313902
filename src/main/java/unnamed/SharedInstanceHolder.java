/*
 * Holds one public static SharedObject reference that any code may read or replace.
 */
package unnamed;

public final class SharedInstanceHolder {

    public static SharedObject instance;

}
