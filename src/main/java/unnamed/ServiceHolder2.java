package unnamed;

public final class ServiceHolder2 {

    public final WrappedObject service;

    public ServiceHolder2(WrappedObject wrappedObject) {
        // Checked once at construction; the field is final.
        Preconditions2.checkNotNull(wrappedObject);
        this.service = wrappedObject;
    }

    public final WrappedObject getService() {
        return this.service;
    }
}
