/*
 * Finds the toolbar by id, installs it as the support action bar, and then passes the resulting
 * ActionBar to the configure function.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;

/**
 * Makes a layout's toolbar the activity's action bar and sets it up.
 */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static void setUp(AppCompatActivity activity, int toolbarId, Function1 configure) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // configure is skipped when no action bar results, so it never receives null.
        if (actionBar != null) {
            configure.invoke(actionBar);
        }
    }
}
