/*
 * Builds a new throwable of the same class with the original as its cause, or returns null when
 * that can't be done. RecoverableException instances produce their own copy. For other classes a
 * factory is chosen once by reflection and cached per class in a WeakHashMap guarded by a
 * read-write lock, so later calls skip the reflection. A class gets a factory only if its instance
 * field count equals Throwable's and it has a public constructor of a supported shape.
 */
package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object ExceptionRecreator {

    /**
     * Computed once; if counting fails it is -1, which never equals the fallback of 0 used for the
     * exception class, so every non-recoverable exception then yields null.
     */
    private val throwableFieldCount = safeFieldCount(Throwable::class.java, -1)

    private val cacheLock = ReentrantReadWriteLock()

    private val factoryCache =
        WeakHashMap<Class<out Throwable>, Function1<Throwable, Throwable?>>()

    fun <E : Throwable> recreateException(exception: E): E? {
        if (exception is RecoverableException) {
            return runCatching {
                @Suppress("UNCHECKED_CAST")
                exception.recover() as? E
            }.getOrNull()
        }

        // A cached entry may be one of the null-returning objects, which records that the class
        // was already rejected or had no usable constructor.
        cacheLock.read { factoryCache[exception::class.java] }?.let {
            @Suppress("UNCHECKED_CAST")
            return it(exception) as? E
        }

        // Exceptions that add instance fields of their own can't be recreated without losing state
        if (throwableFieldCount != safeFieldCount(exception::class.java, 0)) {
            cacheLock.write { factoryCache[exception::class.java] = NullRecoveryFunction }
            return null
        }

        // Constructors taking the most parameters are tried first
        val factory = exception::class.java.constructors
            .sortedByDescending { it.parameterTypes.size }
            .asSequence()
            .map { createFactory(it) }
            .filterNotNull()
            .firstOrNull()

        // Concurrent first calls for one class may each compute and store a factory, and each
        // stores an equivalent result.
        cacheLock.write {
            factoryCache[exception::class.java] = factory ?: UnitRecoveryFunction
        }
        @Suppress("UNCHECKED_CAST")
        return factory?.invoke(exception) as? E
    }

    private fun safeFieldCount(c: Class<*>, default: Int): Int {
        ClassChecks.check(c)
        return runCatching { countInstanceFields(c) }.getOrDefault(default)
    }

    @Suppress("UNCHECKED_CAST")
    private fun createFactory(f: Constructor<*>): Function1<Throwable, Throwable?>? =
        when (f.parameterTypes.size) {
            // initCause throws if the constructor already set a cause; runCatching turns that,
            // like any constructor failure, into a null result.
            0 -> { e: Throwable -> runCatching { (f.newInstance() as Throwable).apply { initCause(e) } }.getOrNull() }
            1 -> when {
                f.parameterTypes[0] == Throwable::class.java -> { e: Throwable ->
                    runCatching { f.newInstance(e) as Throwable }.getOrNull()
                }
                f.parameterTypes[0] == String::class.java -> { e: Throwable ->
                    runCatching { (f.newInstance(e.message) as Throwable).apply { initCause(e) } }.getOrNull()
                }
                else -> null
            }
            // Example: with constructors (String, Throwable) and (String), the two-parameter one
            // sorts first and yields a copy carrying both message and cause, and the single-String
            // one is never tried.
            2 -> if (f.parameterTypes[0] == String::class.java && f.parameterTypes[1] == Throwable::class.java) {
                { e: Throwable -> runCatching { f.newInstance(e.message, e) as Throwable }.getOrNull() }
            } else null
            else -> null
        }

    /**
     * Walks the class and each superclass up to Object, summing non-static declared fields, so a
     * subclass declaring one extra field counts one more than Throwable and is rejected.
     */
    fun countInstanceFields(c: Class<*>, defaultValue: Int = 0): Int {
        var ret = defaultValue
        var currentClass: Class<*>? = c
        while (currentClass != null) {
            ret += currentClass.declaredFields.count { !Modifier.isStatic(it.modifiers) }
            currentClass = currentClass.superclass
        }
        return ret
    }

    private object NullRecoveryFunction : Function1<Throwable, Throwable?> {
        override fun invoke(p1: Throwable): Throwable? = null
    }

    private object UnitRecoveryFunction : Function1<Throwable, Throwable?> {
        override fun invoke(p1: Throwable): Throwable? = null
    }
}
