package unnamed;

/**
 * Transformer that returns null for every input; INSTANCE is a shared instance.
 */
public final class NullTransformer implements StringTransformer {
    public static final StringTransformer INSTANCE = new NullTransformer();

    @Override
    public final String transform(String entityName, String input) {
        return null;
    }
}
