/*
 * Controls navigation inside the web view and records page-view analytics for Unity. Each page
 * view is a string of a URL and a start time; the next start or destroy appends an end time.
 * destroy then sends every entry and a closed message to the named GameObject. A URL containing
 * the exit command finishes the activity. Pages on the home host, or any host when it is null,
 * load in the view, and others go to an external app.
 */
package hardlight.hlwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.CoreUtilities;
import hardlight.hlcore.HLOutput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class HLWebViewClient extends WebViewClient {

    private List<String> m_pageViewedAnalytics;
    private final String m_exitCommand;
    private final String m_homeHost;
    private final String m_unityGameObjectName;
    private final String m_messageSeparator;

    HLWebViewClient(String exitCommand, String homeHost, String unityGameObjectName, String messageSeparator) {
        m_exitCommand = exitCommand;
        m_homeHost = homeHost;
        m_unityGameObjectName = unityGameObjectName;

        m_pageViewedAnalytics = new ArrayList<String>();

        m_messageSeparator = messageSeparator;

        // The first page view is keyed by the home host, not a URL; a null host appears as the
        // text "null".
        AnalyticsPageViewStart(homeHost);
    }

    public void destroy(String url) {
        HLOutput.Log(HLWebViewTokenMap.WEBVIEW_LOG_TAG, "HLWebViewClient - destroy");
        AnalyticsPageViewEnd(new Date().getTime());

        for (int i = 0; i < m_pageViewedAnalytics.size(); ++i) {
            UnityPlayer.UnitySendMessage(m_unityGameObjectName, "Native_PageViewedAnalytics", m_pageViewedAnalytics.get(i));
        }
        m_pageViewedAnalytics.clear();

        UnityPlayer.UnitySendMessage(m_unityGameObjectName, "Native_WebViewClosed", url);
    }

    /**
     * With separator "|": starting "A" at 1000 adds "A|1000"; starting "B" at 5000 turns that into
     * "A|1000|5000" and adds "B|5000".
     */
    private void AnalyticsPageViewStart(String url) {
        long currentTimeMS = new Date().getTime();
        // Make sure we were ending previous page view now.
        AnalyticsPageViewEnd(currentTimeMS);
        // Start a new page view.
        String startJoinedString = url+m_messageSeparator+currentTimeMS;
        m_pageViewedAnalytics.add(startJoinedString);
    }

    private void AnalyticsPageViewEnd(long currentTimeMS) {
        int analyticsCount = m_pageViewedAnalytics.size();
        if (analyticsCount == 0) {
            // Nothing to do as no tracking has happened.
            return;
        }
        // Only the last entry is open; earlier ones were closed when the next view started.
        String endJoinedString = m_pageViewedAnalytics.get(analyticsCount-1)+m_messageSeparator+currentTimeMS;
        m_pageViewedAnalytics.set(analyticsCount-1, endJoinedString);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        HLOutput.Log(HLWebViewTokenMap.WEBVIEW_LOG_TAG, "Error (" + errorCode + ") - " + description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HLOutput.Log(HLWebViewTokenMap.WEBVIEW_LOG_TAG, "Loading URL - " + url);
        
        Uri passedUri = Uri.parse(url);

        // The exit command matches as a substring anywhere in the URL; a match records no page
        // view and loads nothing.
        if (!CoreUtilities.IsNullOrEmpty(m_exitCommand) && url.contains(m_exitCommand)) {
            HLWebViewActivity.GetActivity().finish();
        }
        else
        {
            // A view is started even for external URLs that are then handed off.
            AnalyticsPageViewStart(url);

            // Hosts compare ignoring case; a URL with no host gives null and counts as external.
            if (m_homeHost == null || m_homeHost.equalsIgnoreCase(passedUri.getHost()))
            {
                view.loadUrl(url);
            }
            else
            {
                // Block loading of external pages and let user launch them externally instead.
                HLOutput.Log(HLWebViewTokenMap.WEBVIEW_LOG_TAG, "External URL blocked (host = " + m_homeHost + ") (url = " + url + ")");
                Uri webPage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage);

                Context context = view.getContext();
                // With no app to handle the URL, it is dropped silently.
                if (intent.resolveActivity(context.getPackageManager()) != null)
                {
                    context.startActivity(intent);
                }
            }
        }

        // Returning true stops the WebView loading by itself; permitted pages load through the
        // loadUrl call above.
        return true;
    }
}
