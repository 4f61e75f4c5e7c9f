/*
 * Registers the Fyber app ID with the MoPub mediator as a one-entry map keyed "appID", stored
 * under the Fyber adapter configuration class name.
 */
package hardlight.hladvertisement.mopub;

import com.mopub.mobileads.FyberAdapterConfiguration;

import java.util.HashMap;
import java.util.Map;

public final class Fyber
{
    public static void Unity_Initialise(String appId)
    {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("appID", appId);

        MoPubAdMediator.AddMediatedNetworkConfiguration(FyberAdapterConfiguration.class.getName(), configuration);
    }
}
