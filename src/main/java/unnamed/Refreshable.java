/*
 * Fragment that shows the matchings between time slots and statuses as a reorderable priority
 * list. It works on a copy rebuilt from the static SettingsActivityNew.matchings. Dragging an item
 * renumbers every priority, the save button hands the edited list back to
 * SettingsActivityNew.matchings and runs a TimeSlotManager save task, and the discard button
 * rebuilds the copy. Row taps and the manager and add buttons set static selection fields on
 * PriorityListAdapter or StatusManagerNew before asking RootMainActivity to show an editor page.
 * onResume also starts a TimeSlotManager server request with this fragment as its callback.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.List;

import org.linphone.RootMainActivity;
import org.linphone.SettingsActivityNew;
import org.linphone.StatusManagerNew;
import org.linphone.TimeSlotManager;
import org.linphone.ui.DragNDropListView;

public class Refreshable extends Fragment implements Callback2 {

	public DragNDropListView priorityList;

    public ArrayList<PriorityItem> priorityItems;
	
	public TextView statusText;
	public TextView statusNameText;
	
	public TextView managerButton;
	public TextView addButton;
	
	public Button saveButton;
	public Button backButton;
	
	public View rootView;
	
	public ArrayAdapter<PriorityItem> adapter;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Builds priorityItems before the views so the adapter below can be bound to it. If
		// matchings is still null, priorityItems keeps its previous value, which may be null.
		reloadItems();
		
		rootView = (View) inflater.inflate(R.layout.activity_timeslot_overview, container, false);
		statusText = (TextView) rootView.findViewById(R.id.settingsStatusText);
		statusNameText = (TextView) rootView.findViewById(R.id.settingsStatusNameText);
		managerButton = (TextView) rootView.findViewById(R.id.timeslotManagerButton);
		
		saveButton = (Button) rootView.findViewById(R.id.saveOrder);
		
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Assigns the working list itself, so SettingsActivityNew.matchings and
				// priorityItems refer to the same list after a save.
				SettingsActivityNew.matchings = priorityItems;
				
				// Before Honeycomb, execute() already runs tasks in parallel. From Honeycomb on it
				// runs them one at a time, so the thread pool executor is named explicitly.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new TimeSlotManager.TimeSlotSaveTask(Refreshable.this, v).execute();
				} else {
					new TimeSlotManager.TimeSlotSaveTask(Refreshable.this, v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
				}
				
			}
		});
		
		managerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTMANAGER, null, false);
				// On tablets the editor page opens as well, positioned on the first time slot, but
				// only once timeSlots has been loaded.
				if (((RootMainActivity) getActivity()).isTablet()) {
					if (SettingsActivityNew.timeSlots != null) {
						PriorityListAdapter.selectedPosition = 0;
						((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTEDITOR, null, false);
					}
				}
				
			}
		});
		
		addButton = (TextView) rootView.findViewById(R.id.timeslotAddButton);
		
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new TimeSlot3 owned by the current user is staged as the selected item, with
				// no list position and no comparison item, for the editor page to read.
				TimeSlotManager.priorityChanged = true;	
				PriorityListAdapter.compareItem = null;
				PriorityListAdapter.selectedPosition = -1;
				PriorityListAdapter.selectedItem = new TimeSlot3();
				PriorityListAdapter.selectedItem.ownerId = ProfileStore.getUsername(getActivity());
				PriorityListAdapter.selectedItem.type = "2";
				((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTEDITOR, null, false);
				
			}
		});
		
		priorityList = (DragNDropListView) rootView.findViewById(R.id.prioritylist);
		
		// With no matchings, no adapter is attached and neither the discard button nor the drag
		// listeners are wired, so adapter stays null until onModeChanged creates one.
		if (SettingsActivityNew.matchings == null || SettingsActivityNew.matchings.size() < 1) {
			// Nothing to show until matchings are available
		} else {
			adapter = new PriorityMatchingsAdapter(getActivity(), 0, 0, priorityItems);
			priorityList.setAdapter(adapter);
			
			backButton = (Button) rootView.findViewById(R.id.discardChanges);
            if(backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Discard rebuilds priorityItems in place from matchings, and the adapter is
                    // set again so the list redraws from the reset data.
                    reloadItems();

                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                    priorityList.setAdapter(adapter);

                }
            });
           }
			
			priorityList.setDropListener(dropListener);
			priorityList.setDragListener(dragListener);
		}
	
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		TimeSlotManager.launchServerRequest(getActivity(), this);

		// The status label is shown only when it has more than one character; otherwise the
		// previous text stays.
		if(SettingsActivityNew.currentStatusLabel != null && SettingsActivityNew.currentStatusLabel.length() > 1) {

			statusNameText.setText(Html.fromHtml(ProfileStore.getUsername(getActivity()) + " - "
					+ "<b>(" + SettingsActivityNew.currentStatusLabel + ")</b>"));

		}
		
		// The time range is shown only when both start and end are non-null and non-empty;
		// otherwise the line is hidden.
		if ((SettingsActivityNew.currentStartTime == null || SettingsActivityNew.currentEndTime == null)
				|| SettingsActivityNew.currentStartTime.length() <= 0 || (SettingsActivityNew.currentEndTime.length() <= 0)) {
			statusText.setVisibility(View.GONE);
		} else {
			statusText.setText(Html.fromHtml("<b>" + SettingsActivityNew.currentStartTime + " - " + SettingsActivityNew.currentEndTime + "</b>"));
			statusText.setVisibility(View.VISIBLE);
		}
		
		if (adapter != null && adapter.getCount() > 0)
			adapter.notifyDataSetChanged();
		
		((RootMainActivity) getActivity()).selectSettingsMenu();
	}
	
	
	public class PriorityMatchingsAdapter extends ArrayAdapter<PriorityItem> {
		
		public PriorityMatchingsAdapter(Context context, int res, int textViewRes, List<PriorityItem> items) {
			super(context, res, textViewRes, items);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and listeners are set again on every call so they capture the
			// current position.
			if (convertView == null) {
			      LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(
			        Context.LAYOUT_INFLATER_SERVICE);
			      convertView = vi.inflate(R.layout.priority_matchings_list_item, null);
			}
			
			TextView name = (TextView) convertView.findViewById(R.id.text1);
			TextView status = (TextView) convertView.findViewById(R.id.text2);
			
			name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Looks up the row's timeSlotId among timeSlots by id. The matching index
					// becomes PriorityListAdapter.selectedPosition before the editor opens; with
					// no match, nothing happens.
					for (int i = 0; i < SettingsActivityNew.timeSlots.size(); i++) {
						if (SettingsActivityNew.timeSlots.get(i).id.equals(priorityItems.get(position).timeSlotId)) {
							PriorityListAdapter.selectedPosition = i;
							TimeSlotManager.priorityChanged = false;
							((RootMainActivity) getActivity()).showPage(RootScreen.TIMESLOTEDITOR, null);
							break;
						}
					}
				}
			});
			
			status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					// Same lookup for statuses: the first status whose id matches is staged as
					// StatusManagerNew's selection, in edit mode and not new, before the status
					// editor opens.
					for (int i = 0; i < SettingsActivityNew.myStatuses.size(); i++) {
						if (!SettingsActivityNew.myStatuses.get(i).id.equals(priorityItems.get(position).statusId)) {
							continue;
						}

						StatusManagerNew.selectedPosition = i;
						StatusManagerNew.selectedStatus = SettingsActivityNew.myStatuses.get(i);
						StatusManagerNew.isNewStatus = false;
						StatusManagerNew.isEditMode = true;

						((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPSTATUSEDITOR, null);
						break;
					}
				}
			});
			
			PriorityItem item = getItem(position);
			// Each label falls back to the raw id when no loaded time slot or status carries that
			// id.
			name.setText(findTimeSlotByName(item.timeSlotId) == null ? item.timeSlotId : findTimeSlotByName(item.timeSlotId).displayName);
			status.setText(findStatusByName(item.statusId) == null ? item.statusId : findStatusByName(item.statusId).name);
			
			return convertView;
		}
		
	}
	
	/**
	 * Linear search that compares ids, not names, using compareTo == 0. It returns the first match
	 * or null, and statusID must be non-null.
	 */
	public OverrideStatus findStatusByName(String statusID) {
		for (int i = 0; i < SettingsActivityNew.myStatuses.size(); i++) {
			if (statusID.compareTo(SettingsActivityNew.myStatuses.get(i).id) == 0) {
				return SettingsActivityNew.myStatuses.get(i);
			}
		}

		return null;
	}

	public TimeSlot3 findTimeSlotByName(String timeSlotID) {
		for (int i = 0; i < SettingsActivityNew.timeSlots.size(); i++) {
			if (timeSlotID.compareTo(SettingsActivityNew.timeSlots.get(i).id) == 0) {
				return SettingsActivityNew.timeSlots.get(i);
			}
		}

		return null;
	}
	
	public void reloadItems() {
		if( SettingsActivityNew.matchings != null ) {
		// The snapshot is taken before priorityItems is cleared. After a save, matchings refers to
		// this same list, so clearing first would empty the source.
		ArrayList<PriorityItem> source = new ArrayList<PriorityItem>(SettingsActivityNew.matchings);
		// priorityItems is cleared and refilled rather than replaced, so an adapter already built
		// over this list keeps seeing the current items.
		if( priorityItems == null)
			priorityItems = new ArrayList<PriorityItem>();
        else
            priorityItems.clear();    
		
		for(int i = 0; i < source.size(); i++)
			priorityItems.add(new PriorityItem(source.get(i)));
		
		}
	}
	
	public void onModeChanged(int mode) {
		if (getActivity() == null)
			return;
		// Returns early when the fragment is detached. A mode below 1 rebuilds the items and
		// attaches a fresh adapter; any other mode shows the schedule error instead.
		if (mode < 1 ) {
			reloadItems();
			adapter = new PriorityMatchingsAdapter(getActivity(), 0, 0, priorityItems);
			if (adapter != null) {
				priorityList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			SettingsActivityNew.showScheduleError(getActivity());
		}
	}
	
	public final DragDropListener dropListener = new DragDropListener() {
		@Override
		public void onDrop(int from, int to) {
			
			// The item is copied before removal, then inserted at the target index of the
			// shortened list.
			PriorityItem selected = new PriorityItem(priorityItems.get(from));
			
			priorityItems.remove(from); 
			priorityItems.add(to, selected);
			
			// Renumber priorities; items whose priority changed lose their prioritized flag
			for ( int i = 0; i < priorityItems.size(); i++) {
				// Priorities become 1-based positions. For example, A, B and C at 1, 2 and 3
				// dragged from 0 to 2 give B, C, A: B goes from 2 to 1, C from 3 to 2, and A from
				// 1 to 3, so all three lose prioritized. An item whose position is unchanged keeps
				// its flag.
				if (priorityItems.get(i).priority != (i + 1)) {
					priorityItems.get(i).prioritized = false;
				}
				priorityItems.get(i).priority = (i + 1);
			}
			
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
			
			// Setting the adapter again makes the ListView rebuild its rows after the move.
			priorityList.setAdapter(adapter);
		}
	};
	
	public final DragVisibilityListener dragListener = new DragVisibilityListener() {
		
		// Background colour of the dragged row, kept from onStartDrag to onStopDrag. There is only
		// one slot, so it holds one drag at a time.
		int savedBackgroundColor;

		@Override
		public void onStartDrag(View view) {
			view.setVisibility(View.INVISIBLE);
			savedBackgroundColor = view.getDrawingCacheBackgroundColor();
			ImageView arrowImageView = (ImageView)view.findViewById(R.id.ImageView01);
			if (arrowImageView != null)
				arrowImageView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStopDrag(View view) {
			view.setVisibility(View.VISIBLE);
			((LinearLayout)view).setBackgroundColor(savedBackgroundColor);
			ImageView arrowImageView = (ImageView)view.findViewById(R.id.ImageView01);
			if (arrowImageView != null)
				arrowImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onDrag(int from, int to, ListView listView) {
		}
	};

	/**
	 * Both Callback2 hooks are empty, so the server request started in onResume changes nothing on
	 * this screen when it reports back through them.
	 */
	@Override
	public void onResult(Void result) {
	}

	@Override
	public void onFinished() {
	}
	
}
