package unnamed;

import android.os.Bundle;

import com.welsanor.settings.R;

/**
 * The step editor dialog of this app, in its primary colour.
 */
public class DefaultStatusPresenter extends StatusPresenter {

    /**
     * @param addOrEdit true to add a new step, false to edit one.
     */
    public static DefaultStatusPresenter create(boolean addOrEdit) {
        DefaultStatusPresenter fragment = new DefaultStatusPresenter();
        Bundle args = new Bundle();
        args.putBoolean("com.welsanor.settings.number.status.steps.FrsipStepEditorFragment.ADD_OR_EDIT", addOrEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getIconColor() {
        return R.color.primary;
    }

    @Override
    public int getButtonTextColor() {
        return R.color.primary;
    }
}
