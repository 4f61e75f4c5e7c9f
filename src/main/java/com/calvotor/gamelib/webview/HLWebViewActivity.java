/*
 * Shows a full-screen WebView for the game and loads either a URL with extra request headers or a
 * supplied HTML string, as chosen by the launching intent's extras. onCreate reads the extras,
 * builds and configures the WebView, places it in a FrameLayout, wipes cookies, cache and history,
 * then starts the load. A static reference to the live instance lets the WebView client finish it.
 * A static header map is filled through AddHeaderPair before launch and emptied when the activity
 * is destroyed. Back presses step through the page history before leaving the activity.
 */
package com.calvotor.gamelib.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calvotor.gamelib.R;

import java.util.HashMap;
import java.util.Map;

public class HLWebViewActivity extends Activity {
    /**
     * Points at the most recently created instance; it is set in onCreate and cleared in onDestroy
     * only by that same instance.
     */
    private static Activity s_activity = null;
    /**
     * Headers sent with the URL load are shared across instances, so pairs must be added before
     * the activity starts and are lost once it is destroyed.
     */
    private static Map<String, String> s_headerMap = new HashMap<String, String>();

    private WebView m_webView = null;
    private FrameLayout m_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so that the runnable below and GetActivity see this
        // instance.
        s_activity = this;

        super.onCreate(savedInstanceState);

        // Get data from intent
        Bundle extras = getIntent().getExtras();
        final String url = extras.getString("url");
        final String html = extras.getString("html");
        final String baseUrl = extras.getString("baseUrl");
        final String exitCommand = extras.getString("exitCommand");
        // A null host means no restriction in HLWebViewClient; otherwise only links whose host
        // matches the starting URL's host stay in the view. The URL is parsed only when
        // allowExternal is false, so an HTML launch with allowExternal true needs no URL.
        final String homeHost = extras.getBoolean("allowExternal") ? null : Uri.parse(url).getHost();
        final String unityGameObject = extras.getString("unityGameObject");

        // onCreate already runs on the UI thread, so this runnable executes immediately rather
        // than being queued.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                final Context context = s_activity.getApplicationContext();

                // Build the WebView
                m_webView = new WebView(s_activity);
                m_webView.setWebChromeClient(new WebChromeClient());
                m_webView.setWebViewClient(new HLWebViewClient(exitCommand, homeHost, unityGameObject));
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                m_webView.getSettings().setDomStorageEnabled(true);
                m_webView.setBackgroundColor(ContextCompat.getColor(context, R.color.webview_background));

                // Set initial scale from the display density on Lollipop+ devices
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // The scale is in percent and grows with density: density 1.0 gives 66 + 34 =
                    // 100, and density 2.0 gives 132 + 34 = 166.
                    int initialScale = (int) (66.0F * metrics.density) + 34;
                    m_webView.setInitialScale(initialScale);
                }

                // Add a layout to hold the WebView
                m_layout = new FrameLayout(s_activity);
                s_activity.addContentView(m_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Add WebView to the layout
                m_layout.addView(m_webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Load the page
                clearCookies();
                // An HTML string takes priority; in that case the header map is not used, and
                // baseUrl resolves relative links.
                if (html != null) {
                    m_webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                }
                else {
                    m_webView.loadUrl(url, s_headerMap);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying the shared map here means the next launch starts with no headers unless they
        // are added again.
        s_headerMap.clear();
        m_webView.destroy();
        // A newer instance may already have replaced the reference, so it is cleared only if it
        // still points here.
        if (s_activity == this) {
            s_activity = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    public static void AddHeaderPair(String field, String value) {
        s_headerMap.put(field, value);
    }

    public static Activity GetActivity() {
        return s_activity;
    }

    /**
     * Called before the first load, so the page starts with no cookies, no cached files and no
     * back history.
     */
    private void clearCookies() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later remove cookies through CookieManager alone and flush to persist
            // the change; older versions go through CookieSyncManager.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(s_activity.getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        if (m_webView != null) {
            m_webView.clearCache(true);
            m_webView.clearHistory();
        }
    }
}
