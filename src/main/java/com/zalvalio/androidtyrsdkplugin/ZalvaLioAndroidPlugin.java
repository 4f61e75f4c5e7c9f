/*
 * Bridges calls made from Unity to native helpers for advertising ID, usage stats, device data,
 * Play Integrity and a WebView. initialize only posts setup to the main thread and returns at
 * once, so the volatile flag turns true later, when that task has run. WebView methods post all
 * their work to the main thread; the data getters post an activity check that can only log, then
 * read the helpers on the calling thread without waiting for it. The advertising-ID and integrity
 * methods skip the flag check and use their helper fields directly, so they require initialize's
 * task to have run.
 */
package com.zalvalio.androidtyrsdkplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class ZalvaLioAndroidPlugin {

    public static final String TAG = "ZalvaLio";
    /**
     * Written at the end of initialize's main-thread task and read from any thread; volatile makes
     * that write visible to callers.
     */
    private volatile boolean isAndroidPluginInitialized = false;
    private AdvertisingIdUtils advertisingIdClientReference;
    private UsageStatsUtils usageStatsUtils;
    private DeviceDataUtils deviceDataUtils;
    private WebViewUtility webViewUtility;
    private PlayIntegrityUtils playIntegrityUtils;
    /**
     * Set only when initialize receives an Activity; while null, Play Integrity and WebView setup
     * are skipped.
     */
    private Activity unityPlayerActivity;
    /**
     * Posted tasks run one by one in posting order, so a preload or open posted after initialize
     * runs after setup.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean initialize(Context context) {
        // The outer try covers only the post; setup errors are caught inside the task, so true
        // means the setup was queued, not that it succeeded.
        try {
            mainHandler.post(() -> {
                try {
                    // Repeated initialize calls each post a task; only the first one to run does
                    // the setup.
                    if (isAndroidPluginInitialized) {
                        Log.i(TAG, "ZalvaLio Native already Initialized.");
                        return;
                    }

                    if (context instanceof Activity) {
                        unityPlayerActivity = (Activity) context;
                    }

                    // These helpers are built with whatever context was passed, Activity or not.
                    advertisingIdClientReference = new AdvertisingIdUtils(context);
                    usageStatsUtils = new UsageStatsUtils(context);
                    deviceDataUtils = new DeviceDataUtils(context);
                    webViewUtility = WebViewUtility.getInstance();
                    if (unityPlayerActivity != null) {
                        playIntegrityUtils = new PlayIntegrityUtils(unityPlayerActivity);
                        playIntegrityUtils.requestIntegrityToken();
                    } else {
                        Log.e(TAG, "PlayIntegrityUtils cannot be initialized: UnityPlayerActivity is null. Play Integrity functions will not work.");
                    }
                    // Initialize WebViewUtility with UnityPlayerActivity if available
                    if (unityPlayerActivity != null) {
                        webViewUtility.initialize(unityPlayerActivity);
                    } else {
                        Log.e(TAG, "UnityPlayerActivity is null during WebViewUtility initialization.");
                    }
                    // Set even when integrity and WebView setup were skipped, so the flag means
                    // the helpers were created, not that every feature works.
                    isAndroidPluginInitialized = true;
                    Log.i(TAG, "ZalvaLio Native has been Initialized.");
                } catch (Exception e) {
                    Log.e(TAG, "ZalvaLio Error: Native SDK failed to Initialize: " + e.getMessage(), e);
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(TAG, "ZalvaLio Error: Native SDK failed to Initialize (outer catch): " + e.getMessage(), e);
            return false;
        }
    }

    public void preloadWebView(final String URL) {
        mainHandler.post(() -> {
            try {
                // Checked when the task runs rather than when posted, so a preload posted right
                // after initialize still passes.
                if (!isAndroidPluginInitialized) {
                    throw new Exception("ZalvaLio Native Not Initialized.");
                }
                webViewUtility.preloadWebView(URL);
            }catch (Exception e) {
                Log.e(TAG, "ZalvaLio Error: Failed to Preload WebView - " + e.getMessage(), e);
            }
        });
    }

    public void openNativeWebView(final String URL, final String language) {
        Log.d(TAG, "openNativeWebView called from Unity thread, dispatching to main thread.");
        mainHandler.post(() -> {
            try {
                Log.d(TAG, "Executing openNativeWebView on main thread.");
                if (!isAndroidPluginInitialized) {
                    throw new Exception("ZalvaLio Native Not Initialized.");
                }
                webViewUtility.showWebView(URL, language);
            } catch (Exception e) {
                Log.e(TAG, "ZalvaLio Error: Failed to Open WebView - " + e.getMessage(), e);
            }
        });
    }

    public DeviceDataModel getDeviceDataModel() {
        try {
            if (!isAndroidPluginInitialized) {
                // A call made before initialize's task has run returns null here.
                throw new Exception("ZalvaLio Native Not Initialized.");
            }
            // This check only logs; it cannot change the value returned below, which is computed
            // on the calling thread without waiting.
            mainHandler.post(() -> {
                try {
                    if (!isAndroidPluginInitialized) {
                        throw new Exception("ZalvaLio Native Not Initialized.");
                    }
                    if (deviceDataUtils == null) {
                        throw new Exception("Device Data Not Initialized.");
                    }
                    if (unityPlayerActivity != null) {
                        CheckUnityPlayerActivity(unityPlayerActivity);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "ZalvaLio Error: Failed to Retrieve Device Data" + e.getMessage(), e);
                }
            });
            Log.i(TAG, "ZalvaLio : Device Data are retrieved successfully.");
            // A null model becomes an exception, so the caller gets null and an error is logged.
            DeviceDataModel deviceDataModel = deviceDataUtils.getDeviceData();
            if (deviceDataModel == null) {
                throw new Exception("Device Data returns null.");
            }
            return deviceDataModel;
        } catch (Exception e) {
            Log.e(TAG, "ZalvaLio Error: Failed to Retrieve Device Data" + e.getMessage(), e);
            return null;
        }
    }

    public boolean hasUsageStatsPermission() {
        try {
            if (!isAndroidPluginInitialized) {
                throw new Exception("ZalvaLio Native Not Initialized.");
            }
            mainHandler.post(() -> {
                try {
                    if (!isAndroidPluginInitialized) {
                        throw new Exception("ZalvaLio Native Not Initialized.");
                    }
                    if (unityPlayerActivity != null) {
                        CheckUnityPlayerActivity(unityPlayerActivity);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "ZalvaLio Error: ZalvaLio Native Failed to Check Usage Stats Permission" + e.getMessage(), e);
                }
            });
            Log.i(TAG, "ZalvaLio : Usage Stats Permission is checked.");
            // Read on the calling thread; the posted check above cannot affect this result.
            return usageStatsUtils.hasUsageStatsPermission();
        } catch (Exception e) {
            Log.e(TAG, "ZalvaLio Error: Failed to Check Usage Stats Permission" + e.getMessage(), e);
            return false;
        }
    }

    public boolean requestUsageStatsPermission() {
        try {
            if (!isAndroidPluginInitialized) {
                throw new Exception("ZalvaLio Native Not Initialized.");
            }
            // The request itself runs on the main thread, so the true returned below means only
            // that it was queued.
            mainHandler.post(() -> {
                try {
                    if (!isAndroidPluginInitialized) {
                        throw new Exception("ZalvaLio Native Not Initialized.");
                    }
                    if (unityPlayerActivity != null) {
                        CheckUnityPlayerActivity(unityPlayerActivity);
                    }
                    // Skipped when the activity check throws, for example while the activity is
                    // finishing.
                    usageStatsUtils.requestUsageStatsPermission();
                } catch (Exception e) {
                    Log.e(TAG, "ZalvaLio Error: Failed to Request Usage Stats Permission" + e.getMessage(), e);
                }
            });
            Log.i(TAG, "ZalvaLio : Usage Stats Permission is requested.");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "ZalvaLio Error: Failed to Request Usage Stats Permission" + e.getMessage(), e);
            return false;
        }
    }

    public List<UsageStatsModel> getUsageStats() {
        try {
            if (!isAndroidPluginInitialized) {
                throw new Exception("ZalvaLio Native Not Initialized.");
            }
            mainHandler.post(() -> {
                try {
                    if (!isAndroidPluginInitialized) {
                        throw new Exception("ZalvaLio Native Not Initialized.");
                    }
                    if (usageStatsUtils == null) {
                        throw new Exception("Usage Stats Not Initialized.");
                    }
                    if (unityPlayerActivity != null) {
                        CheckUnityPlayerActivity(unityPlayerActivity);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "ZalvaLio Error: Failed to Retrieve Usage Stats" + e.getMessage(), e);
                }
            });
            // A null list is treated as a failure and returned to the caller as null.
            List<UsageStatsModel> usageStatsList = usageStatsUtils.getUsageStats();
            if (usageStatsList == null) {
                throw new Exception("getUsageStats returns null.");
            }
            Log.i(TAG, "ZalvaLio : Usage Stats are retrieved successfully.");
            return usageStatsList;
        } catch (Exception e) {
            Log.e(TAG, "ZalvaLio Error: Failed to Retrieve Usage Stats" + e.getMessage(), e);
            return null;
        }
    }

    public void fetchAdvertisingIdAsync() {
        // advertisingIdClientReference is assigned only in initialize's task, so this needs that
        // task to have run.
        advertisingIdClientReference.fetchAdvertisingIdAsync();
    }

    public boolean getAdvertisingIdFetchCompleted() {
        return advertisingIdClientReference.isFetchComplete();
    }

    public String getPlayIntegrityToken() {
        // playIntegrityUtils stays unset when initialize received a context that is not an
        // Activity.
        return playIntegrityUtils.getPlayIntegrityToken();
    }

    public String getAdvertisingId() {
        return advertisingIdClientReference.getAdvertisingIdString();
    }

    /**
     * Does nothing for a non-Activity context; otherwise throws for a destroyed activity before
     * checking finishing, and callers catch the exception, which skips the rest of their posted
     * task.
     */
    private void CheckUnityPlayerActivity(Context context) throws Exception {
        if (context instanceof Activity) {
            if (unityPlayerActivity == null) {
                throw new Exception("UnityPlayer activity is null.");
            }

            if (unityPlayerActivity.isDestroyed()) {
                throw new Exception("UnityPlayer activity is destroyed.");
            }
            if (unityPlayerActivity.isFinishing()) {
                throw new Exception("UnityPlayer activity is finishing.");
            }
        }
    }
}
