/*
 * Robolectric tests that start ActivityGame through a full setup. They check that the start wires
 * the shared activity references and each module, that the first-run flag turns false on a later
 * start, that an unclaimed activity result sends nothing to Unity, and that a configuration change
 * keeps the same activity and stops nothing.
 */
package com.calvotor.gamelib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hardlight.hlcore.HLOutput;
import hardlight.hlcore.HLUnityCore;
import hardlight.hlcrashreport.HLCrashReport;
import hardlight.hlnotifications.HLNotifications;
import hardlight.hlwebview.HLWebView;
import hardlight.hlwebview.HLWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityGameTest
{
    @Test
    public void onCreateReachesEveryModule()
    {
        // setup() takes the activity through create, start, post-create and resume, so every
        // module has already seen onCreate when the asserts run.
        ActivityGame activity = Robolectric.buildActivity(ActivityGame.class).setup().get();

        // All three references must be the same object. A module that read any of them would
        // otherwise act on a different activity.
        assertSame(activity, ActivityGame.GetActivity());
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, HLUnityCore.Instance().GetActivity());

        HLWebView.Unity_OpenWebView("https://example.com/", "exit", true, "|");
        // The web view counts as opened when the class name of the next started activity matches;
        // HLWebViewActivity itself never runs here.
        assertEquals(HLWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HLCrashReport.Unity_StartService();
        HLOutput.LogError("reached the crash reporter");
        HLCrashReport.Unity_StopService();
        // The error is logged while the crash-report service runs, so it has to reach the
        // recorder. Last takes the newest recorded exception, in case earlier starts recorded
        // others.
        assertEquals("reached the crash reporter", Last(FirebaseCrashlytics.getInstance().getRecordedExceptions()).getMessage());

        HLNotifications.ReceivedPushToken("token-from-start");
        // The token must be written to the package-scoped ".notifications" preferences under
        // "push_token". The null default makes a missing write fail the assert.
        assertEquals("token-from-start", activity.getSharedPreferences(activity.getPackageName() + ".notifications", Context.MODE_PRIVATE).getString("push_token", null));
    }

    @Test
    public void isFirstRunOnlyOnTheFirstStart()
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        assertTrue(HLUnityCore.Instance().IsFirstRun());

        Robolectric.buildActivity(ActivityGame.class).setup();
        // A second start in the same test must report false, so the flag depends on state that the
        // first start leaves behind.
        assertFalse(HLUnityCore.Instance().IsFirstRun());
    }

    @Test
    public void aResultNoModuleClaimsReachesTheActivity()
    {
        ActivityGame activity = Robolectric.buildActivity(ActivityGame.class).setup().get();
        // Clears the log so that only messages caused by the result below are counted.
        UnityPlayer.ClearSentMessages();

        Intent request = new Intent(activity, HLWebViewActivity.class);
        activity.startActivityForResult(request, 4242);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Runs any work that the result handling posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UnityPlayer.GetSentMessages().isEmpty());
    }

    @Test
    public void aRotationKeepsTheGameAndItsModules()
    {
        ActivityController<ActivityGame> game = Robolectric.buildActivity(ActivityGame.class).setup();
        ActivityGame activity = game.get();
        HLCrashReport.Unity_StartService();
        UnityPlayer.ClearSentMessages();

        RuntimeEnvironment.setQualifiers("+land");
        // The controller returning the same instance shows the change was delivered without
        // destroying and rebuilding the activity, and no message may reach Unity during it.
        game.configurationChange();
        assertSame(activity, game.get());
        assertTrue(UnityPlayer.GetSentMessages().isEmpty());

        HLCrashReport.Unity_StopService();
        int recorded = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();
        HLOutput.LogError("after the service stopped");
        // Once the service has stopped, LogError must add nothing: the recorded count is taken
        // just before the call and compared after it.
        assertEquals(recorded, FirebaseCrashlytics.getInstance().getRecordedExceptions().size());
    }

    private static <T> T Last(java.util.List<T> list)
    {
        // Throws on an empty list; it is used only where at least one exception must already be
        // recorded.
        return list.get(list.size() - 1);
    }
}
