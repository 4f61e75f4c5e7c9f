package com.calvotor.gamelib.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvotor.gamelib.HLDebug;
import com.unity3d.player.UnityPlayer;

/**
 * Routes link clicks. An exit command closes the activity and notifies Unity. Off-host links open
 * in another app when a home host is set. Everything else loads in place.
 */
class HLWebViewClient extends WebViewClient {
    private final String m_exitCommand;
    private final String m_homeHost;
    private final String m_unityGameObjectName;

    HLWebViewClient(String exitCommand, String homeHost, String unityGameObjectName) {
        m_exitCommand = exitCommand;
        m_homeHost = homeHost;
        m_unityGameObjectName = unityGameObjectName;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        HLDebug.LogError("HL_WEBVIEW", "Error (" + errorCode + ") - " + description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HLDebug.Log("HL_WEBVIEW", "Loading URL - " + url);
        Uri uri = Uri.parse(url);

        // Close Webview if our close command received
        if (url.contains(m_exitCommand)) {
            // This is a substring test on the whole URL, so the exit command anywhere in it closes
            // the view. That URL's path goes to Unity as the WebViewClosed argument.
            HLWebViewActivity.GetActivity().finish();

            // Send exit command as a message
            UnityPlayer.UnitySendMessage(m_unityGameObjectName, "WebViewClosed", uri.getPath());
        }

        // Otherwise handle loading based on host
        else {
            // If external links are forbidden, and the hosts don't match, prevent loading and open externally
            if (m_homeHost != null && !m_homeHost.equalsIgnoreCase(uri.getHost())) {
                // A URL without a host gives a null host, which never equals the home host, so it
                // also opens externally.
                HLDebug.Log("HL_WEBVIEW", "External URL blocked (host = " + m_homeHost + ") (url = " + url + ")");
                // A link that no installed app handles is dropped.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch (ActivityNotFoundException e) {
                    HLDebug.LogError("HL_WEBVIEW", "No app opens " + url);
                }
            }
            else {
                // Load allowed URLs in the WebView
                view.loadUrl(url);
            }
        }

        // Loading is handled here
        return true;
    }
}
