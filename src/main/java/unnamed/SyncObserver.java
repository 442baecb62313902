package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class SyncObserver extends ContentObserver {

    // The handler is not used; the observer is created without one.
    public SyncObserver(ContentObserverOwner syncAdapter, Handler handler) {
      super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        Flag.invalidate();
    }
}
