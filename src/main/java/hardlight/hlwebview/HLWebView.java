/*
 * Static entry points that prepare and launch HLWebViewActivity. Colour, navigation and request
 * header settings go into HLWebViewActivity's static fields, so they must be set before opening.
 * The activity reads them in onCreate and clears the headers when it is destroyed, so each opening
 * needs its headers added again. The open methods pack their arguments into Intent extras under
 * HLWebViewTokenMap keys and start the activity from the module's activity. That requires onCreate
 * to have run.
 */
package hardlight.hlwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import hardlight.hlcore.ActivityModuleBase;
import hardlight.hlcore.HLOutput;

/**
 * Plugin that enables the use of an Android WebView, i.e. used to
 * open in-app web pages in-game.
 */
@Keep
@SuppressWarnings("UnusedDeclaration")
public final class HLWebView extends ActivityModuleBase {

    protected static HLWebView m_instance;
    private static String s_unityGameObjectName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_instance = this;
    }

    public static void Unity_Initialise(String unityGameObjectName) {
        // Stored statically and sent with every later open; opening before this passes a null
        // GameObject name.
        s_unityGameObjectName = unityGameObjectName;
    }

    public static void Unity_ConfigureWebView(float red, float green, float blue, boolean showSystemNavigation) {
        HLOutput.Log(HLWebViewTokenMap.WEBVIEW_LOG_TAG, "Configuring WebView");
        HLWebViewActivity.ConfigureWebView(red, green, blue, showSystemNavigation);
    }

    public static void Unity_PrepareWebViewHeaderField(String key, String value) {
        HLOutput.Log(HLWebViewTokenMap.WEBVIEW_LOG_TAG, "Adding header field pair (" + key + ", " + value + ")");
        HLWebViewActivity.AddHeaderPair(key, value);
    }

    public static void Unity_OpenWebView(String url, String exitCommand, boolean allowExternal, String messageSeparator) {
        Activity activity = m_instance.GetActivity();

        Intent intent = new Intent(activity, HLWebViewActivity.class);
        {
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_URL, url);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_EXIT_COMMAND, exitCommand);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_ALLOW_EXTERNAL, allowExternal);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_UNITY_GAMEOBJECT, s_unityGameObjectName);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_MESSAGE_SEPARATOR, messageSeparator);
            // Restricts the intent to this app's package.
            intent.setPackage(activity.getPackageName());
        }
        activity.startActivity(intent);
    }

    public static void Unity_OpenWebViewHTML(String html, String baseUrl, String exitCommand, String messageSeparator) {
        Activity activity = m_instance.GetActivity();

        Intent intent = new Intent(activity, HLWebViewActivity.class);
        {
            // Request headers are not used on this path; the activity only sends them with
            // loadUrl.
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_HTML, html);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_BASE_URL, baseUrl);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_EXIT_COMMAND, exitCommand);
            // Always true here, so the activity never parses a host from the absent URL and the
            // client loads every host inside the view.
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_ALLOW_EXTERNAL, true);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_UNITY_GAMEOBJECT, s_unityGameObjectName);
            intent.putExtra(HLWebViewTokenMap.WEBVIEW_MESSAGE_SEPARATOR, messageSeparator);
            intent.setPackage(activity.getPackageName());
        }
        activity.startActivity(intent);
    }
}
