/*
 * Keeps the invite dialog's choices and turns them into a Participant sent through
 * ConferenceInviter. The view is bound in the constructor, start pushes the current choices to it,
 * and each toggle changes the state first and then redraws the view only while it is attached. The
 * server's answer arrives later through the callback: on success a toast is shown and the
 * conference is joined, and on failure the message goes to showError.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.welsanor.meetMe.R;

/**
 * Presenter of a meet-me room's invite dialog. It keeps the invitation's role, mute-on-join and
 * audio mode (AudioMode), fills in a number picked from the contacts, and sends the invitation
 * through ConferenceInviter.
 */
public final class InviteParticipantPresenterImpl implements InviteParticipantPresenter {
    public final Context context;
    public final InviteParticipantView view;
    public final String conferenceNumber;
    public final Listener listener;
    /**
     * Until toggled, the participant joins as a plain user, unmuted, able to listen and talk.
     */
    public boolean joinAsAdmin;
    public boolean muteWhenJoin;
    public int mode = AudioMode.LISTEN_AND_TALK;

    public InviteParticipantPresenterImpl(Context context, InviteParticipantView view, String conferenceNumber, Listener listener) {
        // The application context is kept because the invite callbacks can run after the dialog
        // has gone.
        this.context = context.getApplicationContext();
        this.view = view;
        this.conferenceNumber = conferenceNumber;
        this.listener = listener;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // This restores all three choices, including any changes made while the view was detached.
        view.setJoinAsAdmin(joinAsAdmin);
        view.setMuteWhenJoin(muteWhenJoin);
        view.updateMode(mode);
    }

    /**
     * Sends the invitation when a number is given; returns whether it was sent, so the dialog
     * closes only then.
     */
    @Override
    public boolean sendInvitation(TextInputValidator items) {
        // A true result from validate stops the send and keeps the dialog open.
        if (items.validate()) {
            return false;
        }
        // AudioMode.LISTEN maps to Listen, TALK to Talk, and any other value to ListenAndTalk.
        Participant.JoinOption joinOption = mode == AudioMode.LISTEN ? Participant.JoinOption.Listen
                : mode == AudioMode.TALK ? Participant.JoinOption.Talk : Participant.JoinOption.ListenAndTalk;
        Participant participant = new Participant(conferenceNumber, null, items.getText(), null, null, 0L, muteWhenJoin,
                joinAsAdmin ? Participant.JoinRole.Admin : Participant.JoinRole.User, joinOption);
        ConferenceInviter.INSTANCE.inviteParticipant(context, conferenceNumber, participant, new ConferenceInviter.InviteCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, R.string.meetme_invite_sent, Toast.LENGTH_SHORT).show();
                ConferenceManager.getInstance(context).joinConference(conferenceNumber, null);
            }

            @Override
            public void onError(String message) {
                showError(message);
            }
        });
        // True means only that the request was handed to ConferenceInviter; a server failure shows
        // up later as a toast.
        return true;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        if (view.isAttached()) {
            view.updateMode(mode);
        }
    }

    @Override
    public void showError(String error) {
        // Null or empty messages show nothing.
        if (error != null && error.length() > 0) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void switchJoinAsAdmin() {
        joinAsAdmin = !joinAsAdmin;
        if (view.isAttached()) {
            view.setJoinAsAdmin(joinAsAdmin);
        }
    }

    @Override
    public void chooseContact() {
        // Without a listener, choosing a contact does nothing.
        if (listener != null) {
            listener.pickContact();
        }
    }

    @Override
    public void switchMuteWhenJoin() {
        muteWhenJoin = !muteWhenJoin;
        if (view.isAttached()) {
            view.setMuteWhenJoin(muteWhenJoin);
        }
    }

    @Override
    public void useNumber(String number) {
        // This only fills the number field; sendInvitation reads the number from its input, not
        // from here.
        view.setNumber(number);
    }

    /**
     * The screen that opens the contact picker for the invitation.
     */
    public interface Listener {
        void pickContact();
    }
}
