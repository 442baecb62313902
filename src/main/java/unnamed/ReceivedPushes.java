package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The uuids of the push messages FCM has handled in this process.
 */
public final class ReceivedPushes {

    public static final ReceivedPushes instance = new ReceivedPushes();

    private final Set<String> uuids = Collections.synchronizedSet(new HashSet<String>());

    public boolean contains(String uuid) {
        return uuids.contains(uuid);
    }

    public void add(String uuid) {
        uuids.add(uuid);
    }
}
