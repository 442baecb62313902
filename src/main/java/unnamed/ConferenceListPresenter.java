package unnamed;

import android.content.Context;

import com.welsanor.meetMe.R;

import java.util.List;

/**
 * Presenter of the list of conference rooms. It loads the rooms when the list starts and on a
 * pull to refresh, and hands a tapped room's number to its Listener.
 */
public final class ConferenceListPresenter implements ControlListener {
    public final Context context;
    public ConferenceView view;
    public final Listener listener;
    public boolean started;

    public ConferenceListPresenter(Context context, ConferenceView view, Listener listener) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.listener = listener;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        started = true;
        loadConferences();
    }

    /**
     * Pull to refresh.
     */
    @Override
    public void onStopped() {
        loadConferences();
    }

    /**
     * The list has stopped: results that arrive later are not shown.
     */
    @Override
    public void onClosed() {
        started = false;
    }

    /**
     * The list is gone.
     */
    @Override
    public void onReady() {
        started = false;
        view = null;
    }

    /**
     * A tapped room.
     */
    @Override
    public void onMessage(String conferenceNumber) {
        if (listener != null) {
            listener.showConferenceDetails(conferenceNumber);
        }
    }

    public void loadConferences() {
        if (view == null) {
            return;
        }
        view.setLoading(true);
        ConferenceManager.getInstance(context).loadConferences(new ConferenceManager.ConferenceListCallback() {
            @Override
            public void onSuccess(List<Conference> conferences) {
                if (view == null || !started) {
                    return;
                }
                view.setLoading(false);
                if (conferences.isEmpty()) {
                    view.showError(context.getString(R.string.no_conferences_available));
                } else {
                    view.showConferences(conferences);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (view == null || !started) {
                    return;
                }
                view.setLoading(false);
                view.showError(errorMessage);
            }
        });
    }

    public interface Listener {
        void showConferenceDetails(String conferenceNumber);
    }
}
