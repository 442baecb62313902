/*
 * Shows time slots grouped under period headers and forwards user actions to a TimeslotPresenter.
 * The presenter is injected through setPresenter and started on every resume. It then drives the
 * fragment through showItems, showError, hideError, showMessage and showSnackbar. Subclasses
 * choose how slots are rendered by implementing createAdapter. Views are looked up in
 * onActivityCreated, so the display methods need the fragment's view to exist.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Timeslot fragment
 */
 public abstract class TimeslotFragment extends Fragment implements SlotListView {
    public static final String TAG =TimeslotFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public RelativeLayout timeZoneErrorLayout;
    public TextView timeZoneErrorText;
    /**
     * Rebuilt on every showItems call, and read by the click handlers to map positions to slots
     * and headers.
     */
    public ContactsSnapshot timeslotAdapter;
    public TimePeriodAdapter timePeriodAdapter;
    public TimeslotPresenter presenter;

    /**
     * Reads the presenter field at call time, so it uses whichever presenter was set most
     * recently.
     */
    public TimeslotListener listener = new TimeslotListener() {
        @Override
        public void onSlotSelected( TimeSlot2 slot) {
            presenter.onSlotSelected(slot);
        }

        @Override
        public void onError( String error) {
            presenter.onError(error);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The presenter must be set before the first resume, or this call throws
        // NullPointerException.
        presenter.start();
    }

    @Override
    public void showSnackbar( String message) {
        // Duration 0 is Snackbar.LENGTH_LONG. getView() must be non-null here.
        Snackbar.make(getView(), message, 0).show();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by this point, so these lookups succeed. showItems, showError and
        // hideError depend on these fields.
        recyclerView = getView().findViewById(R.id.rvTimeslot);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeZoneErrorLayout = getView().findViewById(R.id.rlTimeZoneError);
        timeZoneErrorText = getView().findViewById(R.id.tvTimeZoneError);
    }

    @Override
    public void showMessage( String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideError() {
        timeZoneErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_timeslots, container, false);
    }

    @Override
    public void showItems( List<TimePeriodAdapter.CallLogRow> headers,  List<ContactsSnapshot.ContactRow> items) {
        timePeriodAdapter = new TimePeriodAdapter(getActivity(), R.layout.adapter_timeperiod,
                headers, new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Converts the clicked row's layout position into its header position through the
                // slot adapter, then reads that header row from the period adapter.
                TimePeriodAdapter.CallLogRow header = timePeriodAdapter.getRow(timeslotAdapter.getHeaderPosition(recyclerView.getChildLayoutPosition(v)));
                presenter.onPeriodClicked(header.getId(), header.getName(), header.getDescription());
            }
        });

        // The subclass adapter receives the period adapter, the slot-click listener and the shared
        // TimeslotListener.
        timeslotAdapter = createAdapter(getActivity(), timePeriodAdapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is looked up by the clicked row's current layout position.
                TimeSlot2 slot = timeslotAdapter.getSlot(recyclerView.getChildLayoutPosition(v));
                presenter.onSlotClicked(slot);
            }
        }, listener);
        timeslotAdapter.setItems(items.toArray(new ContactsSnapshot.ContactRow[items.size()]));
        // Replacing the adapter swaps out the list contents from any earlier call.
        recyclerView.setAdapter(timeslotAdapter);
    }

    @Override
    public void showError( String message) {
        // Shows the time-zone error banner with the given text. hideError hides it again.
        timeZoneErrorLayout.setVisibility(View.VISIBLE);
        timeZoneErrorText.setText(message);
    }

    /**
     * Subclasses build the slot adapter here. showItems calls this on every refresh.
     */
    public abstract ContactsSnapshot createAdapter( Context context,  RecyclerView.Adapter timePeriodAdapter,  View.OnClickListener listener,  TimeslotListener optionsListener);

    @Override
    public void setPresenter( TimeslotPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Listener for a timeslot interaction
     */
    public interface TimeslotListener {
        /**
         * Called for the given timeslot
         * @param timeSlot target timeslot
         */
        void onSlotSelected( TimeSlot2 timeSlot);

        /**
         * Notify the listener of an error
         * @param message error message
         */
        void onError( String message);
    }
}
