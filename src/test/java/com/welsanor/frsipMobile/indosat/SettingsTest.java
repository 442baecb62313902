package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.settings.pickupgroup.PickupGroupSelectionActivity;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.Extension;

/**
 * The settings tab's screens and settings, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer(List.of("--pickup-prefix", "*9"),
                "alice:secret:1001:Alice A", "bob:secret:1002:Bob B", "carol:secret:1003:Carol C");
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.tearDown();
    }

    /** The rows of the pickup group list once the server's neighbours are in. */
    static RecyclerView neighbours(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.rvGroups);
        assertTrue("neighbours not listed", waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getAdapter() != null && list.getChildCount() == count;
        }, 10000));
        return list;
    }

    static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tvPickupNeighbour)).getText().toString();
    }

    @Test
    public void thePickupGroupListsTheServersNeighboursAndKeepsTheChosenOnes() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        StatusTest.openSettings(main).getPickupGroupPreference().performClick();
        ActivityController<? extends Activity> controller = StatusTest.open(main);
        Activity screen = controller.get();
        assertEquals(PickupGroupSelectionActivity.class, screen.getClass());

        RecyclerView list = neighbours(screen, 2);
        assertEquals("Bob B  *91002", row(list, 0));
        assertEquals("Carol C  *91003", row(list, 1));
        list.getChildAt(1).performClick();
        idle();
        Button first = screen.findViewById(R.id.btnOne);
        assertTrue(first.isShown());
        assertEquals("Carol C", first.getText().toString());
        assertEquals("1003", Extension.Repository.getAll(screen).get(0).getNumber());

        // a search narrows the list; the chosen neighbour comes back checked when the screen opens again
        ((TextView) screen.findViewById(R.id.edtSearch)).setText("bob");
        assertEquals("Bob B  *91002", row(neighbours(screen, 1), 0));
        controller.pause().stop().destroy();
        Activity again = AppHost.start(screen.getIntent());
        RecyclerView relisted = neighbours(again, 2);
        assertTrue(((android.widget.CheckBox) relisted.getChildAt(1).findViewById(R.id.cbPickupNeighbourSelection)).isChecked());
        assertEquals("Carol C", ((Button) again.findViewById(R.id.btnOne)).getText().toString());

        // a tap on the chosen one's button takes it out of the group
        again.findViewById(R.id.btnOne).performClick();
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.llGroupsRowOne).getVisibility());
        assertTrue(Extension.Repository.getAll(again).isEmpty());
    }
}
