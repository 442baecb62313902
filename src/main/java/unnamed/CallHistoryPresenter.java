/*
 * Drives a contact-picker page from the local call history. start loads the records, keeps them in
 * records, and gives the view either an adapter or an empty-state title. A tap arrives in
 * onContactSelected as an index into that same list. It is turned into a name and a one-number map
 * for the listener. start must run before any selection, since records is null until then.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import welsanor.com.root.R;

/**
 * Lists the account's call history (as many records as the history size setting keeps) and hands
 * the picked record's other party, name and number, to the listener.
 */
public class CallHistoryPresenter implements ContactPickerPresenter, ContactPickerFragment.ContactSelectListener {
    public final Context context;
    public final RecyclerCallbacks view;
    public final ContactPickerPresenter.OnContactPickedListener listener;
    public List<CallRecord> records;

    public CallHistoryPresenter(Context context, RecyclerCallbacks view,
                                ContactPickerPresenter.OnContactPickedListener listener) {
        this.context = context;
        this.view = view;
        // The view receives this presenter at construction, before any records are loaded.
        this.view.setPresenter(this);
        this.listener = listener;
    }

    /**
     * The other party's name: the caller's for an incoming call, the called one's otherwise; the
     * number when the record has no name.
     */
    public final String getName(CallRecord record) {
        String name = record.isIncoming() ? record.getFromDisplayName() : record.getToDisplayName();
        // Example: an outgoing record whose toDisplayName is "" and whose number is "1001" is
        // shown as "1001"; a null name falls back the same way.
        return name == null || name.isEmpty() ? record.getNumber() : name;
    }

    public final List<CallRecord> loadRecords() {
        // The preference key is itself a string resource. A missing setting gives 0, which
        // loadEntries treats as no limit.
        int limit = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.pref_default_history_list_size), 0);
        // In standalone mode the owner includes the SIP host (user@host), otherwise only the user.
        // The final false keeps all calls, not only missed ones.
        return CallLogStore.Companion.loadEntries(context,
                CallLogStore.Companion.getAccountId(context, AppBuild.isStandaloneMode()), limit, false);
    }

    @Override
    public void onContactSelected(int index) {
        CallRecord record = records.get(index);
        // The map holds the single history number with an empty value. Insertion order is kept for
        // the listener.
        Map<String, String> numbers = new LinkedHashMap<>();
        numbers.put(record.getNumber(), "");
        if (view != null) {
            view.onClear();
        }
        if (listener != null) {
            // The picked name follows the same incoming/outgoing rule as the list rows, so what
            // was tapped is what the listener gets.
            listener.onContactPicked(getName(record), numbers, false);
        }
    }

    @Override
    public void start() {
        records = loadRecords();
        // Records are loaded even while the view is detached; the adapter or empty title is set
        // only when it is attached.
        if (view.isAttached()) {
            if (records.size() > 0) {
                view.setAdapter(new BaseAdapter2(context, this) {
                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
                        CallRecord record = records.get(position);
                        holder.displayName.setText(getName(record));
                        holder.details.setText(record.getNumber());
                        // Avatar and badge are hidden on every row; only the name and number are
                        // shown.
                        holder.avatar.setVisibility(View.GONE);
                        holder.badge.setVisibility(View.GONE);
                    }

                    @Override
                    public int getItemCount() {
                        return records.size();
                    }
                });
                view.onShow();
            } else {
                view.setTitle(context.getString(R.string.no_call_history));
                view.onHide();
            }
        }
    }
}
