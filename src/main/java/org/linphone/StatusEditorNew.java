/*
 * Edits the status held in StatusManagerNew.selectedStatus, whose routings of type "0" (normal)
 * and "1" (busy) each hold an ordered list of steps that either dial numbers or go to a voicemail
 * greeting. onCreateView wires the name and description fields, two drag-and-drop step lists, the
 * routing tabs and the buttons. Every edit is written straight into the shared selectedStatus and
 * into static flags such as isEditMode and busyEnabled. Opening a step passes it to
 * StepDetailActivity through static fields of StatusManager and StepsActivity. Save and delete run
 * in AsyncTasks that build an XML request, AES-encrypt and Base64-wrap it, send it over a socket
 * to the profile's host, and turn the reply into a numeric result code. Their onPostExecute
 * updates SettingsActivityNew.myStatuses and shows an alert that may close the editor.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.ui.DragNDropListView;

import unnamed.Base64Codec;
import unnamed.BaseLoginFragment;
import unnamed.DragDropListener;
import unnamed.DragVisibilityListener;
import unnamed.OverrideStatus;
import unnamed.ProfileStore;
import unnamed.RootScreen;
import unnamed.StatusRouting;
import unnamed.StatusStep;
import unnamed.StepAdapter;

/**
 * Edit status option.
 */
public class StatusEditorNew extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Action views found by id in onCreateView; delete and save are disabled together while a
	 * request task runs.
	 */
	public TextView	addStepButton, saveStatusButton, discardButton, deleteStatusButton;
    /**
     * Tabs that switch between the normal and busy step lists; the selected tab gets the top
     * background with cyan text, the other the filled background with white text.
     */
    public Button	busyRoutingButton, normalRoutingButton;

    /**
     * One reorderable list per routing; onItemClick tells them apart by view id.
     */
    public DragNDropListView busyStepsList, normalStepsList;

    public View rootView;
    /**
     * Built in onResume on the routings' own step lists, so changes to those lists appear after
     * notifyDataSetChanged.
     */
    public ArrayAdapter<StatusStep> busyStepsAdapter, normalStepsAdapter;
    public String			statusName;
    public String			statusDescription;
    /**
     * Static so the static sendSaveRequest can read it; it mirrors the busy checkbox and decides
     * whether the busy routing is sent.
     */
    public static boolean	busyEnabled;
    /**
     * Value of StatusManagerNew.isEditMode when the view was created, restored at the end of
     * onCreateView after filling the form has cleared it.
     */
    public boolean wasSaved;
    public Toast toast;

    /**
     * Entry point for the delete button; it only forwards to promptDelete on the given editor,
     * which shows the confirmation dialog.
     */
    public static void onDeleteRequested(StatusEditorNew selectedStatusEditor) {
        selectedStatusEditor.promptDelete();
    }

    public static StatusRouting getRouting(String type) {
        // Return the routing of the given type; a missing busy routing is created
        StatusRouting routing = null;

        // The first routing whose type matches, ignoring case, is returned.
        for (int i = 0; i < StatusManagerNew.selectedStatus.routings.size(); i++) {
            if (StatusManagerNew.selectedStatus.routings.get(i).type.equalsIgnoreCase(type)) {
                return StatusManagerNew.selectedStatus.routings.get(i);
            }
        }

        // Only type "1" is created on demand. It is appended, so later calls find this same object
        // and the list grows by one; a missing type other than "1" gives null.
        if (type.equals("1")) {
            routing = new StatusRouting();
            routing.type = "1";
            StatusManagerNew.selectedStatus.routings.add(routing);
        }

        return routing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving the editor resets the shared flags, so the next screen starts in edit mode with
        // steps enabled.
        StatusManagerNew.isEditMode = true;

        StatusManager.stepsEnabled = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Adapters are rebuilt on every resume around the routings' live step lists, so steps
        // added or changed in StepDetailActivity appear when the user returns.
        normalRouting = getRouting("0");

        normalStepsAdapter = new StepAdapter(getActivity(), normalRouting.steps, "0", saveStatusButton);

        normalStepsList.setAdapter(normalStepsAdapter);

        busyRouting = getRouting("1");

        busyStepsAdapter = new StepAdapter(getActivity(), busyRouting.steps, "1", saveStatusButton);
        busyStepsList.setAdapter(busyStepsAdapter);

        // Marks the status as unsaved each time the editor comes back into view; onCreateView had
        // set it to true.
        StatusManagerNew.saved = false;

        // A status that has never been saved is not offered a discard button.
        if (StatusManagerNew.isNewStatus) {
            discardButton.setVisibility(View.GONE);
        }

        // When StatusManager.stepsEnabled is false, edit mode is cleared and save is enabled;
        // otherwise save stays disabled until the next edit. onDestroy sets stepsEnabled back to
        // true.
        if (!StatusManager.stepsEnabled) {
            StatusManagerNew.isEditMode = false;
            saveStatusButton.setEnabled(true);
        }
        else {
            StatusManagerNew.isEditMode = true;
            saveStatusButton.setEnabled(false);
        }

        try {
            normalStepsList.setAdapter(normalStepsAdapter);
            busyStepsList.setAdapter(busyStepsAdapter);
        }
        catch (Throwable t) {
            // Exception in case the adapter has already assigned to the list
        }

        ((RootMainActivity) getActivity()).selectSettingsMenu();
    }

    /**
     * Routings of type "0" and "1" as last fetched; the add-step handler reuses normalRouting for
     * whichever list is visible.
     */
    public StatusRouting normalRouting;
    public StatusRouting busyRouting;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        StatusRouting statusRouting = null;

        // The clicked list is found by view id; a click from any other adapter view finds no
        // routing and is ignored.
        if (busyStepsList.getId() == adapterView.getId()) {
            statusRouting = getRouting("1");
        }
        else if (normalStepsList.getId() == adapterView.getId()) {
            statusRouting = getRouting("0");
        }

        if (statusRouting == null) {
            return;
        }

        // The step screen reads its data from these static fields: the clicked routing's whole
        // list, the clicked element itself, and a new StatusStep built from it.
        StatusManager.currentSteps = statusRouting.steps;

        StepsActivity.clickedStep = statusRouting.steps.get(position);
        StepsActivity.currentStep = new StatusStep(StepsActivity.clickedStep);

        StatusManager.isNewStatus = StatusManagerNew.isNewStatus;

        Intent iit = new Intent(getActivity(), StepDetailActivity.class);
        startActivity(iit);
    }

    /**
     * Runs sendDeleteRequest off the UI thread: onPreExecute disables delete and save,
     * doInBackground stores the code in result, and onPostExecute re-enables the buttons and
     * reports. If the fragment is detached before the request, result keeps its default of 0.
     */
    public class DeleteStatusTask extends AsyncTask<Void, Void, Void> {
        public int result;

        @Override
        public Void doInBackground(Void... params) {
            if (getActivity() == null) {
                return null;
            }
            result = sendDeleteRequest();

            return null;
        }

        @Override
        public void onPreExecute() {
            disableButtons();
        }

        @Override
        public void onPostExecute(Void unused) {
            enableButtons();
            // Buttons are re-enabled before the detach check, so they recover even when no alert
            // can be shown.
            if (getActivity() == null) {
                return;
            }
            // Code 0 resets the flags, tells the activity that statuses changed, and shows an
            // alert that closes the editor on OK.
            if (result == 0) {
                StatusManagerNew.isNewStatus = false;
                StatusManagerNew.isEditMode = true;

                ((RootMainActivity) getActivity()).statusesChanged = true;
                StatusManagerNew.saved = true;

                showAlert(getString(R.string.message_delete_status_success), true);

                // Removes only the first cached entry whose id matches the deleted status,
                // ignoring case.
                for (int itr = 0; itr < SettingsActivityNew.myStatuses.size(); itr++) {
                    if (SettingsActivityNew.myStatuses.get(itr).id.equalsIgnoreCase(StatusManagerNew.selectedStatus.id)) {
                        SettingsActivityNew.myStatuses.remove(itr);
                        break;
                    }
                }
            }
            else if (result == 2) {
                // Code 2 means the server reply reported that the status is currently in use.
                showAlert(getString(R.string.status_currently_in_use), false);
            }
            else if (result == 1) {
                showAlert(getString(R.string.message_delete_status_not_success), false);
            }
            else if (result == 2) {
                showAlert(getString(R.string.message_cannot_delete_status), false);
            }
        }
    }

    public int sendDeleteRequest() {
        // Return 0 if successfuly deleted, 1 for any error, 2 if status in use
        if (StatusManagerNew.isNewStatus) {
            // a status that was never saved has nothing to delete on the server
            return 0;
        }

        // Declared outside the try so finally can close them.
        Socket socket = null;
        DataOutputStream dataOutputStream = null;
        DataInputStream inputStream = null;

        // Stays 1 unless the reply is recognised, so any exception before that point returns 1.
        int returnFail = 1;

        try {
            // The stored username and password go into the XML as they are, while name and id pass
            // through BaseLoginFragment.encodeValue.
            String requestData = "<request>"
                    + "<auth>"
                    + "<user>"
                    + ProfileStore.getUsername(getActivity())
                    + "</user>"
                    + "<password>"
                    + ProfileStore.getPassword(getActivity())
                    + "</password>"
                    + "</auth>"
                    + "<action>"
                    + "<name>removeMyStatus</name>"
                    + "<data><myStatus>"
                    + "<name>"
                    + BaseLoginFragment.encodeValue(StatusManagerNew.selectedStatus.name)
                    + "</name>"

                    + "<id>"
                    + BaseLoginFragment.encodeValue(StatusManagerNew.selectedStatus.id)
                    + "</id>"

                    + "</myStatus></data>" + "</action>"
                    + "</request>";


            // The key string's UTF-8 bytes are fitted to a 16-byte AES key: longer keys keep their
            // first 16 bytes, shorter ones are padded with zero bytes. Example: a 10-byte key
            // becomes those 10 bytes followed by 6 zeros.
            byte[] key = (ENCRYPTION_KEY).getBytes("UTF-8");
            byte[] key16bytes = new byte[16];
            System.arraycopy(key, 0, key16bytes, 0, Math.min(key.length, 16));
            byte[] plainText = requestData.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(key16bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is a fresh 16-byte array, which Java fills with zeros; the reply is decrypted
            // with a fresh array of the same size, so both directions use identical IVs.
            byte[] iv = new byte[16];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

            // The ciphertext is Base64 encoded and wrapped in an outer request element, so the
            // wire message is plain ASCII.
            byte[] cipherText = cipher.doFinal(plainText);
            String base64EncodedEncryptedData = Base64Codec.encode(cipherText);
            String outData = "<request><encrypt>" + base64EncodedEncryptedData + "</encrypt></request>";


            // Connects to the stored host, trimmed of spaces, on port 13134. A read that blocks
            // longer than 15000 ms throws and ends in code 1.
            socket = new Socket(ProfileStore.getHost(getActivity()).trim(), 13134);
            socket.setSoTimeout(15000);
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            inputStream = new DataInputStream(socket.getInputStream());

            // writeBytes sends the low byte of each char, which keeps the ASCII Base64 text
            // intact; no newline is added, while the reply is read only up to its first line
            // break.
            dataOutputStream.writeBytes(outData);
            // readLine returns null if the server closes without data; contains then throws and
            // the method returns 1.
            String responseXML = inputStream.readLine();
            if (responseXML.contains("<encrypt>")) {
                // The payload starts 9 characters after the index of "<encrypt>", the length of
                // that tag, and ends where "</encrypt>" begins.
                String encryptedString = responseXML.substring(responseXML.indexOf("<encrypt>") + 9, responseXML.indexOf("</encrypt>"));

                byte[] ivs = new byte[16];
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key16bytes, "AES"), new IvParameterSpec(ivs));
                // The decrypted bytes become a String in the platform default charset and replace
                // requestData.
                byte[] decrypted = cipher.doFinal(Base64Codec.decode(encryptedString));
                requestData = new String(decrypted);
            }

            // only a decrypted reply replaces the request text that is evaluated
            responseXML = requestData.substring(21);

            // responseXML is requestData without its first 21 characters; a shorter text throws
            // and gives 1. Both phrases are matched anywhere in what remains.
            if (responseXML.contains("<result>ok</result>")) {
                // the server successfully deleted the status
                returnFail = 0;
            }

            else if (responseXML.contains("The current using status is not allowed to remove")) {
                returnFail = 2;
            }

            // Closed here and again in finally; errors from the second close are absorbed there.
            socket.close();
            inputStream.close();
            dataOutputStream.close();
        }
        catch (UnknownHostException e) {
            // A failure keeps whatever code was set before it, so an exception while closing after
            // a recognised reply still returns that reply's code.
            String message = "";
            for (int i = 0; i < e.getStackTrace().length; i++) {
                message += e.getStackTrace()[i] + "\n";
            }
        }
        catch (Exception e) {
            String message = "";
            for (int i = 0; i < e.getStackTrace().length; i++) {
                message += e.getStackTrace()[i] + "\n";
            }
        }
        finally {
            // If the socket was never opened, socket.close throws a NullPointerException that the
            // empty catch absorbs.
            try {
                socket.close();
                inputStream.close();
                dataOutputStream.close();
            }
            catch (Throwable t) {
            }
        }

        return returnFail;
    }

    /**
     * Final, so subclasses cannot replace how a delete is confirmed.
     */
    public final void promptDelete() {
        showDeleteDialog();
    }

    /**
     * Called from both tasks' onPreExecute; the matching enableButtons runs in their
     * onPostExecute.
     */
    public void disableButtons() {
    deleteStatusButton.setEnabled(false);
    saveStatusButton.setEnabled(false);
}

    public void enableButtons() {
    deleteStatusButton.setEnabled(true);
    saveStatusButton.setEnabled(true);
}

    /**
     * Fills the form from selectedStatus and wires both lists. It runs from onCreateView after the
     * text watchers are attached, so setting the name and description here fires those watchers.
     */
    public void setupStepLists()
{
    // Only an existing status changes the heading; a new one keeps the layout's default text.
    if (!StatusManagerNew.isNewStatus) {
        TextView ht = (TextView) rootView.findViewById(R.id.windowHeading);
        ht.setText(getString(R.string.status_edit_status));
    }

    ((EditText) rootView.findViewById(R.id.statusName)).setText(StatusManagerNew.selectedStatus.name);
    ((EditText) rootView.findViewById(R.id.statusDescription)).setText(StatusManagerNew.selectedStatus.description);



    normalRouting = getRouting("0");

    // The field is declared as DragNDropListView, so this check fails only when the view was not
    // found and the field is null.
    if (normalStepsList instanceof DragNDropListView) {

        DragDropListener listener = new DragDropListener() {
            @Override
            public void onDrop(int from, int to) {
                // A drop onto its own position changes nothing and does not enable save.
                if (from == to)
                    return;

                normalStepsList.getAdapter();

                saveStatusButton.setEnabled(true);

                // Move the step: first remove...
                StatusStep curStep = getRouting("0").steps.get(from);
                // remove shifts later items down before the insert. Example: [A,B,C,D] moved from
                // 0 to 2 becomes [B,C,D], then [B,C,A,D].
                getRouting("0").steps.remove(from);
                // ... then insert.

                getRouting("0").steps.add(to, curStep);

                // Renumber the steps in their new order
                for (int itr = 0; itr < getRouting("0").steps.size(); itr++) {
                    // Indexes are rewritten as "1" to "n" in list order, the numbering that
                    // sendSaveRequest sends for each step.
                    StatusStep tempStep = getRouting("0").steps.get(itr);
                    tempStep.index = "" + (itr + 1);
                }

                // Redraws the rows with their new order and numbers.
                normalStepsAdapter.notifyDataSetChanged();
                normalStepsAdapter.notifyDataSetInvalidated();
                normalStepsList.invalidateViews();

                // Clearing edit mode records an unsaved change, as the text watchers do.
                StatusManagerNew.isEditMode = false;
            }
        };

        // Hides the dragged row and its handle image while dragging and restores both when the
        // drag stops.
        DragVisibilityListener mDragVisibilityListener = new DragVisibilityListener() {

            public int mDragColor = Color.rgb(200, 200, 200);
            public int defaultColor;

            @Override
            public void onStartDrag(View itemView) {
                itemView.setVisibility(View.INVISIBLE);

                // The row's colour before the drag is not read; the fixed light grey set here is
                // what onStopDrag restores.
                defaultColor = Color.rgb(242, 242, 242);

                itemView.setBackgroundColor(mDragColor);

                ImageView imgHandle = (ImageView) itemView.findViewById(R.id.ImageView01);
                if (imgHandle != null) {
                    imgHandle.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStopDrag(View itemView) {
                if (itemView == null)
                    return;
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(defaultColor);

                ImageView imgHandle = (ImageView) itemView.findViewById(R.id.ImageView01);
                if (imgHandle != null) {
                    imgHandle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrag(int current, int current2, ListView listview) {
            }

        };
        normalStepsList.setDropListener(listener);
        normalStepsList.setDragListener(mDragVisibilityListener);
    }

    busyRouting = getRouting("1");


    if (busyRouting == null) {
        // no busy routing steps are present, create an empty routing
        busyRouting = new StatusRouting();
        busyRouting.type = "1";
        busyRouting.steps = new ArrayList<StatusStep>();
        StatusManagerNew.selectedStatus.routings.add(busyRouting);
    }

    if (busyStepsList instanceof DragNDropListView) {

        DragDropListener listener = new DragDropListener() {
            @Override
            public void onDrop(int from, int to) {
                // Unlike the normal list, this listener has no from == to check, so a drop in
                // place removes and reinserts the step at the same index and still enables save.
                busyStepsList.getAdapter();

                saveStatusButton.setEnabled(true);

                // Move the step: first remove...
                StatusStep curStep = getRouting("1").steps.get(from);
                getRouting("1").steps.remove(from);

                // ... then insert.
                getRouting("1").steps.add(to, curStep);

                // Renumber the steps in their new order
                for (int itr = 0; itr < getRouting("1").steps.size(); itr++) {
                    StatusStep tempStep = getRouting("1").steps.get(itr);
                    tempStep.index = "" + (itr + 1);
                }

                busyStepsAdapter.notifyDataSetChanged();
                busyStepsAdapter.notifyDataSetInvalidated();
                busyStepsList.invalidateViews();

                StatusManagerNew.isEditMode = false;

            }
        };

        DragVisibilityListener mDragVisibilityListener = new DragVisibilityListener() {

            public int mDragColor = 0xE0103010;
            public int defaultColor;

            @Override
            public void onStartDrag(View itemView) {
                itemView.setVisibility(View.INVISIBLE);
                defaultColor = Color.rgb(242, 242, 242);
                itemView.setBackgroundColor(mDragColor);

                ImageView imgHandle = (ImageView) itemView.findViewById(R.id.ImageView01);
                if (imgHandle != null) {
                    imgHandle.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStopDrag(View itemView) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(defaultColor);
                ImageView imgHandle = (ImageView) itemView.findViewById(R.id.ImageView01);
                if (imgHandle != null) {
                    imgHandle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrag(int current, int current2, ListView listview) {
            }

        };
        busyStepsList.setDropListener(listener);
        busyStepsList.setDragListener(mDragVisibilityListener);
    }

    // Both lists report clicks to onItemClick, which opens the step editor.
    normalStepsList.setOnItemClickListener(this);
    busyStepsList.setOnItemClickListener(this);

    // When the normal routing has steps, the normal tab is styled as the selected one.
    if (normalRouting.steps.size() > 0) {
        normalRoutingButton.setBackgroundResource(R.drawable.contact_rect_back_top);
        normalRoutingButton.setTextColor(Color.rgb(0, 214, 248));
        busyRoutingButton.setBackgroundResource(R.drawable.contact_rect_back_top_filled);
        busyRoutingButton.setTextColor(Color.WHITE);
    }

    // The busy checkbox and the static busyEnabled start on only when the busy routing already has
    // steps; an empty busy routing starts disabled and is left out on save unless the box is
    // ticked.
    if (busyRouting.steps.size() > 0) {
        ((CheckBox) rootView.findViewById(R.id.enablestepsListBusy)).setChecked(true);
        busyEnabled = true;
    } else {
        busyEnabled = false;
    }
}

    /**
     * Shows a non-cancelable yes/no dialog; only yes starts a DeleteStatusTask, and no just
     * dismisses it.
     */
    public void showDeleteDialog() {

        final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.setCancelable(false);

        LayoutInflater li = getActivity().getLayoutInflater();

        View v = li.inflate(R.layout.alert_dialog_layout, null);

        confirmDialog.setView(v);

        confirmDialog.setButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // From API 11 the task goes to the shared thread pool instead of
                        // AsyncTask's default serial executor, so it does not wait behind other
                        // tasks.
                        if (Build.VERSION.SDK_INT >= 11) {
                            new DeleteStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        }
                        else {
                            new DeleteStatusTask().execute();
                        }
                    }
                });

        confirmDialog.setButton2(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        confirmDialog.show();

        // The message is set on the inflated view after show(); that view is the dialog's content,
        // so the text still appears.
        TextView alert_message = (TextView) v.findViewById(R.id.tvAlertDialogMessage);
        alert_message.setText(R.string.message_delete_status);
    }

    /**
     * Validates selectedStatus, then sends it as addMyStatus when new or setMyStatus otherwise.
     * Returns 3 if the normal routing has no steps, 2 if the name is empty, 0 when the reply
     * contains <result>ok</result>, and 1 for any other reply or failure.
     */
    public static int sendSaveRequest(final String username, final String password,
                                      final String host)
{
    // These checks run before any network work and in this order, so a status lacking both normal
    // steps and a name reports 3.
    if (getRouting("0").steps.size() < 1) {
        return 3;
    }
    if (StatusManagerNew.selectedStatus.name.length() < 1) {
        return 2;
    }
    // Drop the busy routing when it is disabled or has no steps

    if (!busyEnabled) {
        // user doesn't want busy routing
        try {

            // The routing at list position 1 is removed; when there is none, the exception is
            // ignored and the request goes on.
            StatusManagerNew.selectedStatus.routings.remove(1);
        }
        catch (Throwable t) {

        }
    }
    else if (getRouting("1") != null
            && getRouting("1").steps.size() < 1) {
        // user wants busy routing but the busy routing has no steps
        try {

            // An enabled busy routing with no steps is left out by the same position-1 removal.
            StatusManagerNew.selectedStatus.routings.remove(1);
        }
        catch (Throwable t) {

        }
    }

    String encodedData;
    String requestData;

    Socket socket = null;
    DataOutputStream dataOutputStream = null;
    DataInputStream inputStream = null;

    // Every path below sets 0 or 1, so codes 2 and 3 come only from the checks above.
    int connectionResult = 3;

    try {
        // The name element holds encodeValue of selectedStatus.toString(). The id element is added
        // only for an existing status; a new status has its id read from the reply below.
        requestData = "<request>"
                + "<auth>"
                + "<user>"
                + username
                + "</user>"
                + "<password>"
                + password
                + "</password>"
                + "</auth>"
                + "<action>"
                + "<name>" + (StatusManagerNew.isNewStatus ? "addMyStatus" : "setMyStatus") + "</name>"
                + "<data><myStatus>"
                + "<name>"
                + BaseLoginFragment.encodeValue(StatusManagerNew.selectedStatus.toString())
                + "</name>"
                + (StatusManagerNew.isNewStatus ? ""
                : ("<id>"
                + StatusManagerNew.selectedStatus.id + "</id>"))
                + "<description>"
                + BaseLoginFragment.encodeValue(StatusManagerNew.selectedStatus.description) + "</description>";
        // Each routing is written with its name, desc and type as they are, followed by its steps
        // in list order.
        for (int itr = 0; itr < StatusManagerNew.selectedStatus.routings.size(); itr++) {
            StatusRouting routingOK = StatusManagerNew.selectedStatus.routings
                    .get(itr);
            requestData += "<routing>" + "<name>" + routingOK.name
                    + "</name><desc>" + routingOK.desc + "</desc><type>"
                    + routingOK.type + "</type>";

            for (int j = 0; j < routingOK.steps.size(); j++) {
                StatusStep step = routingOK.steps.get(j);
                requestData += "<step><index>" + step.index + "</index>";
                requestData += "<details>";

                // A step whose voicemail.enabled equals "no", ignoring case, is written as a dial
                // block; any other value writes a vm block holding only the greeting. Example:
                // ringTime 20 with two other numbers gives
                // <dial><ringTime>20</ringTime>…<otherNum>…</otherNum><otherNum>…</otherNum><callScreening>…</callScreening></dial>.
                if (StatusManagerNew.selectedStatus.routings
                        .get(itr).steps.get(j).voicemail.enabled
                        .equalsIgnoreCase("no")) {

                    requestData += "<dial>"

                            + "<ringTime>"
                            + StatusManagerNew.selectedStatus.routings
                            .get(itr).steps.get(j).dial.ringTime

                            + "</ringTime>"

                            + "<deskAndSoft>"
                            + StatusManagerNew.selectedStatus.routings
                            .get(itr).steps.get(j).dial.deskAndSoft

                            + "</deskAndSoft>"

                            + "<mobile>"
                            + StatusManagerNew.selectedStatus.routings
                            .get(itr).steps.get(j).dial.mobile

                            + "</mobile>";
                    // Each extra number gets its own otherNum element, placed between mobile and
                    // callScreening.
                    for (int k = 0; k < StatusManagerNew.selectedStatus.routings
                            .get(itr).steps.get(j).dial.otherNumbers
                            .size(); k++) {
                        requestData += "<otherNum>"

                                + StatusManagerNew.selectedStatus.routings
                                .get(itr).steps.get(j).dial.otherNumbers
                                .get(k)

                                + "</otherNum>";
                    }

                    requestData += "<callScreening>"

                            + StatusManagerNew.selectedStatus.routings
                            .get(itr).steps.get(j).dial.callScreening

                            + "</callScreening>";

                    requestData += "</dial>";
                }
                else {
                    requestData += "<vm>"
                            + "<greeting>"
                            + StatusManagerNew.selectedStatus.routings
                            .get(itr).steps.get(j).voicemail.greeting
                            + "</greeting>" + "</vm>";
                }
                requestData += "</details>";

                requestData += "</step>";
            }

            requestData += "</routing>";
        }
        requestData += "</myStatus></data>"
                + "</action>"
                + "</request>";

        // Encoding start using AES/CBC/PKCS5Padding

        byte[] key = (ENCRYPTION_KEY).getBytes("UTF-8");
        // Same 16-byte key derivation and fresh IV as sendDeleteRequest, so both requests use one
        // key.
        byte[] key16bytes = new byte[16];
        System.arraycopy(key, 0, key16bytes, 0, Math.min(key.length, 16));
        byte[] plainText = requestData.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(key16bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

        byte[] cipherText = cipher.doFinal(plainText);
        String base64EncodedEncryptedData = Base64Codec.encode(cipherText);
        encodedData = "<request><encrypt>" + base64EncodedEncryptedData + "</encrypt></request>";
        // Encoding End

        socket = new Socket(host.trim(), 13134);
        // Connects to the host argument on port 13134 with a 15000 ms read timeout.
        socket.setSoTimeout(15000);
        dataOutputStream = new DataOutputStream(socket.getOutputStream());
        inputStream = new DataInputStream(socket.getInputStream());
        dataOutputStream.writeBytes(encodedData);

        // This inner try turns any read or decrypt failure, including a null line, into code 1
        // before the outer handlers see it.
        try {
            String responseXML = inputStream.readLine();
            String serverResponse;

            if (responseXML.contains("<encrypt>")) {
                String encryptedString = responseXML.substring(responseXML.indexOf("<encrypt>") + 9, responseXML.indexOf("</encrypt>"));
                byte[] ivs = new byte[16];
                IvParameterSpec ivParameterSpecs = new IvParameterSpec(ivs);
                SecretKeySpec skeySpecs = new SecretKeySpec(key16bytes, "AES");
                cipher.init(Cipher.DECRYPT_MODE, skeySpecs, ivParameterSpecs);
                byte[] encrypted1 = Base64Codec.decode(encryptedString);
                byte[] decrypted = cipher.doFinal(encrypted1);
                requestData = new String(decrypted);
            }

            // only a decrypted reply replaces the request text that is evaluated
            serverResponse = requestData;

            // Unlike the delete path, the whole text is searched here, with no leading characters
            // dropped.
            if (serverResponse.contains("<result>ok</result>")) {
                // The text between the first <id> and the first </id> becomes the status id;
                // "<id>".length() is 4. Example: "…<result>ok</result><id>57</id>" sets id to
                // "57".
                if (serverResponse.contains("<id>")) {
                    StatusManagerNew.selectedStatus.id = serverResponse
                            .substring(
                                    serverResponse
                                            .indexOf("<id>")
                                            + "<id>".length(),
                                    serverResponse
                                            .indexOf("</id>"));
                }
                connectionResult = 0;
            }
            else {
                connectionResult = 1;
            }
        }
        catch (Throwable tt) {
            connectionResult = 1;
        }
    }
    catch (UnknownHostException e) {
        // A failure while building, encrypting or connecting gives 1.
        String message = "";
        for (int i = 0; i < e.getStackTrace().length; i++) {
            message += e.getStackTrace()[i] + "\n";
        }
        connectionResult = 1;
    }
    catch (Exception e) {
        String message = "";
        for (int i = 0; i < e.getStackTrace().length; i++) {
            message += e.getStackTrace()[i] + "\n";
        }
        connectionResult = 1;
    }
    catch (Throwable t) {
        connectionResult = 1;
    }
    finally {
        try {
            socket.close();
            inputStream.close();
            dataOutputStream.close();
        }
        catch (Throwable t) {
        }
    }

    return connectionResult;
}

    /**
     * Runs sendSaveRequest with the stored credentials and host. With a pending target, OK on the
     * success alert navigates there; without one, the alert closes the editor.
     */
    public class SaveStatusTask extends AsyncTask<Void, Void, Void> {

        public int result;

        public RootScreen pendingTarget;
        public boolean pendingFlag;
        public Bundle pendingBundle;

        public SaveStatusTask() {
            pendingTarget = null;
        }

        /**
         * Stores a screen to open after a successful save, with its arguments and the flag passed
         * on to showPage.
         */
        public SaveStatusTask(RootScreen target, Bundle bundle, boolean flag) {
            pendingTarget = target;
            pendingBundle = bundle;
            pendingFlag = flag;
        }

        @Override
        public Void doInBackground(Void... params) {
            // When the fragment is detached, no request is made and result keeps its default of 0.
            if (getActivity() == null) {
                return null;
            }
            result = sendSaveRequest(ProfileStore
                            .getUsername(StatusEditorNew.this
                                    .getActivity()),
                    ProfileStore.getPassword(StatusEditorNew.this
                            .getActivity()),
                    ProfileStore.getHost(StatusEditorNew.this
                            .getActivity()));

            return null;
        }

        @Override
        public void onPreExecute() {
            disableButtons();
        }

        @Override
        public void onPostExecute(Void unused) {
            enableButtons();
            if (getActivity() == null) {
                return;
            }
            if (result == 0) {
                try {

                    StatusManagerNew.isEditMode = true;
                    StatusManagerNew.isNewStatus = false;

                    ((RootMainActivity) getActivity()).statusesChanged = true;
                    StatusManagerNew.saved = true;

                    // Replaces the entry at selectedPosition: the insert shifts the old entry to
                    // position + 1, which is then removed. Example: [S0,S1,S2] at 1 gives
                    // [S0,sel,S1,S2], then [S0,sel,S2]. An out-of-range position throws, the rest
                    // of this block is skipped, and the error is swallowed.
                    SettingsActivityNew.myStatuses.add(StatusManagerNew.selectedPosition,
                            StatusManagerNew.selectedStatus);

                    SettingsActivityNew.myStatuses.remove(StatusManagerNew.selectedPosition + 1);

                    if (StatusManagerNew.selectedStatus.routings.size() < 2) {
                        // The server returned fewer than two routings, so add an
                        // empty busy routing for the UI
                        StatusRouting busyRouting = new StatusRouting();
                        busyRouting.type = "1";
                        busyRouting.steps = new ArrayList<StatusStep>();
                        StatusManagerNew.selectedStatus.routings.add(busyRouting);
                    }

                }
                catch (Throwable t) {

                }

                if (pendingTarget == null) {
                    showAlert(getString(R.string.message_add_status_success), true);
                }
                else {
                    showAlertAndNavigate(
                            getString(R.string.message_add_status_success), true,
                            pendingTarget, pendingBundle, pendingFlag);
                }
            }

            else if (result == 1) {
                showAlert(getString(R.string.message_add_status_not_success), false);
            }
            else if (result == 2) {
                // Codes 2 and 3 come from sendSaveRequest's checks and mean nothing was sent.
                showAlert(getString(R.string.message_enter_valid_name), false);
            }
            else if (result == 3) {
                showAlert(getString(R.string.message_no_normal_routing_step), false);
            }
        }
    }

    /**
     * Alert with a plain message. With navigateWhenOkPressed, OK opens target through
     * RootMainActivity.showPage, or closes the editor when target is null; otherwise OK only
     * dismisses.
     */
    public void showAlertAndNavigate(String message,
                                     final boolean navigateWhenOkPressed, final RootScreen target,
                                     final Bundle targetArgs, final boolean isSubDestination) {
        final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.setCancelable(false);

        confirmDialog.setMessage(message);

        confirmDialog.setButton(getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (navigateWhenOkPressed) {
                            if (target != null) {
                                ((RootMainActivity) getActivity())
                                        .showPage(target, targetArgs,
                                                isSubDestination);
                            }

                            else {
                                ((RootMainActivity) getActivity()).activeFragment = null;
                                getFragmentManager().popBackStack();
                            }
                        }
                    }
                });

        confirmDialog.show();
    }

    /**
     * Read by both request builders; its UTF-8 bytes are cut or zero-padded to a 16-byte AES key.
     */
    private static String ENCRYPTION_KEY = "YOUR_AES_KEY_HERE";

    /**
     * Alert built on the custom layout. With navigateWhenOkPressed, OK clears the activity's
     * activeFragment and pops the back stack, leaving the editor.
     */
    public void showAlert(String message,
                          final boolean navigateWhenOkPressed) {
        final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.setCancelable(false);

        LayoutInflater li = getActivity().getLayoutInflater();

        View v = li.inflate(R.layout.alert_dialog_layout, null);

        confirmDialog.setView(v);

        confirmDialog.setButton(getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (navigateWhenOkPressed) {
                            // finish
                            ((RootMainActivity) getActivity()).activeFragment = null;
                            getFragmentManager().popBackStack();
                        }
                    }
                });

        confirmDialog.show();

        TextView alert_message = (TextView) v.findViewById(R.id.tvAlertDialogMessage);

        alert_message.setText(message);
    }

    /**
     * Save entry point that carries a navigation target; a null target behaves like the save
     * button.
     */
    public void saveStatus(RootScreen target, Bundle bundle, boolean flag) {
        if (Build.VERSION.SDK_INT >= 11) {
            new SaveStatusTask(target, bundle, flag).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        else {
            new SaveStatusTask(target, bundle, flag).execute();
        }
    }

    /**
     * Inflates the layout, finds the views, attaches the listeners, fills the form through
     * setupStepLists and sets the starting save state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.activity_status_editor_new, container, false);

        // The status counts as saved at creation; onResume then sets saved back to false.
        StatusManagerNew.saved = true;

        // Captured before the text watchers and setupStepLists clear isEditMode, and restored at
        // the end.
        wasSaved = StatusManagerNew.isEditMode;

        busyStepsList = (DragNDropListView) rootView.findViewById(R.id.stepsListBusy);
        normalStepsList = (DragNDropListView) rootView.findViewById(R.id.stepsListNormal);

        busyRoutingButton = (Button) rootView.findViewById(R.id.busyRouting);
        normalRoutingButton = (Button) rootView.findViewById(R.id.normalRouting);

        addStepButton = (TextView) rootView.findViewById(R.id.addNewStep);
        deleteStatusButton = (TextView) rootView.findViewById(R.id.delStatusButton);
        saveStatusButton = (TextView) rootView.findViewById(R.id.saveStatusButton);

        if (deleteStatusButton != null) {
            deleteStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteRequested(StatusEditorNew.this);
                }
            });
        }

        EditText nameText = (EditText) rootView.findViewById(R.id.statusName);

        // Each text change is written straight into the shared selectedStatus, marks the status
        // edited and enables save.
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StatusManagerNew.isEditMode = false;
                StatusManagerNew.selectedStatus.name = s.toString();
                saveStatusButton.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        EditText descText = (EditText) rootView.findViewById(R.id.statusDescription);

        // The description is handled the same way as the name.
        descText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StatusManagerNew.isEditMode = false;
                StatusManagerNew.selectedStatus.description = s.toString();
                saveStatusButton.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        if (addStepButton != null) {
        addStepButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StepsActivity.newStepAdded = true;
                        // normalRouting is reused for whichever list is visible; if both were
                        // visible, the normal routing wins because it is checked last.
                        if (busyStepsList.getVisibility() == View.VISIBLE) {
                            normalRouting = getRouting("1");
                        }
                        if (normalStepsList.getVisibility() == View.VISIBLE) {
                            normalRouting = getRouting("0");
                        }

                        // The new step gets the highest index found plus one
                        int newIndex = 0;
                        // Keeps the largest parsed index; an empty list makes get(0) throw,
                        // leaving 0. A non-numeric index stops the scan with the largest value
                        // found so far. Example: indexes "1","3","2" give 3, so the new step gets
                        // "4".
                        try {
                            newIndex = Integer
                                    .parseInt(normalRouting.steps.get(0).index);
                            for (int itr = 0; itr < normalRouting.steps.size(); itr++) {
                                if (Integer
                                        .parseInt(normalRouting.steps.get(itr).index) > newIndex) {
                                    newIndex = Integer
                                            .parseInt(normalRouting.steps.get(itr).index);
                                }
                            }
                        }
                        catch (Throwable t) {

                        }
                        newIndex++;

                        // The new step is appended to the routing's own list, so it is already
                        // part of the status when the step screen opens.
                        normalRouting.steps.add(new StatusStep());

                        normalRouting.steps.get(normalRouting.steps.size() - 1).index = ""
                                + newIndex;

                        // Unlike onItemClick, currentStep is the appended step itself rather than
                        // a new object built from it, and clickedStep is not set.
                        StatusManager.currentSteps = normalRouting.steps;
                        StepsActivity.currentStep = StatusManager.currentSteps
                                .get(StatusManager.currentSteps.size() - 1);

                        StepsActivity.newStepAdded = true;
                        getActivity().startActivity(new Intent(getActivity(),
                                StepDetailActivity.class));
                    }
                });
        }

        // Keeps the name and description as they were when the editor opened; both are empty when
        // no status is selected.
        OverrideStatus statusRequest = StatusManagerNew.selectedStatus;
        if (statusRequest != null) {
            statusName = statusRequest.name;
            statusDescription = statusRequest.description;
        }
        else {
            statusName = "";
            statusDescription = "";
        }

        // Runs after the watchers are attached, so filling the fields here clears isEditMode and
        // enables save; both are reset below.
        setupStepLists();

        if (busyRoutingButton != null) {
            busyRoutingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    normalStepsList.setVisibility(View.GONE);
                    busyStepsList.setVisibility(View.VISIBLE);
                    // The enable-busy checkbox row is shown only with the busy tab.
                    rootView.findViewById(R.id.enablestepsListBusyLayout).setVisibility(View.VISIBLE);

                    // Steps can be added to the busy routing only while it is enabled.
                    if (((CheckBox) rootView
                            .findViewById(R.id.enablestepsListBusy))
                            .isChecked()) {
                        addStepButton.setEnabled(true);
                    }
                    else {
                        addStepButton.setEnabled(false);
                    }

                    busyRoutingButton.setBackgroundResource(R.drawable.contact_rect_back_top);
                    busyRoutingButton.setTextColor(Color.rgb(0, 214, 248));

                    normalRoutingButton.setBackgroundResource(R.drawable.contact_rect_back_top_filled);
                    normalRoutingButton.setTextColor(Color.WHITE);
                }
            });
        }

        ((CheckBox) rootView
                .findViewById(R.id.enablestepsListBusy))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Static, so sendSaveRequest sees it; an unchecked box makes the busy
                        // routing be left out on save.
                        busyEnabled = isChecked;

                        if (isChecked) {
                            addStepButton.setEnabled(true);
                            busyStepsList.setVisibility(View.VISIBLE);
                        }
                        else {
                            addStepButton.setEnabled(false);
                            busyStepsList.setVisibility(View.GONE);

                        }

                        StatusManagerNew.isEditMode = false;
                        saveStatusButton.setEnabled(true);
                    }
                });

        if (normalRoutingButton != null) {
            normalRoutingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    normalStepsList.setVisibility(View.VISIBLE);
                    busyStepsList.setVisibility(View.GONE);
                    rootView.findViewById(R.id.enablestepsListBusyLayout).setVisibility(View.GONE);
                    normalRoutingButton.setBackgroundResource(R.drawable.contact_rect_back_top);
                    normalRoutingButton.setTextColor(Color.rgb(0, 214, 248));

                    // The normal routing can always take new steps.
                    addStepButton.setEnabled(true);

                    busyRoutingButton.setBackgroundResource(R.drawable.contact_rect_back_top_filled);
                    busyRoutingButton.setTextColor(Color.WHITE);
                }
            });
        }

        // Discard leaves without sending anything; edits already written into selectedStatus are
        // not reverted here.
        discardButton = (TextView) rootView.findViewById(R.id.discardChanges);
        if (discardButton != null) {
            discardButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((RootMainActivity) getActivity()).activeFragment = null;
                    getFragmentManager().popBackStack();
                }
            });
        }

        // A plain save has no pending target, so after success the alert closes the editor.
        saveStatusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 11) {
                    new SaveStatusTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
                else {
                    new SaveStatusTask().execute();
                }
            }
        });

        // An existing status starts with save disabled until an edit enables it, undoing the
        // enable caused by filling the fields; a new status keeps save enabled.
        if (!StatusManagerNew.isNewStatus) {
            saveStatusButton.setEnabled(false);
        }

        // Restores the edit-mode value captured before the fields were filled, so filling them
        // alone does not count as an edit.
        StatusManagerNew.isEditMode = wasSaved;

        return rootView;
    }
}
