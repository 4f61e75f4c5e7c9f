/*
 * Holds the string constants shared by the advertisement code: the event names sent to Unity
 * listeners as message method names, and the mediator identifiers.
 */
package hardlight.hladvertisement;

public final class Constants
{
    public static final String OnInitialisationFinishedEvent = "OnInitialisationFinished";
    public static final String OnLoadedEvent = "OnLoaded";
    public static final String OnShownEvent = "OnShown";
    public static final String OnClickedEvent = "OnClicked";
    public static final String OnLoadFailedEvent = "OnLoadFailed";
    public static final String OnHiddenEvent = "OnHidden";
    public static final String OnErrorEvent = "OnError";
    public static final String OnReceivedRewardEvent = "OnReceivedReward";
    public static final String OnInterstitialLoadFailedEvent = "OnInterstitialLoadFailed";

    /**
     * Mediator identifiers; MoPubMediator is the name passed as the mediation service when the
     * Facebook Audience Network SDK is initialised.
     */
    public static final String AppLovinMaxMediator = "max";
    public static final String MoPubMediator = "mopub";
}
