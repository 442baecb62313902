/*
 * Drives the app under Robolectric from its launcher activity through at most six more screens,
 * writing each screen's visible view tree as indented text and, when the decor view has a size, a
 * PNG. launch() first binds the two services, so the app's bindService calls reach real service
 * binders, and can mark a server certificate as accepted. It then resolves the launcher activity
 * and loops: next() polls for the activity the current one starts, running started services and
 * the main looper meanwhile, and start() builds and dumps that activity. When frsip.user is set,
 * fill() types the credentials into the login form and clicks its button. The screen counter
 * numbers the dump files in the order the screens appear.
 */
package com.welsanor.frsipMobile.indosat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher activity under Robolectric, as a user would, and leaves a
 * text dump of each screen's view tree (and a PNG where Robolectric renders it) in
 * target/screens. Run by run-app.sh, not by the test suite. With frsip.user and frsip.password
 * set, it signs in on the login form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Output directory from the frsip.screens system property, or target/screens relative to the
     * working directory when it is unset.
     */
    private final File out = new File(System.getProperty("frsip.screens", "target/screens"));
    /**
     * Pre-incremented by dump(), so the first screen's files start with 01.
     */
    private int screen;

    /**
     * Runs once before launch(), so install() has taken effect before any app code runs in the
     * test.
     */
    @org.junit.BeforeClass
    public static void installKeyStore() {
        standin.AndroidKeyStoreStandIn.install();
    }

    @Test
    public void launch() throws Exception {
        // Creates the directory if needed; dump() writes every file into it and would fail if it
        // were missing.
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds a service only to a binder it is given: the one the service returns
        bind(app, com.welsanor.frsipMobile.indosat.services.IndosatService.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, com.welsanor.frsipMobile.indosat.services.IndosatService.class));
        // Both services are bound before any activity starts, so an activity that binds in
        // onCreate already finds its binder.
        bind(app, com.welsanor.pushtotalk.services.PushToTalkService.class,
                new Intent(app, com.welsanor.pushtotalk.services.PushToTalkService.class));
        // When set, this serial becomes a boolean key set to true in the default preferences;
        // commit() writes synchronously, so the first activity already reads it.
        String serial = System.getProperty("frsip.server.certSerial");
        if (serial != null) {
            // what the user's "accept this certificate" answer stores
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(serial, true).commit();
        }
        // Only launcher activities of the app's own package are queried.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; an empty result throws here. Setting the class name gives the
        // intent the component that start() loads by name.
        launch.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = start(launch);
        // At most six further screens, so at most seven dumps; the loop ends early when next()
        // returns null.
        for (int i = 0; i < 6 && activity != null; i++) {
            // A sign-in waits up to 30 s for the following screen, every other screen 5 s.
            if (System.getProperty("frsip.user") != null && fill(activity)) {
                activity = next(activity, 30000);
            } else {
                activity = next(activity, 5000);
            }
        }
    }

    /**
     * Creates the service through onCreate, asks it for its binder with the same intent, and
     * registers that binder so bindService with this intent and component gets it.
     */
    private static void bind(Application app, Class<? extends android.app.Service> cls, Intent intent) {
        android.app.Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /**
     * The activity class is loaded from the intent's component name. setup() takes it to the
     * resumed, visible state, and idling the main looper runs posted work before the view tree is
     * dumped.
     */
    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dump(activity);
        return activity;
    }

    /** Waits for the activity to start another one, and shows that one. */
    private Activity next(Activity from, long waitMillis) throws Exception {
        // Wall-clock deadline for the polling loop below.
        long end = System.currentTimeMillis() + waitMillis;
        Intent intent;
        // getNextStartedActivity consumes the recorded intent. Each 100 ms round runs started
        // services and the main looper, so background work gets the chance to start the next
        // activity.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            AppHost.runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Null on timeout or on an intent without a component, such as an implicit system intent;
        // either ends launch()'s loop.
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Types the user and password into the login form and presses its button. */
    private boolean fill(Activity activity) {
        // The ids are looked up by name at run time. When this screen has no username field,
        // fill() returns false and launch() waits the shorter time.
        int user = activity.getResources().getIdentifier("setup_username", "id", activity.getPackageName());
        View field = activity.findViewById(user);
        if (field == null) return false;
        ((TextView) field).setText(System.getProperty("frsip.user"));
        ((TextView) activity.findViewById(activity.getResources()
                .getIdentifier("setup_password", "id", activity.getPackageName()))).setText(System.getProperty("frsip.password"));
        // Idles the looper so the typed text is processed before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(activity.getResources()
                .getIdentifier("setup_apply", "id", activity.getPackageName())).performClick();
        // After the first filled form the user property is an empty string, not null.
        System.setProperty("frsip.user", "");
        return true;
    }

    private void dump(Activity activity) throws Exception {
        // File base name such as "01-MainActivity": the counter 0 becomes 1 and is zero-padded to
        // two digits; screen 12 gives "12-…".
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            tree(root, "", w);
        }
        // The PNG is written only when the decor view has been laid out with a width and height
        // above zero; root.draw renders into the bitmap under the class's native graphics mode.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        // Prints each name, so the run shows the screens as they appear.
        System.out.println("screen " + name);
    }

    private void tree(View view, String indent, PrintWriter w) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // Only positive ids are looked up. An id with no resource entry makes
            // getResourceEntryName throw, and the view is then printed without an id.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException ignored) {
            // a view id that is no resource
        }
        // TextViews and their subclasses, such as buttons, get their text in quotes after the
        // class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        w.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level adds two spaces of indent: the root at column 0, its children at 2,
            // grandchildren at 4.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ", w);
            }
        }
    }
}
