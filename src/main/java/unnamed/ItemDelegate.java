package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDelegate extends BaseListFragment {

    /**
     * Each call returns a new instance, whose controller is a ListController.
     */
    public static ItemDelegate create() {
        return new ItemDelegate();
    }

    @Override
    public ListController createController(Context context, RecyclerView.Adapter adapter) {
        return new ListController(context, adapter);
    }

    @Override
    public int getColorResId() {
        // The value is a generated resource id.
        return 2131099709;
    }
}
