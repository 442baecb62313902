package unnamed;

import java.util.List;

/**
 * A list of the steps of one tab of the status editor.
 */
public interface ItemHost {

    void setPresenter(ItemPresenter presenter);

    /**
     * @param steps the steps, then one more entry for the "add step" row.
     * @param currentPosition the row to scroll to.
     */
    void showSteps(List<CallStep> steps, int currentPosition);
}
