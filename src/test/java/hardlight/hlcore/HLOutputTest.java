/*
 * Checks HLOutput's static switches. Debug logging and forced exceptions act only while the
 * development-build flag is on. Errors reach each registered listener once, and stop reaching it
 * after it is unregistered. The flag is static, so each test resets it afterwards.
 */
package hardlight.hlcore;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HLOutputTest
{
    /**
     * Records each error it receives as "tag:message", so a test can count deliveries and check
     * their text.
     */
    private static final class RecordingListener implements ILogListener
    {
        final List<String> m_errors = new ArrayList<String>();

        @Override
        public void LogError(String tag, String message, Throwable t)
        {
            m_errors.add(tag + ":" + message);
        }
    }

    /**
     * The development flag is static and outlives a test, so it is turned off again after each one
     * to keep the tests independent of their order.
     */
    @After
    public void ReleaseBuild()
    {
        HLOutput.SetDevelopmentBuild(false);
    }

    @Test
    public void debugOutputOnlyInDevelopmentBuilds()
    {
        // With the flag off, the debug line must never reach the Android log.
        HLOutput.Log("hloutput-test", "dropped");
        assertTrue(ShadowLog.getLogsForTag("hloutput-test").isEmpty());

        HLOutput.SetDevelopmentBuild(true);
        HLOutput.Log("hloutput-test", "kept");
        assertEquals("kept", ShadowLog.getLogsForTag("hloutput-test").get(0).msg);
    }

    @Test
    public void everyErrorReachesEachListenerOnce()
    {
        RecordingListener listener = new RecordingListener();
        // A null listener and a second registration of the same listener are both accepted, and
        // neither may cause an extra or failed delivery.
        HLOutput.RegisterLogListener(null);
        HLOutput.RegisterLogListener(listener);
        HLOutput.RegisterLogListener(listener);
        try
        {
            HLOutput.LogError("tag", "in a release build");
            // One entry despite the double registration: a listener is kept once.
            assertEquals(1, listener.m_errors.size());
            assertEquals("tag:in a release build", listener.m_errors.get(0));
        }
        finally
        {
            // Unregistering in finally keeps the listener out of later tests even when an
            // assertion above fails.
            HLOutput.UnregisterLogListener(listener);
        }
        HLOutput.LogError("tag", "after unregistering");
        // Still one entry, so the error logged after unregistering was not delivered.
        assertEquals(1, listener.m_errors.size());
    }

    @Test
    public void forceExceptionThrowsOnlyInDevelopmentBuilds()
    {
        // In a release build this call must return normally instead of throwing.
        HLOutput.ForceException("release");

        HLOutput.SetDevelopmentBuild(true);
        try
        {
            HLOutput.ForceException("development");
            fail("expected the forced exception");
        }
        catch (RuntimeException e)
        {
            // The message is "Forced exception - " followed by the given text.
            assertEquals("Forced exception - development", e.getMessage());
        }
    }
}
