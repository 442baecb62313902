/*
 * Hosts a swipe-refresh list whose content comes from the presenter: resuming starts the
 * presenter, a pull calls its onRefresh, and showPeriods builds fresh nested adapters, with the
 * periods list inside the group list. The views are looked up in onActivityCreated, so the view
 * methods depend on that having run.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsanor.settings.R;

import java.util.List;

/**
 * One tab of the status list: every status with the steps of that tab. Pulling the list down
 * loads the statuses again.
 */
public abstract class StatusFragment extends Fragment implements NeighbourView {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView statusRecycler;

    /**
     * Must be set through setPresenter before onResume.
     */
    public MessageListView presenter;

    /**
     * @return the colour resource of the refresh indicator.
     */
    public abstract int getColorResId();

    @Override
    public void setPresenter(MessageListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = getView().findViewById(R.id.srlStatus);
        // Subclasses choose the indicator colour through getColorResId.
        refreshLayout.setColorSchemeResources(getColorResId());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only notifies the presenter; the spinner keeps turning until
                // showLoading(false) is called.
                presenter.onRefresh();
            }
        });
        statusRecycler = getView().findViewById(R.id.rvStatus);
        statusRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the presenter starts again each time the
        // tab comes back to the foreground.
        presenter.start();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(boolean isShow) {
        // Also stops the spinner that a pull started.
        refreshLayout.setRefreshing(isShow);
    }

    @Override
    public void showPeriods(List<PlanItemList.PeriodItem> periods, List<PlanGroupList.PlanGroup> groups) {
        // Builds a new pair of adapters on each call: PlanItemList holds the periods and is passed
        // to PlanGroupList along with the groups, and both also receive the presenter.
        statusRecycler.setAdapter(new PlanGroupList(getActivity(),
                new PlanItemList(getActivity(), periods, presenter), groups, presenter));
    }
}
