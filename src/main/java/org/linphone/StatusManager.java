/*
 * Lists the statuses held in SettingsActivity.statuses, shows which one is current, and lets the
 * user open a status's steps, create a status, activate one or delete one. A status is activated
 * by ActivateStatusTask, which calls StepsActivity.useStatusOnServer off the main thread. On a
 * zero result it stores the new current name, marks only that entry active and repaints the row
 * icons. Selection is passed to the steps screen through the static fields, which every handler
 * sets before calling showPage. onCreateView must run before onResume and before any row is drawn,
 * because they use rootView, tf and context, which it sets.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.util.ArrayList;

import unnamed.ProfileStore;
import unnamed.RootScreen;
import unnamed.StatusEntry;
import unnamed.StatusStep;

/**
 * Fragment that is its own item-click listener for the status list.
 */
public class StatusManager extends Fragment implements AdapterView.OnItemClickListener {
    public ListView statusList;
    /**
     * Steps of the selected status. For a status created here, this is the same list object stored
     * in that entry's steps field, so steps added through it land in the entry.
     */
    public static ArrayList<StatusStep> currentSteps = new ArrayList<StatusStep>();
    public static StatusEntry currentStatus;
    /**
     * Last status built by the add dialog; the same object is also put in currentStatus and
     * appended to SettingsActivity.statuses.
     */
    public static StatusEntry newStatus;
    /**
     * True only right after the add dialog creates an entry; every path that selects an existing
     * entry sets it back to false.
     */
    public static boolean isNewStatus = false;
    public static String currentStatusName;
    /**
     * False for a freshly created status and true when an existing one is opened or tapped.
     */
    public static boolean stepsEnabled = true;
    public Context context;
    public ArrayAdapter<StatusEntry> statusAdapter;
    public Typeface tf = null;
    public EditText statusNameInput;
    public Button backButton, addStatusButton;
    /**
     * Set by the add dialog when the trimmed name is empty, so its handler stops before creating
     * an entry; reset each time the add button is pressed.
     */
    public boolean invalidName = false;
    public TextView whichStatusNow;
    /**
     * Stays null until onCreateView succeeds and is set back to null if view creation throws.
     */
    public View rootView = null;

    /**
     * Fetches the header text view again on each resume, applies the typeface and refreshes the
     * current-status line.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Without this check, a failed onCreateView would make the findViewById calls below throw.
        if (rootView == null)
            return;
        whichStatusNow = (TextView) rootView.findViewById(R.id.which_status_now);
        whichStatusNow.setTypeface(tf);
        ((TextView) rootView.findViewById(R.id.myStatusHeader)).setTypeface(tf);
        ((TextView) rootView.findViewById(R.id.myStatusTextTip)).setTypeface(tf);
        updateStatusText();
    }

    /**
     * Shows a non-cancellable message, so the dialog can only be closed with its OK button.
     */
    public void showMessageDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setButton(getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Stores the tapped entry in the static selection fields. A server activation starts only when
     * the entry's active field is not "yes" in any letter case, so tapping the active row changes
     * the selection and nothing else.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        currentStatusName = ((StatusEntry) parent.getItemAtPosition(position)).name;
        currentSteps = ((StatusEntry) parent.getItemAtPosition(position)).steps;
        currentStatus = (StatusEntry) parent.getItemAtPosition(position);
        isNewStatus = false;
        stepsEnabled = true;

        if (!currentStatus.active.equalsIgnoreCase("yes")) {
            // From API 11 on, plain execute() runs tasks one at a time; the thread pool executor
            // lets this task run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11)
                new ActivateStatusTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                new ActivateStatusTask(view).execute();
        }
    }

    /**
     * Same version-dependent dispatch as onItemClick, used by the activate buttons in the dialogs.
     * itemView is the row whose icon is set to active on success.
     */
    private void startActivation(View itemView) {
        if (Build.VERSION.SDK_INT >= 11)
            new ActivateStatusTask(itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            new ActivateStatusTask(itemView).execute();
    }

    /**
     * Builds the header from two format strings, the first filled with the profile username and
     * the second with SettingsActivity.currentStatus. It leaves the text unchanged when that name
     * is empty. It needs whichStatusNow, which only onResume assigns.
     */
    public void updateStatusText() {
        if (SettingsActivity.currentStatus.length() > 0) {
            whichStatusNow.setText(String.format(getString(R.string.which_status_text_one), ProfileStore.getUsername(getActivity())) + String.format(getString(R.string.which_status_text_two), SettingsActivity.currentStatus));
            whichStatusNow.setTextColor(Color.rgb(0, 208, 247));
        }
    }

    /**
     * Inflates the layout and wires the back button, the add dialog, the list adapter and the
     * long-press handler. Any Exception or Error is logged, rootView is cleared and null is
     * returned, so a later onResume does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Loaded once per view creation and shared by the buttons, the header and every list
            // row.
            tf = Typeface.createFromAsset(getResources().getAssets(), "arial.ttf");

            rootView = inflater.inflate(R.layout.activity_status_manager, container, false);

            // Kept so the adapter's getView can get the layout inflater service.
            context = getActivity();

            backButton = (Button) rootView.findViewById(R.id.backButton);
            backButton.setTypeface(tf);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RootMainActivity) getActivity()).showPage(RootScreen.SETTINGS, null, false);
                }
            });

            addStatusButton = (Button) rootView.findViewById(R.id.addStatusButton);
            addStatusButton.setTypeface(tf);
            // Opens a dialog with a single-line text field for the new status name; a fresh field
            // is made on each press.
            addStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    invalidName = false;
                    statusNameInput = new EditText(getActivity(), null);
                    statusNameInput.setSingleLine(true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.enter_new_status_name));
                    builder.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A name that is empty after trimming shows an error whose OK button
                            // clicks the add button again, reopening the name dialog with an empty
                            // field. invalidName makes this handler return below.
                            if (statusNameInput.getText().toString().trim().length() < 1) {
                                invalidName = true;
                                AlertDialog dialog2 = new AlertDialog.Builder(getActivity()).create();
                                dialog2.setCancelable(false);
                                dialog2.setMessage(getString(R.string.enter_a_valid_status_name));
                                dialog2.setButton(getString(R.string.confirm_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog2, int which) {
                                                dialog2.dismiss();
                                                ((Button) rootView.findViewById(R.id.addStatusButton)).performClick();
                                            }
                                        });
                                dialog2.show();
                            }
                            if (invalidName)
                                return;
                            // The new entry joins the shared list at once, before it has any
                            // steps, and becomes currentStatus.
                            newStatus = new StatusEntry();
                            currentStatus = newStatus;
                            newStatus.name = statusNameInput.getText().toString().trim();
                            SettingsActivity.statuses.add(currentStatus);

                            currentStatusName = statusNameInput.getText().toString().trim();
                            // One fresh list is shared by currentSteps and the entry's steps
                            // field.
                            currentSteps = new ArrayList<StatusStep>();
                            newStatus.steps = currentSteps;
                            isNewStatus = true;
                            stepsEnabled = false;

                            ((RootMainActivity) getActivity()).showPage(RootScreen.STEPSACTIVITY, null, false);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    // The text field is the dialog's only content.
                    builder.setView(statusNameInput);
                    builder.show();
                }
            });

            statusList = (ListView) rootView.findViewById(R.id.frSIPStatusList);
            statusList.setOnItemClickListener(this);

            // Backed directly by SettingsActivity.statuses, so entries added to that list appear
            // once the adapter is redrawn.
            statusAdapter = new ArrayAdapter<StatusEntry>(getActivity(),
                    R.layout.statuslistitem, android.R.id.text1,
                    SettingsActivity.statuses) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Reuses the recycled row when there is one and inflates statuslistitem only
                    // when convertView is null.
                    View row;
                    row = convertView;
                    if (row == null) {
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        row = inflater.inflate(R.layout.statuslistitem, null);
                    }

                    StatusEntry status = getItem(position);
                    if (status != null) {
                        TextView name = (TextView) row.findViewById(R.id.statusName);
                        name.setTypeface(tf);
                        ImageView statusIcon = (ImageView) row.findViewById(R.id.statusIcon);
                        if (name != null) {
                            // The row text is the entry's toString() parsed as HTML.
                            name.setText(Html.fromHtml(status.toString()));
                            name.setTypeface(tf);

                            // The icon follows the entry's active field: "yes" in any case gives
                            // the active drawable, any other value the inactive one.
                            if (status.active.equalsIgnoreCase("yes"))
                                statusIcon.setBackgroundResource(R.drawable.isactivate);
                            else
                                statusIcon.setBackgroundResource(R.drawable.isnotactivate);
                        }
                        Button detailButton = (Button) row.findViewById(R.id.statusDetailButton);
                        if (detailButton != null) {
                            detailButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position comes from the button's parent row at click
                                    // time, not from the position passed to getView.
                                    int position = statusList.getPositionForView((View) v.getParent());
                                    final View rowView = (View) v.getParent();
                                    currentStatus = (StatusEntry) statusList.getAdapter().getItem(position);
                                    currentStatusName = currentStatus.name;
                                    currentSteps = currentStatus.steps;

                                    // A viewable status opens the steps screen for editing.
                                    // Otherwise a dialog explains that it can't be viewed; for an
                                    // inactive status it adds the activate-or-delete hint when the
                                    // status is removable and the activate-only hint when it is
                                    // not.
                                    if (currentStatus.viewable.equalsIgnoreCase("yes")) // is modifiable
                                    {
                                        stepsEnabled = true;
                                        isNewStatus = false;
                                        ((RootMainActivity) getActivity()).showPage(RootScreen.STEPSACTIVITY, null, false);
                                    } else {
                                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                        dialog.setCancelable(false);
                                        dialog.setMessage(getString(R.string.status_unviewable) + (currentStatus.active.equalsIgnoreCase("yes") ? "" : getString(currentStatus.removable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate)));
                                        // The second button reads OK for an active status, where
                                        // the dialog only informs, and Cancel otherwise.
                                        dialog.setButton2(currentStatus.active.equalsIgnoreCase("yes") ? getString(R.string.confirm_ok) : getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog2, int which) {
                                                        dialog2.dismiss();
                                                    }
                                                });

                                        // The activate button is offered only for inactive
                                        // statuses.
                                        if (!currentStatus.active.equalsIgnoreCase("yes"))
                                            dialog.setButton(getString(R.string.activate),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog2, int which) {
                                                            // Before the server call, every entry whose name
                                                            // equals the selected one is marked active and all
                                                            // others inactive. Entries that share a name
                                                            // therefore all become active here.
                                                            for (int i = 0; i < SettingsActivity.statuses.size(); i++) {
                                                                if (SettingsActivity.statuses.get(i).name.equals(currentStatus.name)) {
                                                                    SettingsActivity.statuses.get(i).active = "yes";
                                                                } else {
                                                                    SettingsActivity.statuses.get(i).active = "no";
                                                                }
                                                            }
                                                            currentStatus.active = "yes";

                                                            // The server call runs in ActivateStatusTask, as on
                                                            // the tap path, which checks its result.
                                                            startActivation(rowView);
                                                            dialog2.dismiss();
                                                        }
                                                    });

                                        // The delete button is offered only for removable
                                        // statuses; the static selection fields were set above
                                        // before this call.
                                        if (currentStatus.removable.equalsIgnoreCase("yes"))
                                            dialog.setButton3(getString(R.string.delete),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog2, int which) {
                                                            StepsActivity.deleteStatusOnServer(getActivity());
                                                            dialog2.dismiss();
                                                        }
                                                    });

                                        dialog.show();
                                    }
                                }
                            });
                        }
                    }

                    ((LinearLayout) row).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    return row;
                }
            };
            statusList.setAdapter(statusAdapter);
            // A long press takes the same branches as the detail button, using the pressed
            // position directly. It returns true so the press is consumed and no click follows.
            statusList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                    currentStatus = (StatusEntry) statusList.getAdapter().getItem(position);
                    currentStatusName = currentStatus.name;
                    currentSteps = currentStatus.steps;

                    if (currentStatus.viewable.equalsIgnoreCase("yes")) // is modifiable
                    {
                        stepsEnabled = true;
                        isNewStatus = false;
                        ((RootMainActivity) getActivity()).showPage(RootScreen.STEPSACTIVITY, null, false);
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setCancelable(false);
                        dialog.setMessage(getString(R.string.status_unviewable) + (currentStatus.active.equalsIgnoreCase("yes") ? "" : getString(currentStatus.removable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate)));
                        dialog.setButton2(currentStatus.active.equalsIgnoreCase("yes") ? getString(R.string.confirm_ok) : getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog2, int which) {
                                        dialog2.dismiss();
                                    }
                                });

                        if (!currentStatus.active.equalsIgnoreCase("yes"))
                            dialog.setButton(getString(R.string.activate),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog2, int which) {
                                            for (int i = 0; i < SettingsActivity.statuses.size(); i++) {
                                                if (SettingsActivity.statuses.get(i).name.equals(currentStatus.name)) {
                                                    SettingsActivity.statuses.get(i).active = "yes";
                                                } else {
                                                    SettingsActivity.statuses.get(i).active = "no";
                                                }
                                            }
                                            currentStatus.active = "yes";

                                            // The long-pressed row is the one repainted as active
                                            // if the server call succeeds.
                                            startActivation(view);
                                            dialog2.dismiss();
                                        }
                                    });

                        if (currentStatus.removable.equalsIgnoreCase("yes"))
                            dialog.setButton3(getString(R.string.delete),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog2, int which) {
                                            StepsActivity.deleteStatusOnServer(getActivity());
                                            dialog2.dismiss();
                                        }
                                    });

                        dialog.show();
                    }
                    return true;
                }
            });
        } catch (Exception | Error e) {
            Log.e("StatusManager", "View creation failed", e);
            rootView = null;
            return null;
        }
        return rootView;
    }

    /**
     * Calls the server on a background thread and, on the main thread, treats a result of 0 as
     * success, updating shared state and the visible icons.
     */
    public class ActivateStatusTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work. It stays 0 if the background step returned early.
         */
        public int activationResult = 0;
        public View itemView;

        public ActivateStatusTask(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // A detached fragment has no activity to hand to the server call, so nothing is sent.
            if (getActivity() == null) {
                return null;
            }

            activationResult = StepsActivity.useStatusOnServer(getActivity());

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Skips every UI change when the fragment is no longer attached.
            if (getActivity() == null) {
                return;
            }

            if (activationResult == 0) {
                // The name is stored before updateStatusText so the header shows the newly
                // activated status.
                SettingsActivity.currentStatus = currentStatusName;

                updateStatusText();
                showMessageDialog(getString(R.string.message_status_activated_successfully));

                // Compares by object identity, so exactly one entry stays active even when names
                // repeat.
                currentStatus.active = "yes";
                for (int i = 0; i < SettingsActivity.statuses.size(); i++) {
                    if (SettingsActivity.statuses.get(i) != currentStatus)
                        SettingsActivity.statuses.get(i).active = "no";
                }
                // getChildAt covers only the rows currently on screen and returns null past them;
                // the null checks skip those. Off-screen rows take their icon from the active
                // field the next time getView draws them.
                for (int i = 0; i < statusList.getCount(); i++) {
                    if (((LinearLayout) statusList.getChildAt(i)) != null && ((ImageView) ((LinearLayout) statusList.getChildAt(i)).getChildAt(0)) != null) {
                        ((ImageView) ((LinearLayout) statusList.getChildAt(i)).getChildAt(0)).setBackgroundResource(R.drawable.isnotactivate);
                    }
                }
                ((ImageView) ((LinearLayout) itemView).getChildAt(0)).setBackgroundResource(R.drawable.isactivate);
                // Forces the list to redraw with the changed icons.
                statusList.invalidate();
            } else {
                // On a non-zero result only a message is shown.
                showMessageDialog(getString(R.string.message_status_activation_unsuccessful));
            }
        }
    }
}
