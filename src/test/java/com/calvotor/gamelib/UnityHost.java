package com.calvotor.gamelib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hardlight.hlcore.HLUnityCore;
import hardlight.hlnotifications.HLNotifications;
import hardlight.hlwebview.HLWebView;
import hardlight.hlwebview.HLWebViewActivity;

/**
 * The start: does Unity's part and no more. It launches ActivityGame as Android would, makes a short,
 * typical series of the game's calls and prints what they return and every UnitySendMessage line.
 * Not a test by name: run it with `mvn -q test -Dtest=UnityHost -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
    @Test
    public void run()
    {
        ActivityGame activity = Robolectric.buildActivity(ActivityGame.class).setup().get();
        System.out.println("UnityHost: ActivityGame started, first run = " + HLUnityCore.Instance().IsFirstRun());

        System.out.println("UnityHost: Unity_GetLocaleString = " + HLUnityCore.Unity_GetLocaleString());
        System.out.println("UnityHost: Unity_IsTabletDevice = " + HLUnityCore.Unity_IsTabletDevice());
        System.out.println("UnityHost: Unity_GetPixelsFromNativeUnitDistance(10) = " + HLUnityCore.Unity_GetPixelsFromNativeUnitDistance(10f));

        // Push notifications: the token arrives later on the main thread.
        HLNotifications.Unity_Initialise("NotificationsListener", true, true);
        shadowOf(Looper.getMainLooper()).idle();

        HLWebView.Unity_Initialise("WebViewListener");
        HLWebView.Unity_PrepareWebViewHeaderField("X-Player", "local");
        HLWebView.Unity_OpenWebView("https://news.example.com/latest", "close-webview", false, "|");
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("UnityHost: Unity_OpenWebView started " + started.getComponent().getShortClassName());

        // The player reads the page and presses Back, which closes the web view.
        ActivityController<HLWebViewActivity> webView = Robolectric.buildActivity(HLWebViewActivity.class, started).setup();
        webView.get().onBackPressed();
        webView.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("UnityHost: " + UnityPlayer.GetSentMessages().size() + " message(s) sent to Unity");
    }
}
