/*
 * Shows a list of call steps in a RecyclerView and forwards taps to an ItemPresenter. The
 * presenter must be supplied through setPresenter before the fragment resumes, because onResume
 * starts it. When showSteps is called, it builds a new adapter and scrolls to the current step.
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

public class StepsFragment extends Fragment implements ItemHost {

    public static final String TAG = StepsFragment.class.getSimpleName();

    public RecyclerView stepsRecycler;

    public StepsAdapter adapter;

    public ItemPresenter presenter;

    public static StepsFragment newInstance() {
        return new StepsFragment();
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
        // getView is non-null here because onCreateView has already inflated fragment_steps, which
        // holds rvSteps.
        stepsRecycler = getView().findViewById(R.id.rvSteps);
        stepsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_steps, container, false);
        return root;
    }

    @Override
    public void showSteps(List<CallStep> items, int currentPosition) {
        // Each call replaces the adapter; the click listener reads the captured items list, so
        // that list's size decides which tap counts as the last.
        adapter = new StepsAdapter(getActivity(), items, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int position = stepsRecycler.getChildLayoutPosition(view);
                // Taps on the final row go to onLastItemClick: with 5 steps, position 4 triggers
                // it and positions 0 to 3 go to onItemClick.
                if (position == items.size() - 1) {
                        presenter.onLastItemClick();
                } else  {
                    presenter.onItemClick(position);
                }
            }
        });
        stepsRecycler.setAdapter(adapter);
        stepsRecycler.scrollToPosition(currentPosition);
    }

    @Override
    public void setPresenter(ItemPresenter presenter) {
        this.presenter = presenter;
    }
}
