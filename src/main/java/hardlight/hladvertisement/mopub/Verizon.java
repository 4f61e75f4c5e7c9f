/*
 * Static bridge that passes a COPPA on or off flag straight to the Verizon ads SDK.
 */
package hardlight.hladvertisement.mopub;

import com.verizon.ads.VASAds;

public final class Verizon {

    public static void SetCoppa(boolean state) {
        VASAds.setCoppa(state);
    }

}
