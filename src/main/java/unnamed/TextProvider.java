/*
 * Contract for any object that can supply its text as a string.
 */
package unnamed;

 public interface TextProvider {
  String getText();
}
