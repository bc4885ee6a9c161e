package tv.galvoria.pakistan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part, for the start and the tests: runs the app's background tasks, waits until the
 * app is quiet, opens the activities it starts and reads what a screen shows.
 */
public final class AppHost {
    private static final AtomicInteger running = new AtomicInteger();

    private AppHost() {
    }

    /** Runs the app's AsyncTasks one after another, as Android does, counting those not done. */
    public static void install() {
        final ExecutorService serial = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            running.incrementAndGet();
            serial.execute(() -> {
                try {
                    command.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Waits until no task runs, the main looper is idle and no progress dialog shows. */
    public static void settle() {
        long end = System.currentTimeMillis() + 25000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Time moves on, as on a device, so the screen lays out and draws its lists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean showing = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                showing |= d.isShowing();
            }
            quiet = running.get() == 0 && !showing ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would, and waits until it is quiet. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a screen shows, one a line, with each list's rows. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + "\n");
        read(activity.getWindow().getDecorView(), "  ", out);
        return out.toString();
    }

    private static void read(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof ListAdapter) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                read(adapter.getView(i, null, (ViewGroup) view), "", row);
                out.append(indent).append("- ").append(row.toString().trim().replace("\n", " | ")).append('\n');
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(indent).append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), indent, out);
            }
        }
    }
}
