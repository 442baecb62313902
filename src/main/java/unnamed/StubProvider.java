package unnamed;

/**
 * Заглушка: каждый метод бросает {@link NoSuchMethodError}.
 */
public final class StubProvider implements ItemModel {

    @Override
    public final ItemState getModel() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isActive() {
        throw new NoSuchMethodError();
    }

    @Override
    public final int getCount() {
        throw new NoSuchMethodError();
    }

}
