/*
 * Configures the AdColony SDK against Unity's current activity with the app ID and the
 * interstitial, rewarded video and banner zone IDs.
 */
package hardlight.hladvertisement.mopub;

import com.unity3d.player.UnityPlayer;

public final class AdColony {

    public static void Initialise(String AppId, String InterstitialZoneId, String RewardedVidZoneId, String BannerViewZoneId) {
        com.adcolony.sdk.AdColony.configure(UnityPlayer.currentActivity, AppId, InterstitialZoneId, RewardedVidZoneId, BannerViewZoneId);
    }
}
