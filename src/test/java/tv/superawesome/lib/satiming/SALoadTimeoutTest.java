/*
 * Checks SALoadTimeout under Robolectric, whose main looper runs posted work only when the test
 * advances its clock with idleFor. The listener must not run before its 1000 ms and must run once
 * after them. Cancel must drop a pending listener, and a second start must replace the first.
 */
package tv.superawesome.lib.satiming;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SALoadTimeoutTest
{
    private final List<String> m_runs = new ArrayList<>();

    @Test
    public void runsTheListenerOnceAfterTheTimeout()
    {
        SALoadTimeout timeout = new SALoadTimeout(1000);
        timeout.start(() -> m_runs.add("first"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(m_runs.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(List.of("first"), m_runs);
    }

    @Test
    public void cancelStopsItAndASecondStartReplacesTheFirst()
    {
        SALoadTimeout timeout = new SALoadTimeout(1000);
        timeout.start(() -> m_runs.add("cancelled"));
        timeout.cancel();
        timeout.start(() -> m_runs.add("first"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Started 500 ms into the first wait; only "second" appears, so a restart discards the
        // earlier listener instead of adding a second timer.
        timeout.start(() -> m_runs.add("second"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(List.of("second"), m_runs);
    }
}
