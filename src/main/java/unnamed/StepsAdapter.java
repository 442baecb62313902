/*
 * Lists a status tab's steps in a RecyclerView, one text row each, with the list's last entry
 * standing for the "add step" row rather than a real step. Each row gets the same click listener,
 * so the caller tells rows apart by their view or position. describe turns a step into its row
 * text from string resources.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one tab of the status editor, one row each, and last the "add step" row.
 */
public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.StepHolder> {
    public final Context context;
    public final List<CallStep> steps;
    public final View.OnClickListener listener;

    /**
     * @param steps the steps, then one more entry for the "add step" row.
     */
    public StepsAdapter(Context context, List<CallStep> steps, View.OnClickListener listener) {
        this.context = context;
        this.steps = steps;
        this.listener = listener;
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_step, parent, false);
        // One listener for every row, set when the row is created; binding does not change it.
        view.setOnClickListener(listener);
        return new StepHolder(view);
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        // The last entry of steps is never described and shows the add label instead, so the list
        // must hold that extra entry.
        if (position == steps.size() - 1) {
            holder.text.setText(R.string.add_step);
        } else {
            // Rows are numbered from 1, e.g. position 0 shows "1. " before the step's text.
            holder.text.setText((position + 1) + ". " + describe(context, steps.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    /**
     * The text of a step row.
     */
    public static String describe(Context context, CallStep step) {
        if (step instanceof DialStep) {
            DialStep dial = (DialStep) step;
            List<String> devices = new ArrayList<>();
            if (dial.isMainActive()) {
                devices.add(context.getString(R.string.step_mobile));
            }
            if (dial.isSecondaryActive()) {
                devices.add(context.getString(R.string.step_desk_phone));
            }
            // A non-empty ringtone value is shown as one more entry in the device list.
            if (dial.getRingtone() != null && !dial.getRingtone().isEmpty()) {
                devices.add(dial.getRingtone());
            }
            return context.getString(R.string.step_dial_format, TextUtils.join(", ", devices), dial.getDelay());
        } else if (step instanceof SecondaryRingDevice) {
            // Mode 0 picks the busy greeting, 1 the unavailable one, and any other value the
            // no-greeting text.
            int mode = ((SecondaryRingDevice) step).getMode();
            int greeting = mode == 0 ? R.string.step_busy_greeting
                    : mode == 1 ? R.string.step_unavailable_greeting : R.string.step_no_greeting;
            return context.getString(R.string.step_voicemail_format, context.getString(greeting));
        } else if (step instanceof HangupStep) {
            return context.getString(R.string.step_disconnect);
        }
        // Any other kind of step, or a null step, falls through to the no-steps text.
        return context.getString(R.string.step_no_steps);
    }

    public static class StepHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public StepHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvStep);
        }
    }
}
