/*
 * Base job node: dispose removes it from its JobSupport; it always reports active and has no list.
 */
package unnamed

abstract class JobNodeBase <out J : Job>(
    @JvmField val job: J
) : CompletionHandlerBase(), Incomplete, DisposableHandle {
    // DisposableHandle
    override fun dispose() {
        (job as JobSupport).removeNode(this)
    }

    // Incomplete impl
    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null
}
