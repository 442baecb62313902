/*
 * Serializer for ju3 with a descriptor named "JsonObject", built from the descriptors of rt3.b and
 * zt3.b. It decodes by calling au3.a on the decoder, decoding a Map with a ws3 of rt3.b and zt3.b,
 * and wrapping that Map in a ju3.
 */
package unnamed;

import java.util.Map;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;

public final class ku3 implements KSerializer<ju3> {
  public static final ku3 b = new ku3();
  public static final SerialDescriptor a;

  @Override
  public ju3 a(Decoder decoder, ju3 old) {
    KSerializer.a.a(this, decoder, old);
    throw null;
  }

  @Override
  public ju3 a(Decoder decoder) {
    au3.a(decoder);
    return new ju3((Map) (new ws3<>(rt3.b, zt3.b)).a(decoder));
  }

  @Override
  public SerialDescriptor a() {
    return a;
  }

  static {
    a = new jt3("JsonObject", rt3.b.a(), zt3.b.a());
  }
}
