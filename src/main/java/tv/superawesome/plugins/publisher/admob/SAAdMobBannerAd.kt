/*
 * Adapts an SABannerAd to the AdMob mediation banner contract. The load call reads the placement
 * id and optional extras from the mediation configuration, sizes the view, registers itself as the
 * listener and starts the SDK load. SDK events arrive in onEvent and settle the load callback once
 * through loadState. After that they are forwarded as open, close and click to the callback
 * returned by onSuccess. Playback starts only when the ad has loaded and the view has been laid
 * out, whichever comes second, and setupCompleted keeps it to one call. Any exception during setup
 * is reported as a load failure.
 */
package tv.superawesome.plugins.publisher.admob

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import tv.superawesome.lib.sasession.defines.SAConfiguration
import tv.superawesome.lib.sautils.SAUtils
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

class SAAdMobBannerAd(
    private val adConfiguration: MediationBannerAdConfiguration,
    private var mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd,
                     SAInterface {

    /**
     * Random value between 1,000,000 and 1,500,000, set as the banner view's id.
     */
    private val ID = SAUtils.randomNumberBetween(1_000_000, 1_500_000)

    /**
     * Leaves PENDING once for one terminal state; adLoaded and adFailedToLoad ignore every later
     * result.
     */
    private enum class LoadState { PENDING, SUCCEEDED, FAILED }

    private var bannerAd: SABannerAd? = null
    private var adCallback: MediationBannerAdCallback? = null
    private var loadState = LoadState.PENDING
    /**
     * Set on the first adClosed, so close is reported at most once and later adShown events no
     * longer report an open.
     */
    private var fullScreenEventFinished = false
    private var adLoaded = false
    private var layoutChanged = false
    private var setupCompleted = false
    private var loadedPlacementId: Int = 0

    fun load() {
        try {
            val context = adConfiguration.context

            // A missing, non-numeric or "0" parameter gives 0, which throws and reaches the catch
            // below as a load failure with placement 0.
            loadedPlacementId = adConfiguration.serverParameters.getString("parameter")?.toIntOrNull() ?: 0
            if (loadedPlacementId == 0) {
                throw IllegalArgumentException("Placement ID is null or empty.")
            }

            bannerAd = SABannerAd(context).apply {
                this.id = ID
            }

            val mediationExtras = adConfiguration.mediationExtras
            // Extras apply only when the bundle is non-empty; a bundle without SA_CONFIGURATION
            // yields getInt's default of 0.
            if (mediationExtras.size() > 0) {
                val configurationOrdinal = mediationExtras.getInt("SA_CONFIGURATION")

                if (configurationOrdinal < 0 || configurationOrdinal >= SAConfiguration.values().size) {
                    throw IllegalArgumentException("Configuration ordinal is invalid.")
                }

                bannerAd?.apply {
                    configuration = SAConfiguration.fromOrdinal(configurationOrdinal)
                    setTestMode(mediationExtras.getBoolean("SA_TEST_MODE"))
                    setParentalGate(mediationExtras.getBoolean("SA_PG"))
                    setBumperPage(mediationExtras.getBoolean("SA_BUMPER"))
                    color = mediationExtras.getBoolean("SA_TRANSPARENT")
                }
            }

            val adSize = adConfiguration.adSize
            val width = adSize.getWidthInPixels(context)
            val height = adSize.getHeightInPixels(context)
            bannerAd?.layoutParams = ViewGroup.LayoutParams(width, height)

            bannerAd?.listener = this

            // Covers layout arriving after the load; adLoaded covers the reverse order.
            bannerAd?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                layoutChanged = true
                if (adLoaded && !setupCompleted) {
                    bannerAd?.play(context)
                    setupCompleted = true
                }
            }

            bannerAd?.load(loadedPlacementId)
        } catch (e: Exception) {
            Log.e("SuperAwesome", "Invalid banner ad configuration", e)
            adFailedToLoad()
        }
    }

    override fun getView(): View {
        // If load has not created the banner, or threw before doing so, AdMob gets an empty
        // placeholder view.
        return bannerAd ?: View(adConfiguration.context)
    }

    override fun onEvent(placementId: Int, event: SAEvent) {
        when (event) {
            SAEvent.adLoaded,
            SAEvent.adAlreadyLoaded -> adLoaded()

            // A show failure counts as a load failure only before the load is settled; after that
            // it is ignored.
            SAEvent.adFailedToShow -> {
                if (loadState == LoadState.PENDING) {
                    adFailedToLoad()
                }
            }

            SAEvent.adEmpty,
            SAEvent.adFailedToLoad -> adFailedToLoad()

            SAEvent.adShown -> {
                if (loadState == LoadState.SUCCEEDED && !fullScreenEventFinished) {
                    adCallback?.apply {
                        onAdOpened()
                    }
                }
            }

            SAEvent.adClosed -> {
                if (loadState == LoadState.SUCCEEDED && !fullScreenEventFinished) {
                    fullScreenEventFinished = true
                    adCallback?.onAdClosed()
                }
            }

            SAEvent.adClicked -> {
                adCallback?.reportAdClicked()
            }
            else -> {}
        }
    }

    private fun adLoaded() {
        if (loadState != LoadState.PENDING) return
        loadState = LoadState.SUCCEEDED
        adLoaded = true
        // The callback for open, close and click exists only from here on, so those events
        // arriving earlier are dropped by the null-safe calls.
        adCallback = mediationAdLoadCallback.onSuccess(this)
        val ad = bannerAd
        if (layoutChanged && ad != null && !setupCompleted) {
            ad.play(ad.context)
            setupCompleted = true
        }
    }

    private fun adFailedToLoad() {
        if (loadState != LoadState.PENDING) return
        loadState = LoadState.FAILED
        // Reports the parsed placement id, which is 0 when parsing failed.
        mediationAdLoadCallback.onFailure(SAAdMobError.adFailedToLoad(loadedPlacementId))
    }

}
