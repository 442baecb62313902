package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * Rows of time periods: each shows the period's name and its description. A click on a row goes
 * to the listener, which finds the row from the view's position.
 */
public class TimePeriodAdapter extends RecyclerView.Adapter<TimePeriodAdapter.ViewHolder> {

    public final Context context;
    public final int layoutId;
    public final List<CallLogRow> rows;
    public final View.OnClickListener listener;

    public TimePeriodAdapter(Context context, int layoutId, List<CallLogRow> rows, View.OnClickListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.rows = rows;
        this.listener = listener;
    }

    public CallLogRow getRow(int position) {
        return rows.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.setOnClickListener(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CallLogRow row = rows.get(position);
        holder.nameText.setText(row.getName());
        holder.descriptionText.setText(row.getPeriod().getDescription(context));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvTimePeriodName);
            descriptionText = view.findViewById(R.id.tvTimePeriodDescription);
        }
    }

    /**
     * One period; id names the time slot it belongs to (null when the list holds one slot's
     * periods), position is the row the list scrolls to.
     */
    public static class CallLogRow {
        public final String id;
        public final TimePeriod period;
        public final int position;

        public CallLogRow(String id, TimePeriod period, int position) {
            this.id = id;
            this.period = period;
            this.position = position;
        }

        public String getId() {
            return id;
        }

        public TimePeriod getPeriod() {
            return period;
        }

        public String getName() {
            return period.getTitle();
        }

        public String getDescription() {
            return period.getDescription();
        }

        public int getPosition() {
            return position;
        }
    }
}
