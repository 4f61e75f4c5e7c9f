/*
 * Keys for the Intent extras that HLWebView writes and HLWebViewActivity reads, plus the module's
 * log tag; both sides must use these constants for a value to arrive.
 */
package hardlight.hlwebview;

public class HLWebViewTokenMap
{
	public static final String WEBVIEW_UNITY_GAMEOBJECT = "unityGameObject";
	public static final String WEBVIEW_MESSAGE_SEPARATOR = "messageSeparator";

	public static final String WEBVIEW_URL = "url";
	public static final String WEBVIEW_HTML = "html";
	public static final String WEBVIEW_BASE_URL = "baseUrl";
	public static final String WEBVIEW_EXIT_COMMAND = "exitCommand";
	public static final String WEBVIEW_ALLOW_EXTERNAL = "allowExternal";

	public static final String WEBVIEW_LOG_TAG = "hlwebview";
}
