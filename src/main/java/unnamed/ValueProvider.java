/*
 * Read-only accessors for one value in several types, plus an isActive flag.
 */
package unnamed;

public interface ValueProvider {

    boolean isActive();

    double getDoubleValue();

    long getLongValue();

    long getLongValue2();

    String getStringValue();

}
