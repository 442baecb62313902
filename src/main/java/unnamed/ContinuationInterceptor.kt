package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Marker of a [CoroutineContext.Element] that intercepts coroutine continuations.
 */
public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The key that defines the context interceptor.
     */
    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * Returns a continuation that wraps the original [continuation].
     */
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a continuation previously returned by [interceptContinuation]; does nothing by default.
     */
    public fun releaseInterceptedContinuation(continuation: Continuation<*>) {}

    /**
     * Matches only the companion Key, so context[ContinuationInterceptor] finds this element.
     * Every other key gives null.
     */
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        @Suppress("UNCHECKED_CAST")
        if (key === Key) this as E else null

    /**
     * Removing Key leaves an empty context. Any other key leaves this element in place.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key === Key) EmptyCoroutineContext else this
}
