package unnamed;

public final class NotEmptyPredicate extends sj3 implements ej3 {
   public static final NotEmptyPredicate INSTANCE = new NotEmptyPredicate();

  public NotEmptyPredicate() {
    super(1);
  }

  /**
   * True for a string with at least one character, false for the empty string.
   */
  public final boolean apply(String str) {
    rj3.b(str, "$receiver");
    int i = 1;
    if (str.length() != 0) {
      i = 0;
    }
    return (i ^ 1) != 0;
  }

  @Override
  public Object b(Object o) {
    return apply((String) o);
  }
}
