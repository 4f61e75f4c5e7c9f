/*
 * Activity hosting a WebView for one page or HTML string passed in its Intent extras. onCreate
 * reads the extras, builds the WebView with an HLWebViewClient, puts it in a FrameLayout padded by
 * the system insets, then loads the content. HLWebView fills the static colour, navigation flag
 * and header map beforehand. HLWebViewClient reaches the live activity through GetActivity to
 * finish it. onDestroy lets the client report to Unity, then clears the headers.
 */
package hardlight.hlwebview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.HashMap;
import java.util.Map;

public class HLWebViewActivity extends Activity {
    private WebView m_webView = null;
    private HLWebViewClient m_webViewClient = null;
    private FrameLayout m_layout = null;

    private String m_url = null;

    private static Activity s_activity;
    private static Map<String, String> s_headerMap = new HashMap<>();

    private static int m_webViewColor = Color.BLACK;
    private static boolean m_showSystemNavigation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so GetActivity returns this instance once the page starts navigating.
        s_activity = this;

        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        m_url = bundle.getString(HLWebViewTokenMap.WEBVIEW_URL);
        final String html = bundle.getString(HLWebViewTokenMap.WEBVIEW_HTML);
        final String baseUrl = bundle.getString(HLWebViewTokenMap.WEBVIEW_BASE_URL);
        final String exitCommand = bundle.getString(HLWebViewTokenMap.WEBVIEW_EXIT_COMMAND);
        final boolean allowExternal = bundle.getBoolean(HLWebViewTokenMap.WEBVIEW_ALLOW_EXTERNAL);
        String homeHost = null;
        // homeHost stays null when external pages are allowed, which the client treats as no host
        // restriction; otherwise it is the host of the starting URL.
        if (!allowExternal) {
            homeHost = Uri.parse(m_url).getHost();
        }
        final String unityGameObject = bundle.getString(HLWebViewTokenMap.WEBVIEW_UNITY_GAMEOBJECT);
        final String messageSeparator = bundle.getString(HLWebViewTokenMap.WEBVIEW_MESSAGE_SEPARATOR);
        final String finalHomeHost = homeHost;

        // onCreate already runs on the UI thread, so runOnUiThread executes this at once instead
        // of queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView = new WebView(s_activity);
                m_webView.setWebChromeClient(new WebChromeClient());

                m_webViewClient = new HLWebViewClient(exitCommand, finalHomeHost, unityGameObject, messageSeparator);
                m_webView.setWebViewClient(m_webViewClient);

                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                m_webView.getSettings().setDomStorageEnabled(true);

                m_webView.setBackgroundColor(m_webViewColor);

                m_layout = new FrameLayout(s_activity);
                s_activity.addContentView(m_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_layout.addView(m_webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ViewCompat.setOnApplyWindowInsetsListener(m_layout, (v, insets) -> {
                    Insets systemInsets = insets.getInsets(
                            WindowInsetsCompat.Type.systemBars() |
                                    WindowInsetsCompat.Type.displayCutout() |
                                    WindowInsetsCompat.Type.systemGestures()
                    );
                    // Padding by bars, cutout and gesture areas keeps the page clear of them;
                    // returning CONSUMED stops the insets reaching the WebView.
                    v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                });

                ViewCompat.requestApplyInsets(getWindow().getDecorView());

                // Set fullscreen mode
                if (!m_showSystemNavigation) {
                    WindowInsetsControllerCompat windowInsetsController =
                            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
                    // Only the navigation bar is hidden, and a swipe shows it briefly.
                    windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
                    windowInsetsController.setSystemBarsBehavior(
                            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    );
                }

                // HTML takes priority over the URL; the base URL resolves its relative links, and
                // the header map is only sent on the URL path.
                if (html != null) {
                    m_webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                } else {
                    m_webView.loadUrl(m_url, s_headerMap);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client sends its analytics and the closed message first, using m_url, which is null
        // for HTML pages.
        m_webViewClient.destroy(m_url);
        s_headerMap.clear();
        m_webView.destroy();
        // Cleared only if no newer instance has taken the static slot.
        if (s_activity == this) {
            s_activity = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static void ConfigureWebView(float r, float g, float b, Boolean showSystemNavigation) {
        // Grab RGB values and use to set colour
        int red = (int)(r * 255.0f);
        int green = (int)(g * 255.0f);
        int blue = (int)(b * 255.0f);
        m_webViewColor = Color.rgb(red, green, blue);
        m_showSystemNavigation = showSystemNavigation;
    }

    /**
     * A repeated key replaces its value; entries last until the next destroy clears them.
     */
    public static void AddHeaderPair(String headerKey, String headerValue) {
        s_headerMap.put(headerKey, headerValue);
    }

    public static Activity GetActivity() {
        return s_activity;
    }
}
