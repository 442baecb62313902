/*
 * Shows a routing's steps as list rows, each with a bold numbered heading and a text built by
 * describe, and removes a step in place when its delete icon is tapped. The adapter and its steps
 * field share one list with the caller, so a removal changes the routing's own step list; the
 * editor's save button is then enabled so the change can be saved.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welsanor.com.root.R;

import java.util.ArrayList;

import org.linphone.StatusManagerNew;

/**
 * The steps of one routing of the status editor (type "0" normal, "1" busy): number, what the
 * step does, and a button that removes it and enables the editor's save button.
 */
public class StepAdapter extends ArrayAdapter<StatusStep> {
    public final ArrayList<StatusStep> steps;
    public final String type;
    public final TextView saveButton;

    public StepAdapter(Context context, ArrayList<StatusStep> steps, String type, TextView saveButton) {
        super(context, R.layout.steps_list_item, R.id.statusname, steps);
        this.steps = steps;
        this.type = type;
        this.saveButton = saveButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by the list is reused; only a missing row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.steps_list_item, null);
        }
        StatusStep step = getItem(position);
        ((TextView) convertView.findViewById(R.id.statusname)).setText(Html.fromHtml("<b>"
                + String.format(getContext().getString(R.string.step_num_heading), step.toString()) + "</b>"));
        ((TextView) convertView.findViewById(R.id.description)).setText(describe(step));
        ImageView deleteButton = (ImageView) convertView.findViewById(R.id.deleteStep);
        deleteButton.setImageResource(R.drawable.cancel_override);
        // A new listener replaces the old one on each bind, so a reused row removes the step at
        // the position it now shows.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                steps.remove(position);
                StatusManagerNew.isEditMode = false;
                if (saveButton != null) {
                    saveButton.setEnabled(true);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public static String describe(StatusStep step) {
        // Voicemail wins over dialing: with voicemail on, none of the dial fields are described.
        if (step.voicemail.enabled.equalsIgnoreCase("yes")) {
            return "Go to Voicemail" + (step.voicemail.greeting.length() > 0 ? " with " + step.voicemail.greeting + " greeting." : ".");
        }
        String text = "Ring";
        if (step.dial.deskAndSoft.equalsIgnoreCase("yes")) {
            text += " Deskphone";
        }
        if (step.dial.mobile.equalsIgnoreCase("yes")) {
            // A length above 4 means something already follows "Ring", so a comma separates the
            // parts; e.g. mobile "yes", other numbers ["123"] and ring time "20" give "Ring Mobile
            // Number, Other number(s): 123 for 20 seconds."
            text += (text.length() > 4 ? "," : "") + " Mobile Number";
        }
        if (step.dial.otherNumbers.size() > 0) {
            text += (text.length() > 4 ? "," : "") + " Other number(s): " + android.text.TextUtils.join(", ", step.dial.otherNumbers);
        }
        if (step.dial.callScreening.equalsIgnoreCase("yes")) {
            text += " with call screening";
        }
        if (step.dial.ringTime.length() > 0) {
            text += " for " + step.dial.ringTime + " seconds.";
        }
        return text;
    }
}
