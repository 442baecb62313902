/*
 * Fills a list with one row per multicast group, showing its name, last voice date, unread count,
 * a type icon and a voice-state indicator, all read from VoiceQueueHelper by group id. getView
 * reuses recycled rows through a ViewHolder kept as the view's tag, and highlights the row at
 * selectedPosition. Tapping a row's voice-status icon moves the service's voice queue forward to
 * that group, marks it active and asks the listener to refresh. A two-second guard, kept per
 * username in default shared preferences, limits how often this can happen.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.pushtotalk.services.PushToTalkService;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * This adapter is used to populate the listView with the group name,
 * timestamp of the last voice, unread count and group type
 *
 */

public class MulticastAdapter extends ArrayAdapter<MulticastGroup> {
    public Context context;
    /**
     * The same list given to the ArrayAdapter; the tap handler calls items.get(position) at tap
     * time, so it sees later changes to the list.
     */
    public List<MulticastGroup> items;
    public int itemLayout;
    public LayoutInflater inflater;
    public MulticastGroup.GroupClickListener listener;
    public PushToTalkService service;
    /**
     * Index of the row drawn with the pressed background and a visible mic icon; a value matching
     * no position highlights no row.
     */
    public int selectedPosition;

    public MulticastAdapter(Context context, PushToTalkService service,
            int itemLayout, List<MulticastGroup> items, int selectedPosition,
            MulticastGroup.GroupClickListener listener) {
        super(context, itemLayout, items);
        this.context = context;
        this.service = service;
        this.items = items;
        this.itemLayout = itemLayout;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View current, ViewGroup parent) {
        MulticastGroup item = items.get(position);
        ViewHolder holder;
        View view = current;

        // A recycled row already carries the ViewHolder set below as its tag, so findViewById runs
        // only for newly inflated rows.
        if (current == null) {
            holder = new ViewHolder();

            view = inflater.inflate(itemLayout, null);
            holder.parentView = (RelativeLayout) view
                    .findViewById(R.id.rlMulticastParentView);
            holder.micIcon = (ImageView) view.findViewById(R.id.ivMic);

            holder.icon = (ImageView) view.findViewById(R.id.ivIcon);

            holder.groupName = (TextView) view
                    .findViewById(R.id.tvGroupName);

            holder.speaking = (TextView) view
                    .findViewById(R.id.tvSpeaking);

            holder.lastVoiceDate = (TextView) view
                    .findViewById(R.id.tvlastVoiceReceivedDate);

            holder.unreadCount = (TextView) view
                    .findViewById(R.id.tvUnreadCount);

            holder.voiceStatus = (ImageView) view.findViewById(R.id.tvVoiceStatus);
            holder.voiceStatus.setTag(false);

            LinearLayout lllastVoiceReceivedDate = (LinearLayout) view
                    .findViewById(R.id.lllastVoiceReceivedDate);

            view.setTag(holder);

        }

        if (!item.equals(null)) {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
                if (selectedPosition == position) {
                    holder.parentView
                            .setBackgroundResource(R.drawable.multicast_child_background_pressed);
                    holder.micIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.parentView
                            .setBackgroundResource(R.drawable.multicast_child_background);
                    holder.micIcon.setVisibility(View.INVISIBLE);
                }

                holder.groupName.setText(item.getName());

                holder.lastVoiceDate.setText(VoiceQueueHelper.getLastVoiceDate(context,
                        item.getId()));
                int unreadCount = VoiceQueueHelper.getUnreadCount(context,
                        item.getId());

                // With no unread voices, the date is black and the counter is hidden; otherwise
                // the date takes the missed-call color and the counter shows the number.
                if (unreadCount == 0) {
                    holder.lastVoiceDate.setTextColor(context.getResources()
                            .getColor(android.R.color.black));
                    holder.unreadCount.setVisibility(View.GONE);
                } else {
                    holder.lastVoiceDate.setTextColor(context.getResources()
                            .getColor(R.color.missed_calls_background));
                    holder.unreadCount
                    .setText(VoiceQueueHelper.getUnreadCount(context,
                            item.getId()) + "");
                    holder.unreadCount.setVisibility(View.VISIBLE);
                }

                // Chooses the icon by group kind; any kind other than the two tested falls back to
                // the internet icon.
                if (item.getType() == MulticastType.MulticastKind.POLYCOM_MULTICAST) {
                    holder.icon.setImageResource(R.drawable.ic_inteam_multicast);
                } else if (item.getType() == MulticastType.MulticastKind.SECURE_MULTICAST) {

                    holder.icon
                    .setImageResource(R.drawable.ic_inteam_secure_multicast);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_inteam_internet);
                }

                updateVoiceIndicator(getContext(), service, holder.voiceStatus,
                        holder.groupName, holder.speaking, item.getId());

                // A new listener is set on every bind, replacing the one from the row's previous
                // item, and the final position ties it to this row.
                holder.voiceStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("position you are clicking is "
                                + position, new Object[0]);
                        BlockingQueue<String> queue = service.getVoiceQueue();
                        // Taps do nothing when the queue is empty, when this group has nothing
                        // queued, or when it is already at the head; only a group waiting behind
                        // others can be jumped to.
                        if (queue.isEmpty()) {
                            return;
                        }
                        // check if group is not in queue
                        if (queue.contains(items.get(position).getId()) == false) {
                            return;
                        }
                        if (queue.peek().equals(
                                items.get(position).getId())) {
                            // the user is trying to click the current
                            // group
                            return;
                        }
                        Logger.log("continue", new Object[0]);

                        // check for last interaction, no interaction within 2
                        // seconds
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        // The stamp key includes the username, so each profile has its own stamp,
                        // and the default 0 lets the first tap through. With the last move at
                        // 10,000 ms, a tap at 11,500 (1,500 ms later) is dropped and a tap at
                        // 12,500 goes ahead.
                        long lastTimeStamp = prefs.getLong(ProfileStore
                                .getUsername(getContext())
                                + ":talkfragment:multicastadapter:lastClickedTimeStamp", 0);
                        long thisTimeStamp = System.currentTimeMillis();
                        if (thisTimeStamp - lastTimeStamp <= 2000) {
                            return;
                        }

                        // start draining all things before this item
                        Logger.log("draining to "
                                + items.get(position).getName(), new Object[0]);
                        // Removes as many head entries as the group's index, so the group becomes
                        // the head. For queue A, B, C and a tap on C, index 2 drains A and B into
                        // a list that is thrown away.
                        queue.drainTo(
                                new ArrayList<String>(),
                                Arrays.asList(queue.toArray()).indexOf(
                                        items.get(position).getId()));
                        Logger.log("successfully drained", new Object[0]);
                        // Sets the new head's state to 2, the active value read by
                        // updateVoiceIndicator.
                        VoiceQueueHelper.setVoiceState(getContext(), queue.peek()
                                .toString(), 2);
                        if (listener != null) {
                            listener.refreshGroupViews();
                        }
                        // update the last clicked timestamp
                        SharedPreferences prefs2 = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        long thisTimeStamp2 = System.currentTimeMillis();
                        // The stamp is written only after a successful move, so ignored taps do
                        // not extend the two-second window; commit writes synchronously.
                        prefs2.edit()
                                .putLong(
                                        ProfileStore.getUsername(getContext())
                                        + ":talkfragment:multicastadapter:lastClickedTimeStamp",
                                        thisTimeStamp2).commit();

                    }

                });
            }
        }
        return view;
    }

    /**
     * Sets the indicator background, group name color and speaker text for voice states 0, 1 and
     * 2. Any other nonzero state looks up the speaker but leaves the views unchanged.
     */
    public static void updateVoiceIndicator(Context context,
            PushToTalkService service, ImageView indicator,
            TextView groupNameView, TextView speakingView, String groupId) {
        // 0: no voice, 1: waiting in queue, 2: active
        int state = VoiceQueueHelper.getVoiceState(context, groupId);
        switch (state) {
        case 0:
            indicator
            .setBackgroundDrawable(context
                    .getResources()
                    .getDrawable(R.drawable.ic_voice_indicator_none));
            groupNameView.setTextColor(context.getResources().getColor(
                    android.R.color.black));
            speakingView.setText("");
            break;
        default:
            String speaker;
            // Without a service, the speaker line shows the literal text Someone.
            if (service != null) {
                speaker = service.getGroupName(groupId);
            } else {
                speaker = "Someone";
            }
            switch (state) {
            case 1:
                indicator.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_voice_indicator_in_queue));
                groupNameView.setTextColor(context.getResources().getColor(
                        R.color.multicast_in_queue));
                speakingView.setText(speaker);
                break;
            case 2:
                indicator
                .setBackgroundDrawable(context
                        .getResources()
                        .getDrawable(R.drawable.voice_indicator_active_animation));
                // Reads the background back and starts it, which relies on the active indicator
                // resource being an AnimationDrawable; without the start call the active indicator
                // would not animate.
                AnimationDrawable animation = (AnimationDrawable) indicator
                        .getBackground();
                animation.start();
                groupNameView.setTextColor(context.getResources().getColor(
                        R.color.multicast_active));
                speakingView.setText(speaker);
                break;
            }

        }
    }

    /**
     * Holds the views of a list row so they can be filled according to the
     * item.
     *
     */
    public static class ViewHolder {

        public RelativeLayout parentView;
        // shown when the row is selected
        public ImageView micIcon;
        public ImageView icon;
        public TextView groupName;
        public TextView speaking;
        public TextView lastVoiceDate;
        public TextView unreadCount;
        public ImageView voiceStatus;
    }

    /**
     * Does not call notifyDataSetChanged; a row shows the new highlight only when getView runs for
     * it again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
