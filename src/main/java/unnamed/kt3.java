/*
 * The two-argument a decodes afresh when old is null. It updates old through the wrapped
 * serializer when h() is true, and otherwise calls d() but returns old unchanged. The one-argument
 * a returns either the wrapped serializer's result or d()'s result. The descriptor is built once
 * in the constructor from the wrapped serializer's descriptor.
 */
package unnamed;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;

/**
 * Serializer wrapper that decodes through the wrapped serializer only when {@code decoder.h()} reports a value.
 */
public final class kt3<T> implements KSerializer<T> {
  public final KSerializer<T> b;
  public final SerialDescriptor a;

  public kt3(KSerializer<T> serializer) {
    this.b = serializer;
    // Built once here; a() returns this same object on every call.
    this.a = new kt3.a(this.b.a());
  }

  @Override
  public SerialDescriptor a() {
    return a;
  }

  /**
   * Descriptor that delegates to the original one, except that {@link #a()} always returns {@code true}.
   */
  public static final class a implements SerialDescriptor {
    public final SerialDescriptor a;

    public a(SerialDescriptor original) {
      this.a = original;
    }

    /**
     * Two wrappers are equal exactly when their wrapped descriptors are equal.
     */
    @Override
    public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof kt3.a)) return false;
      return this.a.equals(((kt3.a) other).a);
    }

    @Override
    public int hashCode() {
      // Equal wrapped descriptors give equal hashes, which keeps this consistent with equals.
      return this.a.hashCode() * 31;
    }

    @Override
    public String a(int index) {
      return this.a.a(index);
    }

    @Override
    public boolean a() {
      return true;
    }

    @Override
    public int a(String name) {
      return this.a.a(name);
    }

    @Override
    public SerialDescriptor b(int index) {
      return this.a.b(index);
    }

    @Override
    public int c() {
      return this.a.c();
    }

    @Override
    public String getName() {
      return this.a.getName();
    }

    @Override
    public sr3 b() {
      return this.a.b();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public T a(Decoder decoder) {
    return decoder.h()
        ? (T) decoder.a(this.b)
        : (T) decoder.d();
  }

  @SuppressWarnings("unchecked")
  @Override
  public T a(Decoder decoder, T old) {
    // With no old value there is nothing to update, so this falls back to a full decode.
    if (old == null) {
      old = a(decoder);
    } else if (decoder.h()) {
      old = (T) decoder.a(this.b, old);
    } else {
      // d() is still called here, but its result is dropped and old is returned.
      decoder.d();
    }
    return old;
  }
}
