package unnamed;

import java.util.List;

/**
 * View for choosing a neighbour, driven by a MessageListView presenter.
 */
public interface NeighbourView extends PickerView<MessageListView> {
    void showMessage(String message);

    /**
     * True shows the loading state; false hides it.
     */
    void showLoading(boolean isShow);

    void showPeriods( List<PlanItemList.PeriodItem> periods,  List<PlanGroupList.PlanGroup> groups);
}
