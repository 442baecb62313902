package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.call.R;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;

/**
 * The conference page of the more-calls screen: the participants' calls (a tap hangs one up), and
 * hold/resume and end for the whole conference.
 */
public class ConferenceFragment2 extends Fragment {
    public ConferenceTabFragment presenter;
    public RecyclerView recyclerView;
    public ImageView holdIcon;
    public final List<LinphoneCall> calls = new ArrayList<>();

    public void setPresenter(ConferenceTabFragment presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_conference, container, false);
        recyclerView = view.findViewById(R.id.rvMoreConference);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ParticipantAdapter());
        holdIcon = view.findViewById(R.id.ivHoldConference);
        view.findViewById(R.id.flHoldConference).setOnClickListener(v -> {
            if (presenter != null) presenter.onToggleHold();
        });
        view.findViewById(R.id.flEndConference).setOnClickListener(v -> {
            if (presenter != null) presenter.onEndConference();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.start();
        }
    }

    public void showCalls(List<LinphoneCall> conferenceCalls, boolean held) {
        calls.clear();
        calls.addAll(conferenceCalls);
        if (recyclerView == null) {
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        holdIcon.setImageResource(held ? R.drawable.ic_more_resume : R.drawable.ic_more_hold);
    }

    public class ParticipantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinphoneAddress address = calls.get(position).getRemoteAddress();
            String name = address.getDisplayName() != null ? address.getDisplayName() : address.getUserName();
            ((TextView) holder.itemView).setText(name);
            holder.itemView.setOnClickListener(v -> {
                if (presenter != null) presenter.onHangUp(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return calls.size();
        }
    }
}
