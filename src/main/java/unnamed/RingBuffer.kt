/*
 * Unbounded FIFO queue over a power-of-two circular array. enqueue writes at tail and doubles
 * capacity as soon as tail catches up with head, so head == tail always means empty.
 */
package unnamed

internal open class RingBuffer<T : Any> {

    private var buffer = arrayOfNulls<Any>(16) as Array<T?>

    private var head = 0

    private var tail = 0

    fun enqueue(element: T) {
        buffer[tail] = element
        // Masking with size - 1 wraps the index, which works only because capacity stays a power
        // of two.
        tail = (tail + 1) and (buffer.size - 1)
        if (tail == head) {
            grow()
        }
    }

    fun isEmpty(): Boolean {
        return head == tail
    }

    fun dequeue(): T? {
        if (head == tail) return null
        val result = buffer[head]
        buffer[head] = null
        head = (head + 1) and (buffer.size - 1)
        return result as T
    }

    private fun grow() {
        val size = buffer.size
        val result = arrayOfNulls<Any>(size shl 1) as Array<T?>
        buffer.copyInto(result, 0, head, size)
        // Example: with size 16 and head 5, slots 5..15 go to 0..10 and slots 0..4 go to 11..15.
        buffer.copyInto(result, size - head, 0, head)
        buffer = result
        head = 0
        tail = size
    }
}
