/*
 * Checks the in-game web view: Open and OpenWithHTML start an HLWebViewActivity from the game
 * activity, and the test builds it from that intent. The activity clears cookies and cache, loads
 * the page with headers prepared beforehand, keeps links to the same host inside the view, and
 * hands other links to external apps. A link containing the exit text closes the view, and the
 * path is reported to the Unity object given at Initialise. The back key walks history first, and
 * a rotation keeps the same view and page.
 */
package com.calvotor.gamelib.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvotor.gamelib.ActivityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HLWebViewInterfaceTest
{
    private ActivityGame m_game;

    @Before
    public void StartGame()
    {
        m_game = Robolectric.buildActivity(ActivityGame.class).setup().get();
        UnityPlayer.ClearSentMessages();
        // WebViewClosed messages go to the "OldWeb" object.
        HLWebViewInterface.Initialise("OldWeb");
    }

    private ActivityController<HLWebViewActivity> StartedWebView(Intent intent)
    {
        // The intent the game started is what builds the web view activity.
        return Robolectric.buildActivity(HLWebViewActivity.class, intent).setup();
    }

    private static WebView WebViewOf(Activity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The web view is the first child of the first child of the content view; a change to the
        // activity's layout breaks this lookup.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void openLoadsCleanPageKeepsToHostAndClosesOnExit()
    {
        // A cookie set before opening must be gone once the view starts.
        CookieManager.getInstance().setCookie("https://play.example.com", "session=old");
        HLWebViewInterface.PrepareWebViewHeaderField("X-Player", "42");
        HLWebViewInterface.Open("https://play.example.com/start", "exitnow", false);
        ActivityController<HLWebViewActivity> view = StartedWebView(shadowOf(m_game).getNextStartedActivity());
        WebView web = WebViewOf(view.get());
        ShadowWebView shadow = shadowOf(web);
        assertNull(CookieManager.getInstance().getCookie("https://play.example.com"));
        assertTrue(shadow.wasClearCacheCalled());
        assertEquals("https://play.example.com/start", shadow.getLastLoadedUrl());
        assertEquals(Map.of("X-Player", "42"), shadow.getLastAdditionalHttpHeaders());
        assertEquals(0xFF101010, shadow.getBackgroundColor());

        WebViewClient client = shadow.getWebViewClient();
        // The host match ignores case, so this link loads inside the view.
        client.shouldOverrideUrlLoading(web, "https://PLAY.example.com/shop");
        assertEquals("https://PLAY.example.com/shop", shadow.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://other.example.org/x");
        // A link to another host leaves the loaded page as it was and opens an ACTION_VIEW intent
        // instead.
        Intent external = shadowOf(view.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://other.example.org/x", external.getDataString());
        assertEquals("https://PLAY.example.com/shop", shadow.getLastLoadedUrl());
        // A link that no installed app opens is dropped; the view stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "market://details?id=com.example.other");
        assertNull(shadowOf(view.get()).getNextStartedActivity());
        assertFalse(view.get().isFinishing());

        // The link contains the exit text "exitnow", so the activity finishes instead of loading
        // it.
        client.shouldOverrideUrlLoading(web, "https://play.example.com/game/exitnow?score=3");
        assertTrue(view.get().isFinishing());
        view.pause().stop().destroy();
        // Only the path is reported, without "?score=3"; the assertion comes after full teardown.
        assertEquals(List.of("UnitySendMessage OldWeb WebViewClosed /game/exitnow"), UnityPlayer.GetSentMessages());

        // Headers last for one opening.
        HLWebViewInterface.Open("https://play.example.com/start", "exitnow", false);
        assertTrue(shadowOf(WebViewOf(StartedWebView(shadowOf(m_game).getNextStartedActivity()).get())).getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void openWithHtmlLoadsTheGivenPage()
    {
        HLWebViewInterface.OpenWithHTML("<b>News</b>", "https://cdn.example.com/", "exitnow");
        WebView web = WebViewOf(StartedWebView(shadowOf(m_game).getNextStartedActivity()).get());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("https://cdn.example.com/", page.baseUrl);
        assertEquals("<b>News</b>", page.data);
        // The page comes from the given HTML and base URL, so no URL load happens.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backWalksHistoryBeforeClosing()
    {
        HLWebViewInterface.Open("https://play.example.com/start", "exitnow", false);
        ActivityController<HLWebViewActivity> view = StartedWebView(shadowOf(m_game).getNextStartedActivity());
        WebView web = WebViewOf(view.get());
        ShadowWebView shadow = shadowOf(web);
        // The stand-in engine keeps no history of its own: record the two pages shown.
        shadow.pushEntryToHistory("https://play.example.com/start");
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://play.example.com/shop");
        // Records the in-host page that the link above loaded, giving two history entries.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());

        view.get().onBackPressed();
        // With an earlier page, back goes back once and keeps the view open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(view.get().isFinishing());
        view.get().onBackPressed();
        // No earlier page is left, so back closes the view.
        assertTrue(view.get().isFinishing());
    }

    @Test
    public void aRotationKeepsThePageAndItsCookies()
    {
        HLWebViewInterface.PrepareWebViewHeaderField("X-Player", "42");
        HLWebViewInterface.Open("https://play.example.com/start", "exitnow", false);
        ActivityController<HLWebViewActivity> view = StartedWebView(shadowOf(m_game).getNextStartedActivity());
        WebView web = WebViewOf(view.get());
        CookieManager.getInstance().setCookie("https://play.example.com", "session=new");

        RuntimeEnvironment.setQualifiers("+land");
        // Rebuilds the activity for the landscape configuration.
        view.configurationChange();
        // The same WebView instance survives, so the page is not reloaded and the cookie set after
        // opening stays.
        assertSame(web, WebViewOf(view.get()));
        assertEquals("session=new", CookieManager.getInstance().getCookie("https://play.example.com"));
        assertEquals("https://play.example.com/start", shadowOf(web).getLastLoadedUrl());
        assertEquals(Map.of("X-Player", "42"), shadowOf(web).getLastAdditionalHttpHeaders());
        // A rotation is not a close, so no WebViewClosed is sent.
        assertTrue(UnityPlayer.GetSentMessages().isEmpty());
    }
}
