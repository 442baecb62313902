/*
 * Implements a coroutine context as a linked chain of nodes, where each node holds one element and
 * everything before it in a left context. Lookups and removals start at the rightmost node and
 * walk left; fold goes the other way, so elements come out in the order they were added. Equality
 * ignores order: two chains are equal when they have the same size and each element of one is
 * found under its key in the other, and the hash code is a sum of element hashes to match.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

// A context built from a left context and one element on its right.
internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {
    /**
     * Counts elements: 2 for this node plus a non-CombinedContext left; CombinedContext(CombinedContext(a, b), c) gives 3.
     */
    private fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun containsElement(element: Element): Boolean = get(element.key) == element

    /**
     * Walks the chain of the given context and checks each element against this one; the innermost
     * left, which is not a combined node, is treated as an element itself.
     */
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!containsElement(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return containsElement(next as Element)
            }
        }
    }

    /**
     * The size check is needed because containsAll only proves one direction; with sizes equal,
     * every element of this chain being found in the other means both hold the same elements.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    /**
     * Expands to the sum of every element's hash, so [a, b] and [b, a] hash alike, as equals
     * requires.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // The rightmost element is checked first, so a match nearer the right wins over one
            // further left.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node's element has the key, the whole node is dropped and its left returned
        // unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An untouched left returns this same node, so removing an absent key allocates
            // nothing.
            newLeft === left -> this
            // Removing a from [a, b] leaves an empty left, so b alone is returned rather than a
            // node wrapping an empty context.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    /**
     * Folds left to right, giving for example "[a, b, c]".
     */
    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}
