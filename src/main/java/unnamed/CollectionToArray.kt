/*
 * Copies a collection's elements into an array by walking its iterator rather than trusting size,
 * so a collection whose count changes during the copy still yields exactly the elements seen. Both
 * functions grow the array by about half when more elements arrive, and trim or null-mark it when
 * fewer do.
 */
package unnamed

private val EMPTY_ARRAY: Array<Any?> = arrayOf()

/**
 * This method guarantees that this object is an array of type Object.
 */
fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val i = iterator()
    // Size reported elements but the iterator yields none, so the count changed after size was
    // read.
    if (!i.hasNext()) {
        return EMPTY_ARRAY
    }
    var result = arrayOfNulls<Any>(size)
    var idx = 0
    while (true) {
        result[idx++] = i.next()
        if (idx >= result.size) {
            if (!i.hasNext()) {
                break
            }
            // Grows by about half, e.g. idx 4 gives (13 >>> 1) = 6; if idx * 3 + 1 overflows, the
            // result is not above idx and the size is capped at Integer.MAX_VALUE - 2 instead.
            var newSize = (idx * 3 + 1).ushr(1)
            if (newSize <= idx) {
                if (idx >= Integer.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Integer.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!i.hasNext()) {
            // Fewer elements arrived than size promised, so the array is cut to the count actually
            // copied.
            result = result.copyOf(idx)
            break
        }
    }
    return result

}


fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }
    val i = iterator()
    if (!i.hasNext()) {
        if (array.size > 0) {
            array[0] = null
        }
        return array
    }

    // A new array keeps the argument's runtime component type by creating it through reflection.
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var idx = 0
    while (true) {
        result!![idx++] = i.next()
        if (idx >= result.size) {
            if (!i.hasNext()) {
                break
            }
            var newSize = (idx * 3 + 1).ushr(1)
            if (newSize <= idx) {
                if (idx >= Integer.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Integer.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!i.hasNext()) {
            // The caller's array is kept and the slot after the last element is nulled to mark the
            // end; a grown copy is trimmed instead.
            if (result === array) {
                array[idx] = null
            } else {
                result = result.copyOf(idx)
            }
            break
        }
    }
    return result
}
