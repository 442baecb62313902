/*
 * Fills a list with one row per group participant. getCount and getItem read the occupants list
 * and return zero or null when it is empty or the position is past its end. getView inflates a row
 * once, keeps its child views in a ViewHolder tag, then binds the server label, name, avatar and
 * admin marker. Touches on the name and avatar are passed to the row, and row clicks go to the
 * detail activity through a weak reference.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsanor.messaging.R;
import com.welsanor.messaging.activities.FrsipGroupDetailPageActivity;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupOccupantAdapter extends ArrayAdapter<Participant2> {
    public Activity activity;
    public ArrayList<Participant2> occupants;
    public LayoutInflater inflater;
    /**
     * Only row clicks use this weak reference; the other members use the strong activity field.
     */
    public WeakReference<FrsipGroupDetailPageActivity> activityRef;

    public GroupOccupantAdapter(FrsipGroupDetailPageActivity activity,
                                ArrayList<Participant2> occupants) {
        // The resource id 0 passed to the superclass is not used for inflation, because getView is
        // overridden and rows come from occupants, not from the superclass's own list.
        super(activity, 0);
        this.activityRef = new WeakReference<FrsipGroupDetailPageActivity>(activity);

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.occupants = occupants;
    }

    @Override
    public int getCount() {
        // A list that StringUtils.isNotEmpty rejects reports zero rows.
        return StringUtils.isNotEmpty(occupants) ? occupants.size() : 0;
    }

    /**
     * Caches each row's child views so a recycled row is bound without new findViewById lookups.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView server;
        public ImageView avatar;
        public View ownerIndicator;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Participant2 occupant = getItem(position);

        // A row is inflated only when no recycled view is given. Its holder is stored as the tag
        // because the binding below reads it back with getTag.
        if (convertView == null) {
            convertView =
                    inflater.inflate(R.layout.group_occupant_list_item, null);
            ViewHolder newHolder = new ViewHolder();
            newHolder.name = (TextView) convertView.findViewById(R.id.contact_name);
            newHolder.server = (TextView) convertView.findViewById(R.id.tvServer);
            newHolder.avatar = (ImageView) convertView.findViewById(R.id.contact_pic);
            convertView.findViewById(R.id.deleteModeIndicator);
            newHolder.ownerIndicator = convertView.findViewById(R.id.ownerIndicator);
            convertView.setTag(newHolder);
        }

        // For a null occupant, the row is returned as inflated or recycled, without binding.
        if (occupant != null && convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // The server line is shown only for cross-site occupants, formatted with the on_server
            // string and the occupant's server name.
            if (occupant.isCrossSite(getContext())) {
                holder.server.setVisibility(View.VISIBLE);
                holder.server.setText(getContext().getString(R.string.on_server, occupant.getServerName()));
            } else {
                holder.server.setVisibility(View.GONE);
            }

            // The name is chosen in this order: the "you" string for the current user, store
            // resolution for cross-site occupants, and the application's resolveAddress for
            // everyone else.
            if (occupant.isMySelf(activity)) {
                holder.name.setText(R.string.you);
            } else if (occupant.isCrossSite(getContext())) {
                // The name is cleared before the store call so a recycled row does not keep the
                // previous name. The callback writes the string it is given into that view.
                holder.name.setText("");
                CrosssiteContactStore.Companion.resolveDisplayName(getContext(), occupant.getUser(), DomainManager.Companion.getDomainValue(getContext(), occupant.getServerName()), new CrosssiteContactStore.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        holder.name.setText(error);
                    }
                });

            } else {
                holder.name.setText(((MessagingApplication) activity.getApplication())
                        .resolveAddress(occupant.getUser()));
            }

            // New forwarders are made on every bind. Each passes touch events to the row view, so
            // touches on the name and avatar act on the whole row.
            holder.name.setOnTouchListener(new TouchForwarder(convertView));
            holder.avatar.setOnTouchListener(new TouchForwarder(convertView));
            AvatarLoader.load(
                    getContext(),
                    holder.avatar,
                    occupant.isCrossSite(getContext()) ? occupant.getQualifiedUsername(getContext()) : occupant.getUser(),
                    false);
            if (occupant.isAdmin()) {
                holder.ownerIndicator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the indicator's layout space for non-admin rows.
                holder.ownerIndicator.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time and sent with a null view, a null
                    // parent and id 0.
                    activityRef.get().onItemClick(null, null, position, 0);
                }
            });
        }

        return convertView;
    }

    @Override
    public Participant2 getItem(int position) {
        // Out-of-range positions and an empty list give null, which getView's null check skips.
        return StringUtils.isNotEmpty(occupants) && position < occupants.size() ?
                occupants.get(position) : null;
    }

    /**
     * Passes a touch event to the stored view's onTouchEvent and returns its result. A null target
     * returns false, leaving the event unconsumed.
     */
    public class TouchForwarder implements View.OnTouchListener {
        public View v;

        public TouchForwarder(View v) {
            this.v = v;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return v != null && v.onTouchEvent(motionEvent);
        }
    }
}
