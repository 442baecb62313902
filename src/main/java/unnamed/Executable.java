/*
 * Single-method contract for an action run by calling execute().
 */
package unnamed;

public interface Executable {

    void execute();

}
