/*
 * Static entry points for the Unity side that store the game object name receiving callbacks,
 * queue request headers, and launch HLWebViewActivity with a URL or an HTML string through intent
 * extras. Initialise and PrepareWebViewHeaderField must run before Open, since Open copies the
 * name into the intent and the activity reads the headers when it loads.
 */
package com.calvotor.gamelib.webview;

import android.content.Intent;

import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.HLDebug;

public final class HLWebViewInterface {
    /**
     * Null until Initialise runs; an Open before then sends a null object name, which
     * HLWebViewClient passes to UnitySendMessage on exit.
     */
    private static String s_unityGameObjectName = null;

    public static void Initialise(String unityGameObject) {
        s_unityGameObjectName = unityGameObject;
    }

    public static void PrepareWebViewHeaderField (String field, String value) {
        HLDebug.Log("HL_WEBVIEW", "Adding header field pair (" + field + ", " + value + ")");
        HLWebViewActivity.AddHeaderPair(field, value);
    }

    public static void Open(String url, String exitCommand, boolean allowExternal) {
        ActivityGame context = ActivityGame.GetActivity();

        // Create intent
        Intent intent = new Intent(context, HLWebViewActivity.class);

        // Add data to intent
        intent.putExtra("url", url);
        intent.putExtra("exitCommand", exitCommand);
        // When false, the activity keeps navigation on the starting URL's host and hands other
        // hosts to external apps.
        intent.putExtra("allowExternal", allowExternal);
        intent.putExtra("unityGameObject", s_unityGameObjectName);

        // Open WebView
        ActivityGame.GetActivity().startActivity(intent);
    }

    public static void OpenWithHTML(String html, String baseUrl, String exitCommand) {
        ActivityGame context = ActivityGame.GetActivity();

        // Create intent
        Intent intent = new Intent(context, HLWebViewActivity.class);

        // Add data to intent
        intent.putExtra("html", html);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("exitCommand", exitCommand);
        // Always true here, so HTML pages have no host restriction and the activity never parses
        // the absent url extra.
        intent.putExtra("allowExternal", true);
        intent.putExtra("unityGameObject", s_unityGameObjectName);

        // Open WebView
        ActivityGame.GetActivity().startActivity(intent);
    }

    public static void Close() {
        // Intentionally empty
    }
}
