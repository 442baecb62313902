package unnamed;

import android.content.Context;

import java.util.List;

public final class SdkController {
    public static final SdkController INSTANCE = new SdkController();
    public static MeetingRepository client;

    /**
     * Releases the current repository before dropping it, so the next getClient builds a fresh
     * one.
     */
    public final void clearClient() {
        MeetingRepository meetingRepository = client;
        if (meetingRepository != null) {
            meetingRepository.release();
        }
        client = null;
    }

    public final void initialize(Context context) {
        NullChecks.checkParameterNotNull(context, "context");
        DateFormats.INSTANCE.init(context);
    }

    /**
     * Creates the repository on first use and returns the cached one after that.
     */
    public final MeetingRepository getClient(Context context) {
        NullChecks.checkParameterNotNull(context, "context");
        MeetingRepository repository = client;
        if (repository != null) {
            return repository;
        }
        RepoInMemory newRepository = new RepoInMemory(new RepoRemote(context, false, 2, null), null, 2, null);
        client = newRepository;
        return newRepository;
    }

    public final long syncServerTime(Context context) {
        NullChecks.checkParameterNotNull(context, "context");
        long serverTimeDiffFromPrefs = AppUtils.getServerTimeDiffFromPrefs(context);
        // -1 means no stored difference. It is logged and still returned, so callers must check
        // for -1.
        if (serverTimeDiffFromPrefs == -1) {
            Logger.error("updateServerTimeDiff failed");
        } else {
            Logger.info("updateServerTimeDiff: " + serverTimeDiffFromPrefs);
        }
        return serverTimeDiffFromPrefs;
    }

    public final ContactSearchPresenter createPresenter(ContactSearchView contactSearchView, List<AttendeeProvider> list) {
        NullChecks.checkParameterNotNull(contactSearchView, "view");
        NullChecks.checkParameterNotNull(list, "providers");
        return new AttendeeSearchPresenter(contactSearchView, list);
    }

    public final List<AttendeeProvider> createProviders(Context context) {
        NullChecks.checkParameterNotNull(context, "context");
        return ListUtils.listOf(new AttendeeProvider(context));
    }
}
