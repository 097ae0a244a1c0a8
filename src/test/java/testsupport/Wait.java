package testsupport;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Waits for work on other threads, running the main looper meanwhile. */
public final class Wait {

    private Wait() {
    }

    /**
     * Polls every 10 ms for up to 15 s. The main looper is idled between polls so that work posted
     * to the main thread can run.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            // This is checked only while the condition is false, so a condition met just before
            // the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The next activity started for a result that matches, skipping earlier ones. */
    public static Intent startedForResult(Predicate<Intent> which) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // This call takes the intent off the queue, so a started activity that does not match
            // is dropped for good.
            ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next == null) {
                Thread.sleep(10);
            } else if (which.test(next.intent)) {
                return next.intent;
            }
        }
        throw new AssertionError("not started");
    }

    /** The next activity of the class started for a result. */
    public static Intent startedForResult(Class<?> activity) throws InterruptedException {
        return startedForResult(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(activity.getName()));
    }
}
