/*
 * Abstract operations over an unknowns type T and a builder type B: creating builders, adding long
 * or nv0 values by field number, merging T values, and writing them to a zz0 writer.
 */
package unnamed;

import java.io.IOException;

public abstract class ez0<T, B> {
  public abstract B a();

  public abstract void a(Object message);

  public abstract void a(B builder, int fieldNumber, long value);

  public abstract void a(B builder, int fieldNumber, nv0 value);

  public abstract void a(Object message, T unknowns);

  public abstract void a(T unknowns, zz0 writer) throws IOException;

  public abstract int b(T unknowns);

  public abstract void b(Object message, B builder);

  public abstract void b(T unknowns, zz0 writer) throws IOException;

  public abstract T c(Object message);

  public abstract T c(T base, T append);

  public abstract int d(T unknowns);
}
