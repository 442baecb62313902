package unnamed;

/**
 *  Provides millisecond precision {@link System#currentTimeMillis()} system clock default implementation.
 */
public class SystemClock2 implements TimeProvider {

    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

}
