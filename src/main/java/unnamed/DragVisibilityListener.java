package unnamed;

import android.view.View;
import android.widget.ListView;

/**
 * Told when a list row starts and stops being dragged, and while it moves.
 */
public interface DragVisibilityListener {
    void onStartDrag(View view);

    void onDrag(int x, int y, ListView listView);

    void onStopDrag(View view);
}
