/*
 * Gives access to the extension field set stored in the zzqs field of messages that are v61.d
 * instances. b hands back a set that may be changed, first cloning it and storing the clone back
 * into the message when b() on the set returns true. c calls e() on the current set. The per-entry
 * methods that take a Map.Entry cast the key to v61.c and then throw NoSuchMethodError.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class ExtensionSchema2 extends k61<v61.c>
{
    @Override
    public final boolean a(c81 message)
    {
        return message instanceof v61.d;
    }

    @Override
    public final p61<v61.c> b(Object message)
    {
        try
        {
            v61.d extensions = (v61.d) message;
            // Because the clone replaces zzqs, later calls to a(Object) return the copy rather
            // than the set checked here.
            if (extensions.zzqs.b())
            {
                extensions.zzqs = (p61) extensions.zzqs.clone();
            }
            return extensions.zzqs;
        }
        catch (Throwable thrown)
        {
            // Any failure, including a checked one from clone(), leaves through sneakyThrow
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void c(Object message)
    {
        a(message).e();
    }

    @Override
    public final p61<v61.c> a(Object message)
    {
        return ((v61.d) message).zzqs;
    }

    @Override
    public final int a(Map.Entry<?, ?> entry)
    {
        v61.c descriptor = (v61.c) entry.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    public final void a(fa1 writer, Map.Entry<?, ?> entry) throws IOException
    {
        v61.c descriptor = (v61.c) entry.getKey();
        throw new NoSuchMethodError();
    }

    // Rethrows the caught throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
