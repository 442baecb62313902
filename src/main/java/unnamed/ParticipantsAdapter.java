/*
 * Turns the caller's list of Participant objects into rows and keeps no selection state of its
 * own: whether a row is selected, whether selection mode is on, and what taps, long presses and
 * swipes do are all asked of or handed to the listener. The list is held by reference, so the
 * caller changes it and then notifies the adapter. A swipe reaches onItemSwiped and ends in the
 * same onDeleteParticipant call as a plain tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.meetMe.R;

import java.util.ArrayList;

/**
 * Rows of a meet-me room's participants: name, number, admin and muted marks. A long press starts
 * the selection (onItemClicked); while selecting, a tap selects or deselects the row; otherwise a
 * tap is the row's direct action (onDeleteParticipant), which the presenter takes as switching
 * the participant's mute state, and so is a swipe where one is enabled.
 */
public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder> {
    public final Context context;
    public final ArrayList<Participant> participants;
    public final ParticipantsAdapterListener listener;
    /**
     * Color int painted behind selected rows; other rows get a transparent background.
     */
    public final int selectedColor;

    public ParticipantsAdapter(Context context, ArrayList<Participant> participants, ParticipantsAdapterListener listener, int selectedColor) {
        this.context = context;
        this.participants = participants;
        this.listener = listener;
        this.selectedColor = selectedColor;
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_participant, parent, false);
        return new ParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        Participant participant = participants.get(position);
        String name = participant.callerIdName;
        // An empty or null caller-id name falls back to the number, so such a row shows the number
        // in both text views.
        holder.nameView.setText(name != null && name.length() > 0 ? name : participant.number);
        holder.numberView.setText(participant.number);
        // Both marks are set to visible or gone on every bind, because recycled holders would
        // otherwise keep the previous participant's marks.
        holder.adminView.setVisibility(participant.joinAs == Participant.JoinRole.Admin ? View.VISIBLE : View.GONE);
        holder.mutedView.setVisibility(participant.muted ? View.VISIBLE : View.GONE);
        // Selection is read from the listener on each bind, so after the selection changes the
        // caller must notify the adapter for the highlight to follow.
        holder.itemView.setBackgroundColor(listener.isParticipantSelected(position) ? selectedColor : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    public void onItemSwiped(int position) {
        listener.onDeleteParticipant(position);
    }

    public class ParticipantViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView numberView;
        public final ImageView adminView;
        public final ImageView mutedView;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            numberView = itemView.findViewById(R.id.tvNumber);
            adminView = itemView.findViewById(R.id.ivAdmin);
            mutedView = itemView.findViewById(R.id.ivMuted);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the list is changing and the row has no position yet, this is
                    // NO_POSITION (-1), and using it would index the list out of range.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (listener.isLongPressSelection()) {
                        listener.onToggleParticipantSelection(position);
                    } else {
                        listener.onDeleteParticipant(position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    // Returning false during selection leaves the long press unhandled, so Android
                    // then treats the release as a click and the row is toggled like a tap.
                    if (position == RecyclerView.NO_POSITION || listener.isLongPressSelection()) {
                        return false;
                    }
                    // The long-pressed row's position goes to onItemClicked; returning true
                    // consumes the press, so no click follows.
                    listener.onItemClicked(position);
                    return true;
                }
            });
        }
    }

    /**
     * Every int passed here is an adapter position into the participants list.
     */
    public interface ParticipantsAdapterListener {
        void onDeleteParticipant(int position);

        boolean isParticipantSelected(int position);

        void onToggleParticipantSelection(int position);

        void onItemClicked(int id);

        boolean isLongPressSelection();
    }
}
