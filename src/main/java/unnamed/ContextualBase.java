package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base abstract class for any contextual entity.
 */
public abstract class ContextualBase {

    /**
     * Context given at construction.
     */
    public final SerializerModule context;

    /**
     * Create new instance of {@link ContextualBase}
     * @param context context of this instance
     */
    public ContextualBase(SerializerModule context) {
        // Context is checked here and fixed for the instance's lifetime; all subclasses expose the
        // same module reference.
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    //region Public methods
    //region Getters

    /**
     * @return context of this instance.
     */
    public SerializerModule getContext() {
        return context;
    }

    //endregion
    //endregion
}
