package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.call.LinphoneManager;
import com.welsanor.call.R;

import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * The calls page of the more-calls screen: a list of the calls, each row's buttons passed to the
 * calls tab as the row's position.
 */
public abstract class CallsListFragment extends Fragment implements CallsListView {
    public CallSelectionListener listener;
    public RecyclerView recyclerView;

    public abstract CallListAdapter createAdapter(Context context, List<LinphoneCall> calls, LinphoneCore core,
                                                  LinphoneCall currentCall, CallOptionsListener optionsListener);

    @Override
    public void setListener(CallSelectionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calls_list, container, false);
        recyclerView = view.findViewById(R.id.rvCallsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.start();
        }
    }

    @Override
    public void showCalls(List<LinphoneCall> calls, LinphoneCall activeCall) {
        if (recyclerView == null || getContext() == null) {
            return;
        }
        recyclerView.setAdapter(createAdapter(getContext(), calls, LinphoneManager.getCoreIfNotDestroyed(),
                activeCall, rowListener));
    }

    @Override
    public void showError(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public final CallOptionsListener rowListener = new CallOptionsListener() {
        @Override
        public void onCallClicked(int position) {
            if (listener != null) listener.onCallSelected(position);
        }

        @Override
        public void onHoldClicked(int position) {
            if (listener != null) listener.onToggleHold(position);
        }

        @Override
        public void onTransferClicked(int position) {
            if (listener != null) listener.onShowCallInfo(position);
        }

        @Override
        public void onMergeClicked(int position) {
            if (listener != null) listener.onMergeCall(position);
        }

        @Override
        public void onEndCallClicked(int position) {
            if (listener != null) listener.onHangUp(position);
        }

        @Override
        public void onAnswerClicked(int position) {
            if (listener != null) listener.onAnswerCall(position);
        }

        @Override
        public void onDeclineClicked(int position) {
            if (listener != null) listener.onDecline(position);
        }
    };

    /**
     * The buttons of a call row, by the row's position.
     */
    public interface CallOptionsListener {
        void onCallClicked(int position);

        void onHoldClicked(int position);

        void onTransferClicked(int position);

        void onMergeClicked(int position);

        void onEndCallClicked(int position);

        void onAnswerClicked(int position);

        void onDeclineClicked(int position);
    }
}
