/*
 * Supplies the value stored in the StringStore's values map under the key's name, cast to String.
 */
package unnamed;

public final class KeyedStringProvider implements ValueSupplier {
  public final KeyProvider key;
  public final StringStore provider;

  public KeyedStringProvider(KeyProvider key, StringStore provider) {
    this.key = key;
    this.provider = provider;
  }

  @Override
  public final Object get2() {
    return (String) this.provider.getValues().get(this.key.name);
  }
}
