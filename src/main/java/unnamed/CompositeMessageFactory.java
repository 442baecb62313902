package unnamed;

/**
 * A composite message factory allows combining multiple message factories into one, which will try
 * the message factories in the order that they are provided.
 */
public final class CompositeMessageFactory implements TypeAdapterRegistry {
  public TypeAdapterRegistry[] factories;

  public CompositeMessageFactory(TypeAdapterRegistry... factories) {
    this.factories = factories;
  }

  /**
   * The first factory that reports an adapter wins, and later ones are never asked. If none does
   * this throws, so check hasAdapter first.
   */
  @Override
  public final TypeAdapter getAdapter(Class<?> messageType) {
    for (TypeAdapterRegistry factory : factories) {
      if (factory.hasAdapter(messageType)) {
        return factory.getAdapter(messageType);
      }
    }
    throw new UnsupportedOperationException("No factory is available for message type: "
        + messageType.getName());
  }

  @Override
  public final boolean hasAdapter(Class<?> messageType) {
    // An empty factory array supports no type.
    for (TypeAdapterRegistry factory : factories) {
      if (factory.hasAdapter(messageType)) {
        return true;
      }
    }
    return false;
  }
}
