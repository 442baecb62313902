/*
 * Serializer for the UnitValue singleton. deserialize lets the decoder consume the unit value and
 * always returns UnitValue.INSTANCE, and patch goes through KSerializer.DefaultImpls.patch after
 * null checks.
 */
package unnamed;

public final class UnitSerializer implements KSerializer<UnitValue> {

  public static final UnitSerializer INSTANCE = new UnitSerializer();

  public static final SerialDescriptor descriptor = UnitDescriptor.INSTANCE;

  @Override
  public SerialDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public UnitValue patch(Decoder decoder, UnitValue old) {
    patchUnit(decoder, old);
    throw null;
  }

  public void patchUnit(Decoder decoder, UnitValue old) {
    Intrinsics.checkNotNullParameter(decoder, "decoder");
    Intrinsics.checkNotNullParameter(old, "old");
    KSerializer.DefaultImpls.patch(this, decoder, old);
    throw null;
  }

  @Override
  public UnitValue deserialize(Decoder decoder) {
    // skipElement must run first so the decoder consumes the unit input before the singleton is
    // returned.
    skipElement(decoder);
    return UnitValue.INSTANCE;
  }

  public void skipElement(Decoder decoder) {
    Intrinsics.checkNotNullParameter(decoder, "decoder");
    decoder.decodeUnit();
  }
}
