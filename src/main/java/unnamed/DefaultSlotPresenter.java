package unnamed;

import android.os.Bundle;

/**
 * The time period editor dialog in this app's colours.
 */
public class DefaultSlotPresenter extends AbstractTimePeriodEditorFragment {

    /**
     * isNew picks the dialog's buttons: Done adds a period when true, and edits one (with Delete)
     * when false.
     */
    public static DefaultSlotPresenter create(boolean isNew) {
        DefaultSlotPresenter fragment = new DefaultSlotPresenter();
        Bundle args = new Bundle();
        args.putBoolean("com.welsanor.settings.timelot.timeperiod.FrsipTimePeriodEditorFragment.ADD_OR_EDIT", isNew);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getDialogTintColor() {
        return 2131099709;
    }

    @Override
    public int getIconTintColor() {
        return 2131099709;
    }
}
