/*
 * Groups the pieces a WebView is wired with so that one Host implementation receives every side
 * effect. A JavaScript bridge turns JSON messages from page scripts into a language change or a
 * close request, a WebViewClient decides which navigations stay inside the view and resets the
 * progress bar at page start and finish, and a WebChromeClient animates loading progress and hands
 * file picking to the Host. All three keep the Host given to their constructor. Bridge actions are
 * posted to the main thread because JavaScript interface methods are not called on it.
 */
package com.zalvalio.androidtyrsdkplugin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains shared/support classes for the WebView usage.
 */
public final class WebViewSupport {

    private static final String TAG = "WebViewSupport";

    // --- 桥接方式 ---

    public interface Host {
        /**
         * May return null; every progress update in both clients is then skipped.
         */
        ProgressBar GetProgressBar();
        /**
         * Receives each URL the client refuses to load in the view: a host outside the allowed
         * set, or a phone, mail, SMS, map or store scheme.
         */
        void OpenInExternalBrowser(String url);
        /**
         * Reached from the bridge through the main-thread handler and directly from
         * shouldOverrideUrlLoading when a URL ends in a close keyword.
         */
        void CloseWebView();
        /**
         * Called after every finished page, so the implementation must decide itself whether
         * clearing is due.
         */
        void ClearHistoryIfNeeded();
        // 切换语言并通知
        void ChangeLanguageAndNotify(String languageCode);
        // 文件选择
        void LaunchFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
    }

    /**
     * 统一的 WebViewBridge，负责语言切换、关闭等功能。
     */
    public static final class WebViewBridge {
        /**
         * May be null, in which case sendAction ignores every message.
         */
        private final Host host;
        /**
         * Bound to the main looper so host calls made from the bridge thread run on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public WebViewBridge(Host host) {
            this.host = host;
        }

        /**
         * Expects a JSON object such as {"action":"changeLanguage","value":"fr"}; optString yields
         * "" for a missing key, so a message without an action lands in the default branch.
         */
        @JavascriptInterface
        public void sendAction(String json) {
            if (host == null) return;
            try {
                JSONObject obj = new JSONObject(json);
                switch (obj.optString("action")) {
                    case "changeLanguage": {
                        String newLanguageCode = obj.optString("value");
                        // Values like "  " are logged and dropped; any other value is passed on
                        // untrimmed.
                        if (newLanguageCode.trim().isEmpty()) {
                            Log.w(TAG, "changeLanguage action received with empty language code");
                            break;
                        }
                        // 在主线程交给 Host 处理
                        handler.post(() -> host.ChangeLanguageAndNotify(newLanguageCode));
                        break;
                    }
                    case "closeWebView":
                        // closeWebView needs no value field.
                        handler.post(host::CloseWebView);
                        break;
                    default:
                        Log.d(TAG, "Unknown action from JS bridge: " + obj.optString("action"));
                }
            } catch (JSONException e) {
                // Input that is not a JSON object, such as a bare word, ends here and no host call
                // is made.
                Log.e(TAG, "Error parsing JS message: " + e.getMessage(), e);
            }
        }
    }

    // --- 客户端 ---

    public static final class OptimizedWebViewClient extends WebViewClient {

        private final Host host;

        /**
         * Exact matches; isAllowedHost also accepts any subdomain of these entries.
         */
        private static final Set<String> ALLOWED_HOSTS = new HashSet<>(Arrays.asList("sdk.tyrads.com", "sdk.tyrads.ngrok.app"));

        // 允许的主机本身及其子域名
        private boolean isAllowedHost(String host) {
            if (host == null || host.isEmpty()) return false;
            host = host.toLowerCase(Locale.US);
            if (ALLOWED_HOSTS.contains(host)) return true;
            for (String allowed : ALLOWED_HOSTS) {
                if (host.endsWith("." + allowed)) return true;
            }
            return false;
        }

        public OptimizedWebViewClient(Host host) {
            this.host = host;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request or URL skips every check and returns false, so the WebView loads it
            // normally.
            String urlString = (request != null && request.getUrl() != null)
                    ? request.getUrl().toString() : null;
            if (urlString != null) {
                try {
                    // Keywords are matched case-insensitively, so a URL ending in "/CLOSE" also
                    // closes the view.
                    String lower = urlString.toLowerCase();
                    // 特殊路径：收到这些关键字直接关闭
                    if (lower.endsWith("/back") || lower.endsWith("/close") || lower.endsWith("/close-app")
                            || lower.equals("back") || lower.equals("close") || lower.equals("close-app")) {
                        // Returning true stops the navigation after the host has closed the view.
                        host.CloseWebView();
                        return true;
                    }

                    // 非允许主机或特殊协议在外部打开
                    Uri uri = request.getUrl();
                    String uriHost = (uri != null ? uri.getHost() : null);
                    // URLs such as "tel:123" have no host, so isAllowedHost already rejects them;
                    // any rejected URL goes to the host and the view does not navigate.
                    if (!isAllowedHost(uriHost)
                            || urlString.startsWith("tel:") || urlString.startsWith("mailto:")
                            || urlString.startsWith("sms:") || urlString.startsWith("geo:")
                            || urlString.startsWith("market:")) {
                        host.OpenInExternalBrowser(urlString);
                        return true;
                    }
                } catch (Exception e) {
                    // An exception falls through to return false, so the URL then loads inside the
                    // view.
                    Log.e(TAG, "Error in shouldOverrideUrlLoading: " + e.getMessage(), e);
                }
            }
            // false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resetting to 0 and full opacity makes a bar faded out by onProgressChanged at 100
            // visible again.
            ProgressBar pb = host.GetProgressBar();
            if (pb != null) {
                pb.setProgress(0);
                pb.setAlpha(1f);
                pb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ProgressBar pb = host.GetProgressBar();
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            host.ClearHistoryIfNeeded();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // 交由工具单例清理缓存的 WebView
            WebViewUtility.getInstance().destroyCachedWebView();
            // Returning true tells the system the dead render process was handled, so the app
            // keeps running; the cached WebView is destroyed because it cannot be used again.
            return true;
        }
    }

    // --- WebChromeClient ---

    public static final class OptimizedWebChromeClient extends WebChromeClient {
        private final Host host;

        public OptimizedWebChromeClient(Host host) {
            this.host = host;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            ProgressBar progressBar = host.GetProgressBar();
            if (progressBar == null) return;

            // At 100 the bar fills, fades over 200 ms and is hidden only when the fade ends.
            if (newProgress == 100) {
                progressBar.setProgress(100);
                progressBar.animate().alpha(0f).setDuration(200)
                        .withEndAction(() -> progressBar.setVisibility(View.GONE));
            } else {
                // A hidden bar fades back in from alpha 0 before the new value shows; a visible
                // one only has its value updated.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setAlpha(0f);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.animate().alpha(1f).setDuration(200);
                }
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 交给 Host 处理文件选择
            host.LaunchFileChooser(filePathCallback, fileChooserParams);
            // Returning true obliges the host to invoke filePathCallback eventually, with null on
            // cancel, or the WebView will not open another chooser.
            return true; // 说明已接管
        }
    }
}
