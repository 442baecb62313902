/*
 * Maps an integer type to a provider through FragmentProvider.fromType.
 */
package unnamed;

public final class FragmentFactory2 implements ItemFactory {

    @Override
    public final CountProvider create(int type) {
        return FragmentProvider.fromType(type);
    }

}
