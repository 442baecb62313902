package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * The status list tab: the step rows of a PlanItemList with a header row before the steps of each
 * status. A click on a header opens the status, its "add step" button adds a step to it.
 */
public class PlanGroupList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;

    public final Context context;
    public final PlanItemList items;
    public final MessageListView presenter;
    /**
     * The header rows by their position in this list.
     */
    public final SparseArray<PlanGroup> headers = new SparseArray<>();

    public PlanGroupList(Context context, PlanItemList items, List<PlanGroup> groups, MessageListView presenter) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
        // Each header before a group moves the rows after it down by one.
        for (int i = 0; i < groups.size(); i++) {
            headers.put(groups.get(i).firstPosition + i, groups.get(i));
        }
    }

    /**
     * @return the position in the PlanItemList of the step row at this position.
     */
    public final int toItemPosition(int position) {
        int headersBefore = 0;
        for (int i = 0; i < headers.size() && headers.keyAt(i) <= position; i++) {
            headersBefore++;
        }
        return position - headersBefore;
    }

    @Override
    public int getItemViewType(int position) {
        return headers.get(position) != null ? TYPE_HEADER : items.getItemViewType(toItemPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.adapter_status_header, parent, false));
        }
        return items.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlanGroup group = headers.get(position);
        if (group == null) {
            items.onBindViewHolder((StepsAdapter.StepHolder) holder, toItemPosition(position));
            return;
        }
        GroupHolder groupHolder = (GroupHolder) holder;
        groupHolder.name.setText(group.status.getName());
        groupHolder.description.setText(group.status.getDescription());
        groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemAdded(group.status);
            }
        });
        groupHolder.addStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemRemoved(group.status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.getItemCount() + headers.size();
    }

    /**
     * A status, and the position in the PlanItemList of its first step.
     */
    public static class PlanGroup {
        public final int firstPosition;
        public final CallItem status;

        public PlanGroup(int firstPosition, CallItem status) {
            this.firstPosition = firstPosition;
            this.status = status;
        }
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView description;
        public final View addStep;

        public GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvStatusName);
            description = itemView.findViewById(R.id.tvStatusDescription);
            addStep = itemView.findViewById(R.id.btnAddStep);
        }
    }
}
