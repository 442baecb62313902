/*
 * Drives a NeighbourView for one plan index. It loads call rules from a ScheduleManager, flattens
 * each rule's steps for that index into a list of period items plus group headers, and hands both
 * lists to the view. The constructor registers itself on the view. start() reloads only on the
 * first call or when the repository reports dirty data. The item callbacks forward user edits to a
 * PlanListener and share the ready flag, so after any one of them fires, all three are ignored for
 * one second.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.welsanor.settings.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NumberingPlanPresenter implements MessageListView {
    public final NeighbourView view;
    public ScheduleManager repository;
    /**
     * Plan index passed to CallItem.getSteps and passed back to the listener; index 1 also gets a
     * placeholder step for rules that have no steps.
     */
    public int index;
    public Context context;
    public boolean firstLoad = true;
    public PlanListener listener;
    /**
     * Cleared by debounce and set again by its delayed runnable; while it is false, onItemRemoved,
     * onItemAdded and onItemChanged do nothing.
     */
    public boolean ready = true;

    public NumberingPlanPresenter(Context context, NeighbourView view, ScheduleManager repository, int index, PlanListener listener) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
        this.index = index;
        this.listener = listener;
    }

    /**
     * Ignores further item events for one second.
     */
    public final void debounce(){
        ready = false;
        // A Handler built without a looper binds to the calling thread's looper, so debounce must
        // run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
    }

    @Override public void start() {
        if (firstLoad || repository.isDirty()) {
            onRefresh();
            firstLoad = false;
        }
    }

    @Override public void onRefresh() {
        view.showLoading(true);
        repository.loadStatuses(new PlanCallback() {
            @Override public void onError(boolean needPr, String errorStr) {
                // The callback may arrive after the view is gone, so the error is shown only while
                // the view is still attached.
                if (view.isAttached()) {
                    if(needPr){
                        view.showMessage(context.getString(R.string.numbering_plan_no_permission_message));
                    } else {
                        view.showMessage(errorStr);
                    }
                    view.showLoading(false);
                }
            }

            @Override public void onStatusesLoaded(Map<String, CallItem> callRulesMap) {
                List<PlanItemList.PeriodItem> periodItems = new ArrayList<>();
                List<PlanGroupList.PlanGroup> planGroups = new ArrayList<>();
                int totalGroups = 0;
                int groupItemCount = 0;
                for (Map.Entry<String, CallItem> entry : callRulesMap.entrySet()) {
                    // totalGroups becomes this group's first position in periodItems, because the
                    // previous group's item count is added before the header is built. Example for
                    // index 1 with rules having 3, 0 and 2 steps: the empty rule counts as 1
                    // placeholder, so the groups start at 0, 3 and 4.
                    totalGroups += groupItemCount;
                    planGroups.add(new PlanGroupList.PlanGroup(totalGroups, entry.getValue()));
                    List<CallStep> thisItemList =entry.getValue().getSteps(index);
                    // For plan index 1, a rule with no steps still gets one placeholder row built
                    // from CallStep(1) at position 0, so its group holds exactly one item.
                    if (index == 1 && thisItemList.size() == 0) {
                        CallStep msgStep = new CallStep(1);
                        periodItems.add(new PlanItemList.PeriodItem(entry.getValue(), msgStep, 0));
                        groupItemCount = 1;
                        continue;
                    }

                    for (int i = 0; i < thisItemList.size(); i++) {
                        CallStep item = thisItemList.get(i);
                        periodItems.add(new PlanItemList.PeriodItem(entry.getValue(), item, i));
                    }
                    groupItemCount = thisItemList.size();
                }
                // Results are dropped if the view detached while loading.
                if (view.isAttached()) {
                    view.showPeriods(periodItems, planGroups);
                    view.showLoading(false);
                }
            }
        });
    }

    @Override public void onItemRemoved(CallItem item) {
        if(listener != null && ready) {
            listener.onNumberChanged(item, index);
            debounce();
        }
    }

    @Override public void onItemAdded(CallItem item) {
        if(listener != null && ready) {
            listener.onStatusSelected(item.getOwnerId());
            debounce();
        }
    }

    /**
     * The index parameter is the step position inside the item and hides the field; this.index is
     * the plan index, sent as planIndex.
     */
    @Override public void onItemChanged(CallItem item, CallStep newStatus, int index) {
        if(listener != null && ready){
            listener.onNumberAssigned(item, newStatus, index, this.index);
            debounce();
        }
    }

    public interface PlanListener {
        void onNumberChanged(CallItem item, int originalIndex);
        void onNumberAssigned(CallItem item, CallStep newStatus, int index, int planIndex);
        void onStatusSelected(String ownerId);
    }
}
