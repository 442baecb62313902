/*
 * start loads all of the core's calls except the one whose call-log id equals callId, then, if the
 * view is attached, either shows them in a list or sets a no-other-calls title and hides. The
 * adapter and onContactSelected both read the same calls field, so a picked index maps straight
 * into it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsanor.call.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Lists the other calls that the call being transferred can be transferred into; a picked call's
 * id goes to the listener with finishCallAfter set.
 */
public class TransferPresenter implements ContactPickerPresenter, ContactPickerFragment.ContactSelectListener {
    public final Context context;
    public final RecyclerCallbacks view;
    public final LinphoneCore core;
    public final String callId;
    public final ContactPickerPresenter.OnContactPickedListener listener;
    /**
     * Filled by start; onContactSelected indexes into it, so start must have run first.
     */
    public List<LinphoneCall> calls;

    public TransferPresenter(Context context, RecyclerCallbacks view, LinphoneCore core, String callId,
                             ContactPickerPresenter.OnContactPickedListener listener) {
        this.context = context;
        this.view = view;
        this.core = core;
        this.callId = callId;
        this.view.setPresenter(this);
        this.listener = listener;
    }

    public final List<LinphoneCall> loadCalls() {
        List<LinphoneCall> others = new ArrayList<>();
        for (LinphoneCall call : CallUtils.getCalls(core)) {
            // Drops only the call being transferred. For example, calls A, B and C with callId B
            // leave A and C.
            if (!call.getCallLog().getCallId().equals(callId)) {
                others.add(call);
            }
        }
        return others;
    }

    @Override
    public void onContactSelected(int index) {
        // index is the adapter position, which is also the position in calls.
        LinphoneCall call = calls.get(index);
        if (view != null) {
            // The view is cleared before the listener hears of the pick.
            view.onClear();
        }
        if (listener != null) {
            // The extras map goes empty, and true is passed as the third argument.
            listener.onContactPicked(call.getCallLog().getCallId(), new LinkedHashMap<String, String>(), true);
        }
    }

    @Override
    public void start() {
        calls = loadCalls();
        // When the view is detached, calls is still loaded but nothing is shown.
        if (view.isAttached()) {
            if (calls.size() > 0) {
                view.setAdapter(new BaseAdapter2(context, this) {
                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
                        LinphoneCall call = calls.get(position);
                        holder.displayName.setText(CallManager.getRemoteDisplayName(context, call));
                        holder.details.setText(call.getRemoteAddress().getUserName());
                        // Rows show only the display name and the user name.
                        holder.avatar.setVisibility(View.GONE);
                        holder.badge.setVisibility(View.GONE);
                    }

                    @Override
                    public int getItemCount() {
                        return calls.size();
                    }
                });
                view.onShow();
            } else {
                view.setTitle(context.getString(R.string.no_other_calls));
                view.onHide();
            }
        }
    }
}
