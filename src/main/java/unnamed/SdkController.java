/*
 * Keeps app-wide SDK state in a singleton: a shared static repository client created on first
 * request and dropped by clearClient, plus helpers that initialize date formats, read the stored
 * server time offset, and build the attendee search presenter and provider list. getClient returns
 * the same repository until clearClient runs, after which the next call builds a new one.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SdkController {
    public static final SdkController INSTANCE = new SdkController();
    /**
     * Static, so every caller through INSTANCE sees the same repository.
     */
    public static MeetingRepository client;

    public final void clearClient() {
        // The reference is read into a local so clear runs on the instance that is then dropped.
        MeetingRepository meetingRepository = client;
        if (meetingRepository != null) {
            meetingRepository.clear();
        }
        client = null;
    }

    public final void initialize(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Date format setup needs a context, so this must run before formats that depend on it are
        // used.
        DateFormats.INSTANCE.init(context);
    }

    public final MeetingRepository getClient(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        MeetingRepository repository = client;
        // A cached client is reused and the context is ignored on later calls.
        if (repository != null) {
            return repository;
        }
        // A new in-memory repository wrapping a remote one is cached for later calls.
        RepoInMemory newRepository = new RepoInMemory(new RepoRemote(context, false), null);
        client = newRepository;
        return newRepository;
    }

    public final long syncServerTime(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        long serverTimeDiffFromPrefs = AppUtils.getServerTimeDiffFromPrefs(context);
        // -1 from the preferences marks failure; it is only logged and still returned, so callers
        // must check for it.
        if (serverTimeDiffFromPrefs == -1) {
            Logger.error("updateServerTimeDiff failed");
        } else {
            Logger.info("updateServerTimeDiff: " + serverTimeDiffFromPrefs);
        }
        return serverTimeDiffFromPrefs;
    }

    public final ContactSearchPresenter createPresenter(ContactSearchView contactSearchView, List<AttendeeProvider> list) {
        Intrinsics.checkParameterIsNotNull(contactSearchView, "view");
        Intrinsics.checkParameterIsNotNull(list, "providers");
        return new AttendeeSearchPresenter(contactSearchView, list);
    }

    public final List<AttendeeProvider> createProviders(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The list holds a single provider built from the context.
        return CollectionsKt.listOf(new AttendeeProvider(context));
    }
}
