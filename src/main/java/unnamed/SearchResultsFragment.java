/*
 * Holds the latest results, query and split index even before the view exists, so results shown
 * early are bound once onViewCreated runs; after that, each showResults call binds them at once.
 * Every bind makes a new SearchResultAdapter. A tapped row is turned back into its result by
 * adapter position and handed to the presenter's onCallEvent.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list of the message search screen; a tap hands the result to the presenter.
 */
public class SearchResultsFragment extends Fragment {

    public CallListener presenter;
    public RecyclerView resultsList;
    public SearchResultAdapter adapter;
    public List<ChatListItem> results = new ArrayList<>();
    public String query = "";
    /**
     * Count of leading results that are conversation matches; the message matches follow from this
     * index on.
     */
    public int splitIndex;

    public static SearchResultsFragment newInstance() {
        return new SearchResultsFragment();
    }

    public void setPresenter(CallListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultsList = view.findViewById(R.id.rvSearchResults);
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        bindResults();
    }

    public void showResults(List<ChatListItem> results, String query, int splitIndex) {
        this.results = results;
        this.query = query;
        this.splitIndex = splitIndex;
        // Before the view is created the list is null, and the values stay stored for
        // onViewCreated.
        if (resultsList != null) {
            bindResults();
        }
    }

    public void bindResults() {
        adapter = new SearchResultAdapter(requireActivity().getApplication(), results, query, splitIndex,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // NO_POSITION comes back for a row that is no longer bound to the adapter,
                        // such as while the list is being changed, and such taps are ignored.
                        int position = resultsList.getChildAdapterPosition(row);
                        if (position != RecyclerView.NO_POSITION && presenter != null) {
                            presenter.onCallEvent(adapter.getItem(position));
                        }
                    }
                });
        resultsList.setAdapter(adapter);
    }
}
