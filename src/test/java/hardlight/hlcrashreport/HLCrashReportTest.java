/*
 * Checks that HLCrashReport's Unity entry points reach Crashlytics. These cover the user ID,
 * breadcrumbs and custom keys, and Unity error traces parsed into Java stack frames. While the
 * service is started, errors logged through HLOutput are forwarded once each, with the logging
 * frames cut off. A test crash is also thrown on the UI thread. The Crashlytics instance keeps
 * exceptions across tests, so each test counts only the reports made after its own setup.
 */
package hardlight.hlcrashreport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvotor.gamelib.ActivityGame;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hardlight.hlcore.HLOutput;

@RunWith(RobolectricTestRunner.class)
public class HLCrashReportTest
{
    /**
     * A single shared instance whose recorded exceptions build up across tests, hence the count
     * taken before each test.
     */
    private final FirebaseCrashlytics m_crashlytics = FirebaseCrashlytics.getInstance();
    private int m_recordedBefore;

    @Before
    public void StartGame()
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        m_recordedBefore = m_crashlytics.getRecordedExceptions().size();
    }

    @After
    public void StopService()
    {
        // Stopping after each test keeps a started service from forwarding HLOutput errors into
        // later tests.
        HLCrashReport.Unity_StopService();
    }

    /**
     * Returns only the exceptions recorded since this test's setup, as a view over the shared
     * list.
     */
    private List<Throwable> NewReports()
    {
        List<Throwable> all = m_crashlytics.getRecordedExceptions();
        return all.subList(m_recordedBefore, all.size());
    }

    @Test
    public void unityCallsReachTheCrashReporter()
    {
        HLCrashReport.Unity_SetUserID("player-7");
        // An empty ID is ignored, so the earlier "player-7" stays set.
        HLCrashReport.Unity_SetUserID("");
        HLCrashReport.Unity_Breadcrumb("entered level 3");
        HLCrashReport.Unity_CustomStringKey("mode", "race");
        HLCrashReport.Unity_CustomIntKey("level", 3);
        HLCrashReport.Unity_CustomFloatKey("speed", 1.5f);
        HLCrashReport.Unity_CustomBoolKey("muted", true);
        // A Unity trace line "Class:Method (at path:line)" becomes one frame: class before the
        // colon, method after it, file name without its folders, and the line number.
        HLCrashReport.Unity_LogError("boom", "Game.Player:Die(Int32) (at Assets/Player.cs:42)\n");

        assertEquals("player-7", m_crashlytics.getUserId());
        List<String> logs = m_crashlytics.getLogs();
        assertEquals("entered level 3", logs.get(logs.size() - 1));
        assertEquals("race", m_crashlytics.getCustomKeys().get("mode"));
        assertEquals(3, m_crashlytics.getCustomKeys().get("level"));
        assertEquals(1.5f, m_crashlytics.getCustomKeys().get("speed"));
        assertEquals(true, m_crashlytics.getCustomKeys().get("muted"));
        assertEquals(1, NewReports().size());
        Throwable report = NewReports().get(0);
        assertEquals("boom", report.getMessage());
        assertArrayEquals(new StackTraceElement[] { new StackTraceElement("Game.Player", "Die(Int32)", "Player.cs", 42) },
                report.getStackTrace());
    }

    @Test
    public void unityTraceLinesWithoutLocationOrFormKeepWhatTheyHave()
    {
        HLCrashReport.Unity_LogError(null, "UnityEngine.Debug:LogError(Object)\nsomething else");
        // An error with a null trace is not recorded, so only one report follows from these two
        // calls.
        HLCrashReport.Unity_LogError("dropped", null);

        // Only the first call of the two produced a report.
        assertEquals(1, NewReports().size());
        Throwable report = NewReports().get(0);
        assertEquals("", report.getMessage());
        assertArrayEquals(new StackTraceElement[] {
                new StackTraceElement("UnityEngine.Debug", "LogError(Object)", "", 0),
                new StackTraceElement("something else", "", "", 0) }, report.getStackTrace());
    }

    @Test
    public void startServiceSendsEachLogErrorOnceWithTheLoggingFramesTrimmed()
    {
        HLCrashReport.Unity_StartService();
        // Starting twice must still forward each error only once.
        HLCrashReport.Unity_StartService();
        // The trace is captured in this method so that the forwarded report can be checked against
        // the same call stack.
        StackTraceElement[] here = new Throwable().getStackTrace();
        HLOutput.LogError("game", "lost");

        assertEquals(1, NewReports().size());
        StackTraceElement[] trace = NewReports().get(0).getStackTrace();
        assertEquals("lost", NewReports().get(0).getMessage());
        // Equal depth shows that the frames added inside the logging path were trimmed, leaving
        // this test method on top.
        assertEquals(here.length, trace.length);
        // Only class and method are compared for the top frame, because the line numbers of the
        // two captures differ.
        assertEquals(here[0].getClassName() + "." + here[0].getMethodName(),
                trace[0].getClassName() + "." + trace[0].getMethodName());
        assertEquals(here[here.length - 1], trace[trace.length - 1]);

        RuntimeException cause = new RuntimeException("native");
        HLOutput.LogError("game", "with cause", cause);
        // When an error carries a cause, that Throwable itself is recorded instead of a built one.
        assertSame(cause, NewReports().get(1));

        HLCrashReport.Unity_StopService();
        HLOutput.LogError("game", "after stop");
        // After stopping, HLOutput errors no longer produce reports.
        assertEquals(2, NewReports().size());
    }

    @Test
    public void testCrashThrowsOnTheUiThread() throws Exception
    {
        // The test crash is requested from a non-UI thread; it must be posted to the main looper
        // rather than thrown at once.
        Thread unityThread = new Thread(HLCrashReport::Unity_GenerateTestCrashReport);
        unityThread.start();
        unityThread.join();
        // Running the main looper's queue is what throws the crash, as a NullPointerException.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }
}
