/*
 * Base of all these tests. waitFor alternates running the main looper with short sleeps until a
 * condition holds, since the stub server answers on other threads and their callbacks land on the
 * looper. answering and down swap one endpoint of the shared StubServer for the length of some
 * steps. The other helpers start screens, tap views and read their texts.
 */
package com.jalvivan.dmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvivan.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the servers' stand-in runs, and the main looper is driven by hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final StubServer server = StubServer.get();

    /** Runs the main looper until the condition holds (answers of the stand-in come on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The wait gives up with an AssertionError ten seconds after the call, checking about
        // every 20 ms until then.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks already posted, so the condition sees them even on
            // the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps while the stand-in answers at the path end with the given endpoint instead of its own. */
    protected void answering(String path, StubServer.Endpoint endpoint, Runnable steps) {
        server.register(path, endpoint);
        try {
            steps.run();
        } finally {
            // The finally clause restores the server's own endpoint even when a step's assertion
            // fails, so later tests see it.
            server.unregister(path);
        }
    }

    /** The server's refusal with its message. */
    protected static StubServer.Endpoint refusal(String msg) {
        return r -> StubServer.Response.json(new JSONObject().put("result", false).put("msg", msg));
    }

    /** Runs the steps while the stand-in's endpoint fails (answers 500). */
    protected void down(String path, Runnable steps) {
        answering(path, r -> {
            throw new IllegalStateException("down");
        }, steps);
    }

    /** Lets the main looper's delayed work run. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume to a visible state.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity the given one started last, or null. */
    protected static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // after it.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The intent of the main screen's tab now shown. Robolectric's TabHost keeps the tabs' intents
     * without starting them: a test starts the tab's screen itself with this intent.
     */
    protected static Intent currentTab(Activity main) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        // Idling after the click runs what the click posted to the main looper before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list, as its adapter draws it. */
    protected static void clickItem(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        // later(10) lets work the click delayed by up to 10 ms run.
        later(10);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view tree, one after another. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        // collect leaves a space after the last separator, and trim drops it, so a row of a name
        // and a number reads as name | number |.
        return out.toString().trim();
    }

    private static void collect(View v, StringBuilder out) {
        // An invisible view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts come in depth-first child order, each followed by the separator.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
