/*
 * Backs a list of TimeSlot3 rows in which each row pairs a time slot with a spinner of
 * OverrideStatus choices. The choice and a priority number live in PriorityItem records in the
 * shared SettingsActivityNew.matchings list, looked up by time slot id. sortItems keeps slots with
 * a positive priority first, in ascending order, and the rest by name; it runs at construction,
 * after each spinner change and after each move. Picking a status gives a slot the next highest
 * priority, picking the blank first entry clears it, and drag-and-drop renumbers the priorities
 * between the two positions. Deleting asks for confirmation, then sends an encrypted
 * removeTimeSlot request over a socket in a background task and reports the result in a dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.SettingsActivityNew;
import org.linphone.TimeSlotManager;

public final class PriorityListAdapter extends BaseAdapter implements PriorityMovable, DragDropListener {

    /**
     * Slot whose delete button was pressed last; deleteTimeSlot reads its id and type. Being
     * static, it is shared by every adapter instance.
     */
    public static TimeSlot3 selectedItem;
    /**
     * Position of the slot text tapped last; DeleteTimeSlotTask removes that index from
     * SettingsActivityNew.timeSlots after a successful delete unless it is -1.
     */
    public static int selectedPosition;
    public static TimeSlot3 compareItem;
    /**
     * Set, when a slot's text is tapped, to whether selectedItem differs from compareItem.
     */
    public static boolean needsRefresh;
    public Context context;
    public LayoutInflater inflater;
    public Typeface typeface;
    public ArrayList<TimeSlot3> items;
    public Callback callback;

    public PriorityListAdapter(Context context, ArrayList<TimeSlot3> items, Callback callback) {
        int[] layout = {R.layout.priority_list_item};
        init(context, layout, new int[0], items, callback);

    }

    /**
     * Sorts in three passes with pairwise swaps. It first moves every prioritized slot ahead of
     * the unprioritized ones, then orders that leading run by ascending priority, then orders the
     * rest by name.
     */
    public void sortItems() {

        if (items == null)
            return;
        int k = 0;
        while (k < items.size()) {

            // Every later prioritized slot is swapped into k in turn, so k ends up holding a
            // prioritized slot whenever one follows it. After the loop all prioritized slots come
            // first, in no set order.
            if (!isPrioritized(items.get(k))) {
                int p = k + 1;
                while (p < items.size()) {
                    if (isPrioritized(items.get(p))) {
                        swapItems(k, p);
                    }
                    p++;
                }
            }
            k++;
        }

        // Selection-style pass over the leading prioritized run: k is compared with each later
        // prioritized slot and swapped when its priority is larger. Example: priorities 3,1,2
        // become 1,3,2, then 1,2,3.
        for (k = 0; k < items.size(); k++) {
            if (isPrioritized(items.get(k))) {
                int p = k + 1;

                while (p < items.size() && isPrioritized(items.get(p))) {
                    if (getPriority(items.get(k)) > getPriority(items.get(p))) {
                        swapItems(k, p);
                    }
                    p++;
                }
            } else {
                // k stays at the first unprioritized slot, where the name pass starts.
                break;
            }
        }
        // the items without a priority are sorted by name after the prioritized ones
        while (k < items.size()) {
            int p = k + 1;
            while (p < items.size()) {
                if (items.get(k).name.compareTo(items.get(p).name) > 0) {
                    swapItems(k, p);
                }
                p++;
            }
            k++;
        }
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public TimeSlot3 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever sortItems reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The arial.ttf asset is loaded on every call and kept in the field, where
        // TypefaceArrayAdapter reads it for the spinner rows.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "arial.ttf");

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.priority_list_item, null);
        }
        TextView textView = convertView.findViewById(R.id.periodName);
        textView.setTypeface(typeface);

        // Slots of type "0" get a bold (Global) suffix. The text is parsed as HTML, so markup in
        // the slot's toString shows as formatting.
        textView.setText(Html.fromHtml(items.get(position).toString() + (items.get(position).type.equalsIgnoreCase("0") ? "  <b><b>(Global)</b></b>" : "")));
        // A copy of the shared status list is used so that the blank OverrideStatus put at index 0
        // leaves the shared list untouched. The blank entry stands for no status.
        ArrayList<OverrideStatus> list = new ArrayList<>(SettingsActivityNew.myStatuses);
        list.add(0, new OverrideStatus());
        // The spinner is taken as the third child of the row root, which must be a LinearLayout.
        final Spinner spinner = (Spinner) ((LinearLayout) convertView).getChildAt(2);
        ArrayAdapter<OverrideStatus> arrayAdapter = new TypefaceArrayAdapter(context, R.layout.simple_spinner_drowdown_item, list);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_drowdown_item);
        spinner.setAdapter(arrayAdapter);

        // Selects the status of the first record for this slot unless that record is cleared; a
        // slot without a record keeps the spinner's default selection.
        int maxSize = SettingsActivityNew.matchings.size();
        int i = 0;
        while (i < maxSize) {
            PriorityItem mat = SettingsActivityNew.matchings.get(i);
            if (getItem(position).id.compareTo(mat.timeSlotId) == 0) {
                for (int j = 0; j < spinner.getCount(); j++) {
                    final OverrideStatus overrideStatus = (OverrideStatus) spinner.getItemAtPosition(j);
                    if (overrideStatus.id.equalsIgnoreCase(mat.statusId) && !mat.cleared) {
                        spinner.setSelection(j);
                        break;
                    }

                }
                break;
            }
            i++;
        }

        // The button with id upOne acts as this row's delete button. Global slots lose its
        // listener and background, and the GONE below hides it in every case.
        Button delBtn = convertView.findViewById(R.id.upOne);
        delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedItem = getItem(position);
                showDeleteConfirmation();
                // The list is refreshed right after the dialog is shown, before any delete result
                // exists.
                notifyDataSetChanged();

            }
        });

        if (items.get(position).type.equalsIgnoreCase("0")) {
            delBtn.setBackgroundResource(0);
            delBtn.setOnClickListener(null);
        } else {
            delBtn.setBackgroundResource(R.drawable.up_button);
        }
        delBtn.setVisibility(View.GONE);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TimeSlotManager.h0 = false;
                selectedPosition = position;
                if (selectedItem != null) {
                    needsRefresh = TimeSlotManager.h0 || !selectedItem.isSameAs(compareItem);
                }

                TimeSlotManager.h0 = false;
                if (callback != null) {
                    callback.onChanged();
                }
            }
        });
        // Listener to alter when the item on the spinner gets selected
        final SpinnerSelectionState selectionState = new SpinnerSelectionState();
        // initializing starts true, so the first onItemSelected callback is taken as the initial
        // selection and changes no record.
        selectionState.timeSlot = items.get(position);
        selectionState.initializing = true;
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View view,
                                               int position2, long arg3) {

                        // After the first call, oldValue is the last recorded position, so a
                        // change is acted on only when the new position differs from it.
                        int oldValue = selectionState.initializing ? position2 : selectionState.lastPosition;
                        boolean oldInit = selectionState.initializing;
                        selectionState.initializing = true;

                        selectionState.initializing = false;
                        selectionState.onItemSelected(adapter, view, position2, arg3);

                        if (oldValue != position2 && !oldInit) {
                            // Choosing the blank entry marks the slot's record cleared and
                            // unmodified with priority -1, which drops the slot out of the
                            // prioritized run on the next sort.
                            if (position2 == 0) {

                                PriorityItem pitem = findRecord(getItem(position));
                                pitem.cleared = true;
                                pitem = findRecord(getItem(position));
                                pitem.unmodified = true;
                                pitem = findRecord(getItem(position));
                                pitem.priority = -1;

                            } else {

                                PriorityItem pitem = findRecord(getItem(position));
                                // Going from blank to a status creates and adds a record flagged
                                // new if none exists. It then sets the slot and status ids and
                                // gives one more than the largest priority, so the slot sorts last
                                // among prioritized ones. Example: priorities 1, 2 and 4 give 5.
                                // Any other change only resets the cleared and unmodified flags.
                                if (oldValue == 0) {
                                    if (pitem == null) {
                                        pitem = new PriorityItem();
                                        SettingsActivityNew.matchings.add(pitem);
                                        pitem.isNew = true;
                                    }
                                    pitem.timeSlotId = getItem(position).id;
                                    pitem.statusId = ((OverrideStatus) adapter.getItemAtPosition(position2)).id;
                                    pitem.priority = getMaxPriority() + 1;

                                }
                                pitem.cleared = false;
                                pitem.unmodified = false;
                            }
                            sortItems();
                            notifyDataSetChanged();
                        }

                        selectionState.lastPosition = position2;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        return convertView;

    }

    public static interface Callback {
        public void onChanged();
    }


    /**
     * Runs deleteTimeSlot off the main thread and shows the outcome on it. Code 0 removes the
     * tapped slot from the shared list and closes the Activity when OK is pressed.
     */
    public class DeleteTimeSlotTask extends AsyncTask<Void, Void, Void> {
        public int resultCode;

        @Override
        public Void doInBackground(Void... params) {
            resultCode = deleteTimeSlot();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // resultCode is written on the worker thread and read here on the main thread after
            // doInBackground has returned.
            if (resultCode == 0) {
                if (selectedPosition != -1) {
                    SettingsActivityNew.timeSlots.remove(selectedPosition);
                }
                showMessage(context.getString(R.string.deleted_timeslot_successfully), true);
            } else if (resultCode == 2) {
                showMessage(context.getString(R.string.not_authorized_to_delete_this_timeslot), false);

            } else {
                showMessage(context.getString(R.string.deleting_timeslot_unsuccessful), false);
            }


        }

    }

    /**
     * Deletes the timeSlot from the server
     *
     * @return Returns 0 for success and 1 for failure and 2 if the timeslot should not be deleted.
     */
    public int deleteTimeSlot() {
        // When TimeSlotManager.h0 is set, success is reported without contacting the server.
        if (TimeSlotManager.h0) {
            return 0;
        }
        // Only slots of type "2" are sent to the server; every other type returns 2, which is
        // shown as not authorized.
        if (selectedItem.type.equals("2")) {


            try {
                // The XML request carries the stored username and password and the slot id. It is
                // encrypted as a whole before sending.
                String request = "<request><auth><user>"
                        + ProfileStore.getUsername(context) + "</user><password>"
                        + ProfileStore.getPassword(context) + "</password></auth><action><name>removeTimeSlot</name><data><timeSlot><id>"
                        + selectedItem.id + "</id></timeSlot></data></action></request>";
                byte[] keyStart = "REPLACE_WITH_KEY".getBytes("UTF-8");
                byte[] clear = request.getBytes("UTF-8");

                // Codec section
                byte[] key = new byte[16];
                // The key bytes are copied into a 16-byte array and cut off if longer, so the key
                // always has AES-128 length.
                System.arraycopy(keyStart, 0, key, 0, Math.min(keyStart.length, 16));

                SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                // Set up the IV for CBC mode
                byte[] iv = new byte[16];
                IvParameterSpec ivspec = new IvParameterSpec(iv);

                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
                byte[] encryptedBytes = cipher.doFinal(clear);

                // Convert the data to characters invertible
                // to binary for sending over the socket
                String encoded = Base64Codec.encode(encryptedBytes);
                StringBuilder encodedMessage = new StringBuilder();
                encodedMessage.append("<request><encrypt>");
                encodedMessage.append(encoded);
                encodedMessage.append("</encrypt></request>");
                String encryptedString = encodedMessage.toString();

                String serverDomain = ProfileStore.getHost(context);
                // open a socket connection
                String serverPort = "13134";
                // The host comes from the stored profile and the port is fixed. The 15-second read
                // timeout makes readLine throw instead of blocking; the catch below turns that
                // into result 1.
                Socket sock = new Socket(serverDomain.trim(),
                        Integer.parseInt(serverPort.trim()));
                sock.setSoTimeout(15000);

                // open I/O streams
                DataOutputStream dos = new DataOutputStream(
                        sock.getOutputStream());
                DataInputStream dis = new DataInputStream(sock.getInputStream());


                // writeBytes sends the low byte of each char, which is enough for the ASCII XML
                // and Base64 text; the reply is read as a single line.
                dos.writeBytes(encryptedString);
                String s = dis.readLine();

                // An encrypted reply is cut out from between its encrypt tags, Base64-decoded and
                // decrypted with the same key, after the cipher is re-initialised for decryption.
                if (s.contains("<encrypt>")) {

                    String encryptedStringResponse = s.substring(s.indexOf("<encrypt>") + "<encrypt>".length(), s.indexOf("</encrypt>"));
                    // Set up the IV for CBC mode
                    byte[] fileIv = new byte[16];
                    IvParameterSpec fileIvspec = new IvParameterSpec(fileIv);

                    cipher.init(Cipher.DECRYPT_MODE,
                            new SecretKeySpec(key, "AES"), fileIvspec);

                    byte[] decryptedBytes = cipher.doFinal(Base64Codec.decode(encryptedStringResponse));
                    request = new String(decryptedBytes);
                }

                // only an encrypted reply replaces the text checked here
                request = request.substring(21);

                // Success depends only on an ok result tag. Text shorter than 21 chars makes
                // substring throw, and a null line from a closed stream also throws; both end in
                // the catch as 1.
                if (request.contains("<result>ok</result>")) {
                    return 0;
                } else {
                    return 1;
                }

            } catch (UnknownHostException uhe) {
                String exceptionString = "";
                for (int i = 0; i < uhe.getStackTrace().length; i++) {
                    exceptionString = exceptionString + uhe.getStackTrace()[i] + "\n";
                }
                return 1;
            } catch (Exception e) {
                String s = "";
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    s = s + e.getStackTrace()[i] + "\n";
                }
                return 1;

            }
        } else {
            return 2;
        }
    }

    /**
     * Gets the priority of the given item, or -1 if it has none.
     */
    public int getPriority(TimeSlot3 item) {
        int size = SettingsActivityNew.matchings.size();
        // The first record with a matching slot id decides; later records for the same id are not
        // read.
        for (int i = 0; i < size; i++) {
            PriorityItem mat = SettingsActivityNew.matchings.get(i);
            if (mat.timeSlotId.compareTo(item.id) == 0) {
                return mat.priority;
            }
        }
        return -1;
    }

    /**
     * Builds a custom-layout dialog that only its buttons can close. Yes starts DeleteTimeSlotTask
     * on the thread-pool executor where the platform supports it, and No just dismisses.
     */
    public void showDeleteConfirmation() {

        // custom dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertView = inflater.inflate(com.welsanor.messaging.R.layout.alert_dialog_layout, null);
        alertDialog.setView(alertView);

        alertDialog.setButton(context.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DeleteTimeSlotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new DeleteTimeSlotTask().execute();
                        }

                    }
                });
        alertDialog.setButton2(context.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        TextView tvMsg = (TextView) alertView.findViewById(com.welsanor.messaging.R.id.tvAlertDialogMessage);
        tvMsg.setText(R.string.confirmation_deleting_timeslot);
    }


    /**
     * Finds out the highest priority in the local values and return it
     */
    public int getMaxPriority() {
        if (SettingsActivityNew.matchings.size() == 0) {
            return -1;
        }
        // Every record is scanned, cleared ones at -1 included. The result is the largest
        // priority, or -1 when the list is empty.
        int max = SettingsActivityNew.matchings.get(0).priority;
        for (int i = 0; i < SettingsActivityNew.matchings.size(); i++) {
            int curr = SettingsActivityNew.matchings.get(i).priority;
            if (curr > max) {
                max = curr;
            }
        }
        return max;
    }

    public final void swapItems(int i, int j) {
        TimeSlot3 temp1 = items.get(i);
        TimeSlot3 temp2 = items.get(j);
        items.set(i, temp2);
        items.set(j, temp1);

    }

    /**
     * Only a matching record with priority above 0 counts, so slots without a record, cleared
     * slots (-1) and priority 0 are unprioritized. Unlike getPriority, the scan goes on past a
     * matching record whose priority isn't positive.
     */
    public boolean isPrioritized(TimeSlot3 item) {
        int size = SettingsActivityNew.matchings.size();
        for (int i = 0; i < size; i++) {
            PriorityItem mat = SettingsActivityNew.matchings.get(i);
            if (mat.timeSlotId.compareTo(item.id) == 0) {

                if (mat.priority > 0) {
                    return true;
                }
            }

        }
        return false;

    }

    /**
     * Shows a <i>message</i> and finishes the Activity on button click depending on the <i>finish</i> boolean.
     */
    public void showMessage(String message, final boolean finish) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When finish is true, the context must be an Activity or the cast throws.
                if (finish)
                    ((Activity) context).finish();

            }
        });
        alertDialog.show();


    }

    /**
     * The caller's list is kept by reference and sorted in place, so the caller sees the new order
     * as well.
     */
    public final void init(Context context, int[] layoutIds, int[] elementIds, ArrayList<TimeSlot3> _items, Callback callback) {
        inflater = LayoutInflater.from(context);
        items = _items;
        this.context = context;
        this.callback = callback;
        sortItems();
    }


    /**
     * Returns the first record whose timeSlotId equals the slot id, or null when none matches.
     */
    public PriorityItem findRecord(TimeSlot3 item) {
        int size = SettingsActivityNew.matchings.size();
        for (int i = 0; i < size; i++) {
            PriorityItem mat = SettingsActivityNew.matchings.get(i);
            if (mat.timeSlotId.compareTo(item.id) == 0) {
                return mat;
            }

        }
        return null;
    }


    /**
     * Changes only the first matching record and marks it modified; a slot without a record is
     * left as it is.
     */
    public void setPriority(TimeSlot3 item, int priority) {
        int size = SettingsActivityNew.matchings.size();
        for (int i = 0; i < size; i++) {
            PriorityItem mat = SettingsActivityNew.matchings.get(i);
            if (mat.timeSlotId.compareTo(item.id) == 0) {
                mat.priority = priority;
                mat.unmodified = false;
                return;
            }

        }

    }

    @Override
    public void onDrop(int from, int to) {
        moveItem(from, to);
    }

    @Override
    public void moveItem(int from, int to) {
        // A move goes ahead only when at least one end is prioritized. Moving between two
        // unprioritized slots shows a warning instead, because sortItems would put them back in
        // name order.
        if (isPrioritized(items.get(from)) || isPrioritized(items.get(to))) {

            // A prioritized slot dropped into the unprioritized tail is retargeted to the nearest
            // prioritized slot above the drop point, or to position 0.
            if (isPrioritized(items.get(from)) && !isPrioritized(items.get(to))) {
                while (!isPrioritized(items.get(to))) {
                    if (to > 0) {
                        to--;

                    } else {
                        break;
                    }
                }
            }
            TimeSlot3 itemFrom = items.get(from);
            TimeSlot3 itemTo = items.get(to);
            if (isPrioritized(itemFrom) && isPrioritized(itemTo)) {
                // Moving down: slots strictly between the two lose one, the moved slot takes the
                // target's priority, and the target gains one. Example: moving the first of
                // 1,2,3,4 onto the fourth gives 1, 2, moved 4, target 5. After sorting, the moved
                // slot sits just above the target.
                if (to > from) {
                    for (int i = from + 1; i <= to - 1; i++) {
                        setPriority(items.get(i), getPriority(items.get(i)) - 1);
                    }
                    setPriority(itemFrom, getPriority(itemTo));
                    PriorityItem fromMatching = findRecord(itemFrom);
                    fromMatching.unmodified = false;
                    setPriority(itemTo, getPriority(itemTo) + 1);
                    PriorityItem toMatching = findRecord(itemTo);
                    toMatching.unmodified = false;
                }
                // Moving up: the moved slot takes the target's priority, and every slot from the
                // target up to the one above the moved slot gains one. Example: moving the third
                // of 1,2,3 onto the first gives moved 1, then 2 and 3.
                if (from > to) {
                    setPriority(itemFrom, getPriority(itemTo));
                    PriorityItem fromMatching = findRecord(itemFrom);
                    fromMatching.unmodified = false;
                    for (int i = from - 1; i >= to && i >= 0; i--) {
                        setPriority(items.get(i), getPriority(items.get(i)) + 1);
                        PriorityItem toMatching = findRecord(items.get(i));
                        toMatching.unmodified = false;
                    }
                }
            }

            // The list is reordered directly first; sortItems then rebuilds the order from the new
            // priorities, which decides where each slot finally sits.
            items.remove(from);
            items.add(to, itemFrom);

            sortItems();
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, context.getString(R.string.message_warn_about_priority), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Spinner adapter that applies the row adapter's current typeface to the closed view and to
     * the drop-down rows. The closed layout must contain a text12 TextView, and each drop-down
     * view must itself be a TextView.
     */
    public class TypefaceArrayAdapter extends ArrayAdapter<OverrideStatus> {
        public TypefaceArrayAdapter(Context context, int id, ArrayList<OverrideStatus> items) {
            super(context, id, items);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            ((TextView) v).setTypeface(typeface);
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((TextView) v.findViewById(R.id.text12)).setTypeface(typeface);
            return v;
        }

    }


}
