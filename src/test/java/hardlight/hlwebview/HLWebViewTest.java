/*
 * Checks HLWebView's Unity calls and the web view activity they start. A URL view loads with
 * one-time headers and a configured background, and follows links on its home host compared
 * without case. It passes other links to an installed browser and closes on a link containing the
 * close marker. An HTML view loads data with a base URL and follows links anywhere. Page views and
 * a closed message are sent to Unity only when the view is destroyed, and a rotation keeps the
 * same page. Another test checks that the manifest lets off-host links find a browser.
 */
package hardlight.hlwebview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.ViewGroup;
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

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

@RunWith(RobolectricTestRunner.class)
public class HLWebViewTest
{
    private ActivityGame m_game;

    @Before
    public void StartGame()
    {
        // Recorded Unity messages are cleared after the game starts. Initialise names WebObject as
        // the object that receives the web view's messages.
        m_game = Robolectric.buildActivity(ActivityGame.class).setup().get();
        UnityPlayer.ClearSentMessages();
        HLWebView.Unity_Initialise("WebObject");
    }

    /**
     * Takes the intent that the last open call started from the game and runs the web view
     * activity with it through setup.
     */
    private ActivityController<HLWebViewActivity> StartedWebView()
    {
        Intent intent = shadowOf(m_game).getNextStartedActivity();
        return Robolectric.buildActivity(HLWebViewActivity.class, intent).setup();
    }

    /**
     * The web view is the first child of the first view under the activity's content root.
     */
    private static WebView WebViewOf(Activity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Matches a page view message: target, method and page, then the separator, a number, the
     * separator and another number. The separator is quoted so that characters such as "|" match
     * literally.
     */
    private static void AssertPageView(String page, String separator, String message)
    {
        String quoted = Pattern.quote(separator);
        String expected = Pattern.quote("UnitySendMessage WebObject Native_PageViewedAnalytics " + page) + quoted + "\\d+" + quoted + "\\d+";
        assertTrue(message, message.matches(expected));
    }

    @Test
    public void urlViewKeepsToItsHostAndReportsPageViewsOnExit()
    {
        // Background from 1, 0.5 and 0: 0.5 × 255 = 127.5 becomes 127, which gives rgb(255, 127,
        // 0).
        HLWebView.Unity_ConfigureWebView(1f, 0.5f, 0f, false);
        // Headers prepared before opening are sent with the first load.
        HLWebView.Unity_PrepareWebViewHeaderField("X-Token", "abc");
        HLWebView.Unity_PrepareWebViewHeaderField("X-Lang", "en");
        HLWebView.Unity_OpenWebView("https://news.example.com/home", "close-view", false, "|");
        ActivityController<HLWebViewActivity> view = StartedWebView();
        WebView web = WebViewOf(view.get());
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://news.example.com/home", shadow.getLastLoadedUrl());
        assertEquals(Map.of("X-Token", "abc", "X-Lang", "en"), shadow.getLastAdditionalHttpHeaders());
        assertEquals(Color.rgb(255, 127, 0), shadow.getBackgroundColor());

        WebViewClient client = shadow.getWebViewClient();
        // The host matches home ignoring case, so the view handles the link itself and loads it.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://NEWS.example.com/page2"));
        assertEquals("https://NEWS.example.com/page2", shadow.getLastLoadedUrl());

        // Off the home host: dropped while no app can show it, then handed to the browser.
        client.shouldOverrideUrlLoading(web, "https://other.example.org/offer");
        // With no app able to show the link, nothing is started.
        assertNull(shadowOf(view.get()).getNextStartedActivity());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registering an activity with an https VIEW filter lets the link resolve to a browser.
        shadowOf(m_game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(m_game.getPackageManager()).addIntentFilterForActivity(browser, filter);
        client.shouldOverrideUrlLoading(web, "https://other.example.org/offer");
        Intent external = shadowOf(view.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://other.example.org/offer", external.getDataString());
        // Handing a link to the browser leaves the web view on the page it showed.
        assertEquals("https://NEWS.example.com/page2", shadow.getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "https://news.example.com/close-view?done=1");
        // A link containing the close marker finishes the activity; nothing is sent to Unity at
        // this point.
        assertTrue(view.get().isFinishing());
        assertTrue(UnityPlayer.GetSentMessages().isEmpty());
        view.pause().stop().destroy();

        List<String> sent = UnityPlayer.GetSentMessages();
        // Five messages: the home page reported by its host, page2, one for each of the two
        // off-host attempts, and then the closed message with the URL first opened.
        assertEquals(5, sent.size());
        AssertPageView("news.example.com", "|", sent.get(0));
        AssertPageView("https://NEWS.example.com/page2", "|", sent.get(1));
        AssertPageView("https://other.example.org/offer", "|", sent.get(2));
        AssertPageView("https://other.example.org/offer", "|", sent.get(3));
        assertEquals("UnitySendMessage WebObject Native_WebViewClosed https://news.example.com/home", sent.get(4));

        // Headers last for one opening.
        HLWebView.Unity_OpenWebView("https://news.example.com/home", "close-view", false, "|");
        // The earlier headers are gone, so a new opening starts without them.
        assertTrue(shadowOf(WebViewOf(StartedWebView().get())).getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void htmlViewLoadsAnyHostAndReportsOnExit()
    {
        HLWebView.Unity_OpenWebViewHTML("<p>Hi</p>", "https://cdn.example.com/", "close-view", ";");
        ActivityController<HLWebViewActivity> view = StartedWebView();
        WebView web = WebViewOf(view.get());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("https://cdn.example.com/", page.baseUrl);
        assertEquals("<p>Hi</p>", page.data);
        // HTML is loaded as data, so no URL has been loaded yet.
        assertNull(shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example.net/a");
        // An HTML view loads links on any host inside itself.
        assertEquals("https://elsewhere.example.net/a", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://cdn.example.com/close-view");
        assertTrue(view.get().isFinishing());
        view.pause().stop().destroy();

        List<String> sent = UnityPlayer.GetSentMessages();
        assertEquals(3, sent.size());
        // An HTML view has no opening URL, so the first page view and the closed message both
        // carry "null".
        AssertPageView("null", ";", sent.get(0));
        AssertPageView("https://elsewhere.example.net/a", ";", sent.get(1));
        assertEquals("UnitySendMessage WebObject Native_WebViewClosed null", sent.get(2));
    }

    @Test
    public void aRotationKeepsThePageAndSendsNothing()
    {
        HLWebView.Unity_PrepareWebViewHeaderField("X-Token", "abc");
        HLWebView.Unity_OpenWebView("https://news.example.com/home", "close-view", false, "|");
        ActivityController<HLWebViewActivity> view = StartedWebView();
        WebView web = WebViewOf(view.get());

        RuntimeEnvironment.setQualifiers("+land");
        // After the configuration change the same WebView is in place, with its page and headers,
        // and no messages are sent.
        view.configurationChange();
        assertSame(web, WebViewOf(view.get()));
        assertEquals("https://news.example.com/home", shadowOf(web).getLastLoadedUrl());
        assertEquals(Map.of("X-Token", "abc"), shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(UnityPlayer.GetSentMessages().isEmpty());
    }

    @Test
    public void theManifestLetsOffHostLinksFindABrowser() throws Exception
    {
        // From API 30 resolveActivity sees no browser unless the manifest queries for one.
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"));
        // The default parser is not namespace-aware, so attributes are matched by their full
        // "android:" name through name().
        NodeList schemes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
                "/manifest/queries/intent[action/@*[name()='android:name']='android.intent.action.VIEW']/data/@*[name()='android:scheme']",
                manifest, XPathConstants.NODESET);
        Set<String> found = new HashSet<>();
        for (int i = 0; i < schemes.getLength(); i++)
        {
            found.add(schemes.item(i).getNodeValue());
        }
        // Exactly http and https must be queried; a missing scheme would leave those links without
        // a browser.
        assertEquals(Set.of("http", "https"), found);
    }
}
