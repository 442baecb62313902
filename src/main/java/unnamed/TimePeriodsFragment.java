/*
 * Shows time periods in a RecyclerView and forwards each tapped row's position to an
 * ItemPresenter2. setPresenter must run before onResume, which starts the presenter. The list is
 * set up in two steps: onCreateView inflates fragment_time_periods, then onActivityCreated finds
 * rvTimePeriod in it and attaches a vertical LinearLayoutManager. showTimePeriods needs both steps
 * done, since it sets the adapter on that list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;

import java.util.List;

/**
 * Список временных отрезков
 *
 */

public class TimePeriodsFragment extends Fragment implements ItemHost2 {

    public static final String TAG = TimePeriodsFragment.class.getSimpleName();

    public RecyclerView timePeriodsRecycler;

    public TimePeriodAdapter adapter;

    public ItemPresenter2 presenter;

    public static TimePeriodsFragment newInstance() {
        return new TimePeriodsFragment();
    }

    // Lifecycle callback: starts the presenter.
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    // Lifecycle callback: looks up the list in the fragment's view and gives it a layout manager.
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timePeriodsRecycler = getView().findViewById(R.id.rvTimePeriod);
        timePeriodsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_time_periods, container, false);
        return root;
    }

    @Override
    public void setPresenter(ItemPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTimePeriods(List<TimePeriodAdapter.CallLogRow> items, int currentPosition) {
        // A new adapter is built on every call, using the adapter_timeperiod_edit row layout, so
        // the earlier adapter is dropped.
        adapter = new TimePeriodAdapter(getActivity(), R.layout.adapter_timeperiod_edit, items,
                new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          // Every row, the last one included, goes to onItemClick with its layout
                          // position in the list.
                          final int position = timePeriodsRecycler.getChildLayoutPosition(view);
                          presenter.onItemClick(position);
                      }
                });
        timePeriodsRecycler.setAdapter(adapter);
        // The adapter is set first so that the list has rows to scroll to when currentPosition is
        // brought into view.
        timePeriodsRecycler.scrollToPosition(currentPosition);
    }
}
