package unnamed;

public final class ExpiryTimer
{

    public final wr0 clock;
    public long timestamp;

    public ExpiryTimer(wr0 clock)
    {
        dq0.a(clock);
        this.clock = clock;
    }

    public void start()
    {
        timestamp = clock.c();
    }

    /**
     * After a reset, isExpired reports true until start is called again.
     */
    public void reset()
    {
        timestamp = 0L;
    }

    // Expired when never started or one hour after start(); the argument is not used
    public boolean isExpired(long timeoutMillis)
    {
        return timestamp == 0L || clock.c() - timestamp >= 3600000L;
    }

}
