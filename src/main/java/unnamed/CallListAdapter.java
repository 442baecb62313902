/*
 * Binds each call in a list to a card row of a RecyclerView, showing the remote party's name,
 * address, avatar and a status timer, with buttons for hold, transfer, merge, end, answer and
 * decline. onBindViewHolder fills the text, hold icon, timer and avatar, then calls
 * updateCallOptions, updateCallViews, applyCardHighlight and updateMergeButton in turn. Those read
 * the shared core and currentCall fields to decide which controls are enabled and which card is
 * highlighted. Each CallViewHolder routes its clicks to the shared listener with only the adapter
 * position, so the listener must look the call up in the same list. Subclasses supply avatar
 * loading through loadAvatar.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.call.R;

import java.util.Collections;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Displays a list of calls in a recycle view layout.
 */
public abstract class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.CallViewHolder> {
    /**
     * Rows in display order; getItemCount and onBindViewHolder index into it, so RecyclerView must
     * be notified whenever its contents change. It starts empty, but the constructor replaces it
     * with the caller's list as passed.
     */
    public List<LinphoneCall> calls = Collections.emptyList();
    public Context context;
    public LayoutInflater inflater;
    public CallsListFragment.CallOptionsListener listener;
    public LinphoneCore core;
    /**
     * Compared by reference with each row's call to choose the highlighted card and to gate the
     * merge button; assigning it alone does not redraw rows already bound.
     */
    public LinphoneCall currentCall;

    /**
     * The inflater is built once here from the context and reused for every row.
     */
    public CallListAdapter(Context context, List<LinphoneCall> calls, LinphoneCore core,
                           LinphoneCall currentCall, CallsListFragment.CallOptionsListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.calls = calls;
        this.core = core;
        this.currentCall = currentCall;
        this.listener = listener;
    }

    /**
     * Shows the transfer line when the call manager records a peer for this call's id. Enables the
     * transfer button only when there is no such peer and the call is active; disabled buttons get
     * the disabled text tint, enabled ones black.
     */
    public final void updateCallViews(@NonNull CallViewHolder holder, @NonNull LinphoneCall call) {
        String callId = call.getCallLog().getCallId();
        if (CallManager.getInstance().hasPeer(callId)) {
            holder.transferText.setVisibility(View.VISIBLE);
            // The peer is stored as "from:<address>" or "to:<address>"
            String peer = CallManager.getInstance().getPeer(callId);
            // A peer containing from: names the call being transferred into this one, and anything
            // else is read as the to: form. Stripping the prefix leaves the id passed to
            // findCallById, e.g. from:abc looks up call abc.
            if (peer.contains("from:")) {
                LinphoneCall peerCall = CallUtils.findCallById(core,
                        peer.replace("from:", ""));
                holder.transferText.setText(context.getString(R.string.transferring_from,
                        CallManager.getRemoteDisplayName(context, peerCall)));
            } else {
                LinphoneCall peerCall = CallUtils.findCallById(core,
                        peer.replace("to:", ""));
                holder.transferText.setText(context.getString(R.string.transferring_to,
                        CallManager.getRemoteDisplayName(context, peerCall)));
            }
        } else {
            holder.transferText.setVisibility(View.GONE);
        }
        // A call already in a transfer, or one that is not active, cannot start another.
        if (CallManager.getInstance().hasPeer(callId) || !CallManager.isActive(call)) {
            holder.transferButton.setEnabled(false);
            AppUtils.tintDrawable(holder.transferIcon.getDrawable(), ContextCompat.getColor(context, R.color.text_button_disabled));
        } else {
            holder.transferButton.setEnabled(true);
            AppUtils.tintDrawable(holder.transferIcon.getDrawable(), ContextCompat.getColor(context, android.R.color.black));
        }
        // Reference equality: the current call gets elevation 50 on a pale green card, every other
        // call elevation 5 on a white card.
        if (call == currentCall) {
            ViewUtils2.setElevationDp(holder.itemView, 50.0F);
            ((CardView)holder.itemView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.pale_green));
        } else {
            ViewUtils2.setElevationDp(holder.itemView, 5.0F);
            ((CardView)holder.itemView).setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while passing parent still
        // lets the row root's layout params apply.
        View callView = inflater.inflate(R.layout.adapter_more_calls, parent, false);
        return new CallViewHolder(callView);
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {
        LinphoneCall call = calls.get(position);

        holder.titleText.setText(CallManager.getRemoteDisplayName(context, call));

        String subtitle = call.getRemoteAddress().asStringUriOnly();
        subtitle = call.getRemoteAddress().getUserName();

        // Domains are compared with case-sensitive String.equals, so a domain differing only in
        // letter case from the stored host falls through to formatAddress.
        if (call.getRemoteAddress().getDomain().equals(ProfileStore.getHost(context)) ||
                call.getRemoteAddress().getDomain().equals(ProfileStore.getBackupHost(context)) ||
                AppUtils.isValidIpv4(call.getRemoteAddress().getDomain())) {
            // Own server or plain IP: the user name alone is shown
        } else {
            subtitle = CallUtils.formatAddress(call.getRemoteAddress());
        }
        holder.subtitleText.setText(subtitle);

        // For a conference name the subtitle line is removed from the layout rather than left
        // empty.
        if (CallManager.isConferenceName(subtitle))
            holder.subtitleText.setVisibility(View.GONE);
        else
            holder.subtitleText.setVisibility(View.VISIBLE);

        // A call that isPausedInCall reports as paused shows the resume icon; every other call
        // shows the hold icon.
        holder.holdIcon.setImageResource(CallManager.isPausedInCall(core, call) ? R.drawable.ic_more_resume : R.drawable.ic_more_hold);

        updateTimer(holder.callStatus, call);

        // Avatar sources are tried in order: a picture URI found for the remote address, then a
        // contact entry with a non-empty imUser handed to loadAvatar, else the unknown
        // placeholder.
        Uri uri = CallUtils.findPictureUri(context, call.getRemoteAddress(), context.getContentResolver());

        // A new ContactDatabase is created on every bind, and the lookup key is the remote user
        // name.
        ContactDatabase db = new ContactDatabase(context);

        ContactDatabase contactDatabase = db.findByImUser(call.getRemoteAddress().getUserName());

        if (uri != null) {
            CallUtils.loadPicture(context, holder.avatar, Uri.parse(uri.toString()), R.drawable.unknown_small);
        } else if (contactDatabase != null && contactDatabase.imUser != null && !contactDatabase.imUser.isEmpty()) {
            loadAvatar(context, holder.avatar,
                    contactDatabase.imUser,
                    R.drawable.incoming_call_icon, false);
        } else {
            holder.avatar.setImageResource(R.drawable.unknown_small);
        }

        // updateCallViews and applyCardHighlight both set elevation and background;
        // applyCardHighlight runs later, so its result is what the card keeps.
        updateCallOptions(holder, call);
        updateCallViews(holder, call);
        applyCardHighlight(holder.itemView, call);
        updateMergeButton(holder, call);
    }

    /**
     * With server-side conferencing, merge is disabled only for the current call while no call is
     * paused. Otherwise it is disabled for the current call when getActiveCalls returns none, or
     * for any call isSecure accepts, since && binds tighter than ||: a secure row that is not
     * current is still disabled.
     */
    public final void updateMergeButton(@NonNull CallViewHolder holder, @NonNull LinphoneCall call) {
        boolean shouldDisable = AppUtils.isServerSideConferenceEnabled(context) ?
                call == currentCall && CallUtils.pausedCalls(core).size() == 0 :
                call == currentCall && CallUtils.getActiveCalls(core).size() == 0 ||
                        CallUtils.isSecure(call);
        if (shouldDisable) {
            holder.mergeButton.setEnabled(false);
            AppUtils.tintDrawable(holder.mergeIcon.getDrawable(), ContextCompat.getColor(context, R.color.text_button_disabled));
        } else {
            holder.mergeButton.setEnabled(true);
            AppUtils.tintDrawable(holder.mergeIcon.getDrawable(), ContextCompat.getColor(context, android.R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

    /**
     * The row root must be a CardView, or the cast throws ClassCastException.
     */
    public final void applyCardHighlight(@NonNull View cardView, @NonNull LinphoneCall call) {
        if (call == currentCall) {
            ViewUtils2.setElevationDp(cardView, 50.0F);
            ((CardView)cardView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.pale_green));
        } else {
            ViewUtils2.setElevationDp(cardView, 5.0F);
            ((CardView)cardView).setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }

    /**
     * Only a call in IncomingReceived shows answer and decline; every other state, ended ones
     * included, shows the regular option row, so the two rows are never visible together.
     */
    public final void updateCallOptions(@NonNull CallViewHolder holder, @NonNull LinphoneCall call) {
        if (call.getState() == LinphoneCall.State.IncomingReceived) {
            holder.incomingCallOptions.setVisibility(View.VISIBLE);
            holder.callOptions.setVisibility(View.GONE);
        } else {
            holder.incomingCallOptions.setVisibility(View.GONE);
            holder.callOptions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order and the first match wins. Only an active call runs the chronometer;
     * every other matched state stops it and shows fixed text. A call matching none is left
     * untouched, so a recycled row can keep the previous call's display.
     */
    public final void updateTimer(@NonNull Chronometer chronometer, @NonNull LinphoneCall call) {
        if (CallManager.isOutgoing(call)) {
            chronometer.stop();
            chronometer.setText(R.string.calling);
        } else if (CallManager.isIncoming(call)) {
            chronometer.stop();
            chronometer.setText(R.string.call_incoming_state);
        } else if (CallManager.isConnected(call)) {
            chronometer.stop();
            chronometer.setText(R.string.notification_connecting);
        } else if (CallManager.isActive(call)) {
            // The multiply by 1000 treats getDuration as seconds; backdating the base makes the
            // chronometer count from the call's start, e.g. 90 gives a base 90000 ms before now
            // and a display of 01:30.
            int duration = call.getDuration();
            chronometer.setBase(SystemClock.elapsedRealtime() - duration * 1000);
            chronometer.start();
        } else if (CallManager.isEnded(call)) {
            chronometer.stop();
            chronometer.setText(R.string.call_ended);
        }
    }

    /**
     * Called from onBindViewHolder with the contact's imUser as remoteName, incoming_call_icon as
     * the default and isGroup false.
     */
    public abstract void loadAvatar(Context context, ImageView avatarImageView, String remoteName,
                                    int defaultIcon, boolean isGroup);

    /**
     * Non-static inner class, so its click handlers read the adapter's listener field at click
     * time and a listener assigned later still takes effect.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView subtitleText;
        public TextView transferText;
        public LinearLayout callOptions;
        public LinearLayout incomingCallOptions;
        public FrameLayout holdButton;
        public FrameLayout transferButton;
        public FrameLayout mergeButton;
        public FrameLayout endCallButton;

        public Chronometer callStatus;
        public ImageView holdIcon;
        public ImageView transferIcon;
        public ImageView mergeIcon;
        public ImageView avatar;

        public Button answerButton;
        public Button declineButton;

        /**
         * Child views are looked up once per inflated row. The clickable ones must exist in
         * adapter_more_calls, since setOnClickListener on a missing view throws
         * NullPointerException.
         */
        public CallViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            subtitleText = itemView.findViewById(R.id.tvSubTitle);
            transferText = itemView.findViewById(R.id.tvTransfer);
            callOptions = itemView.findViewById(R.id.llCallOptions);
            incomingCallOptions = itemView.findViewById(R.id.llIncomingCallOptions);
            holdButton = itemView.findViewById(R.id.flHold);
            transferButton = itemView.findViewById(R.id.flTransfer);
            mergeButton = itemView.findViewById(R.id.flMerge);
            endCallButton = itemView.findViewById(R.id.flEndCall);
            callStatus = itemView.findViewById(R.id.cStatus);
            holdIcon = itemView.findViewById(R.id.ivHold);
            transferIcon = itemView.findViewById(R.id.ivTransfer);
            mergeIcon = itemView.findViewById(R.id.ivMerge);
            avatar = itemView.findViewById(R.id.ivAvatar);
            answerButton = itemView.findViewById(R.id.btnAnswer);
            declineButton = itemView.findViewById(R.id.btnDecline);

            // Each handler does nothing when listener is null. Otherwise it passes
            // getAdapterPosition, which is NO_POSITION (-1) while the row is being removed or
            // during a pending adapter update, and the listener receives that value as is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onCallClicked(getAdapterPosition());
                }
            });
            holdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onHoldClicked(getAdapterPosition());
                }
            });
            transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTransferClicked(getAdapterPosition());
                }
            });
            mergeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMergeClicked(getAdapterPosition());
                }
            });
            endCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEndCallClicked(getAdapterPosition());
                }
            });
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAnswerClicked(getAdapterPosition());
                }
            });
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDeclineClicked(getAdapterPosition());
                }
            });
        }
    }
}
