package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * The step rows of a status list tab: the steps of every status, one after the other. A click on
 * a row goes to the presenter with its status, step and place.
 */
public class PlanItemList extends RecyclerView.Adapter<StepsAdapter.StepHolder> {
    public final Context context;
    public final List<PeriodItem> items;
    public final MessageListView presenter;

    public PlanItemList(Context context, List<PeriodItem> items, MessageListView presenter) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
    }

    @Override
    public StepsAdapter.StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StepsAdapter.StepHolder(LayoutInflater.from(context).inflate(R.layout.adapter_step, parent, false));
    }

    @Override
    public void onBindViewHolder(StepsAdapter.StepHolder holder, int position) {
        final PeriodItem item = items.get(position);
        holder.text.setText(StepsAdapter.describe(context, item.step));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemChanged(item.status, item.step, item.index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One step of a status, at its place in the status's step list.
     */
    public static class PeriodItem {
        public final CallItem status;
        public final CallStep step;
        public final int index;

        public PeriodItem(CallItem status, CallStep step, int index) {
            this.status = status;
            this.step = step;
            this.index = index;
        }
    }
}
