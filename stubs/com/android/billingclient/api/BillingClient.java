/*
 * Stand-in for Google Play Billing (billing is not rebuilt): the billing client. It answers unpaid: a launched billing
 * flow ends in USER_CANCELED and the account owns no purchase, so a payment never completes.
 * SKU details come from the catalogue catalogue.tsv beside this file (an id not in it gets none), the
 * billing config's country from the device's locale. Setup fails while the device is offline.
 * Answers reach the listeners later, on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class SkuType
    {
        public static final String INAPP = "inapp";

        private SkuType() {}
    }

    /**
     * The in-app purchases that the player's account owns; consuming one takes it out. Nothing in
     * the stand-in adds one, since every payment ends unpaid: only code among the tests does.
     */
    static final List<Purchase> s_ownedPurchases = new ArrayList<Purchase>();

    private static final Map<String, SkuDetails> s_catalogue = LoadCatalogue();

    private final Context m_context;
    private final PurchasesUpdatedListener m_listener;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private volatile boolean m_ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener)
    {
        m_context = context;
        m_listener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder(context);
    }

    public static final class Builder
    {
        private final Context m_context;
        private PurchasesUpdatedListener m_listener;

        private Builder(Context context)
        {
            m_context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            m_listener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params)
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(m_context, m_listener);
        }
    }

    /** Connects when the device is online; otherwise the setup answers SERVICE_UNAVAILABLE. */
    public void startConnection(final BillingClientStateListener listener)
    {
        m_handler.post(() ->
        {
            m_ready = IsOnline();
            listener.onBillingSetupFinished(m_ready ? Result(BillingResponseCode.OK, "")
                    : Result(BillingResponseCode.SERVICE_UNAVAILABLE, "The network connection is down."));
        });
    }

    public void endConnection()
    {
        m_ready = false;
    }

    public boolean isReady()
    {
        return m_ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener)
    {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        final BillingResult result = m_ready ? Result(BillingResponseCode.OK, "") : NotConnected();
        if (m_ready && SkuType.INAPP.equals(params.getSkuType()))
        {
            for (String sku : params.getSkusList())
            {
                if (s_catalogue.containsKey(sku)) details.add(s_catalogue.get(sku));
            }
        }
        m_handler.post(() -> listener.onSkuDetailsResponse(result, details));
    }

    /** The flow launches, then the payment is not made: the listener is told USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!m_ready) return NotConnected();

        m_handler.post(() -> m_listener.onPurchasesUpdated(Result(BillingResponseCode.USER_CANCELED, "The payment was not made."), null));
        return Result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        if (!m_ready) return new Purchase.PurchasesResult(null);

        List<Purchase> purchases = new ArrayList<Purchase>();
        if (SkuType.INAPP.equals(skuType))
        {
            synchronized (s_ownedPurchases)
            {
                purchases.addAll(s_ownedPurchases);
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /** Takes the owned purchase with the token out of the account; ITEM_NOT_OWNED when there is none. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener)
    {
        final String token = params.getPurchaseToken();
        final BillingResult result = m_ready ? (RemoveOwnedPurchase(token) ? Result(BillingResponseCode.OK, "")
                : Result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.")) : NotConnected();
        m_handler.post(() -> listener.onConsumeResponse(result, token));
    }

    /** The country is the one of the device's locale; a locale without one answers ERROR. */
    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener listener)
    {
        String country = m_context.getResources().getConfiguration().getLocales().get(0).getCountry();
        final BillingResult result = !m_ready ? NotConnected() : country.isEmpty()
                ? Result(BillingResponseCode.ERROR, "The device's locale names no country.") : Result(BillingResponseCode.OK, "");
        final BillingConfig config = result.getResponseCode() == BillingResponseCode.OK ? new BillingConfig(country) : null;
        m_handler.post(() -> listener.onBillingConfigResponse(result, config));
    }

    private boolean IsOnline()
    {
        ConnectivityManager manager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static boolean RemoveOwnedPurchase(String token)
    {
        synchronized (s_ownedPurchases)
        {
            for (Iterator<Purchase> it = s_ownedPurchases.iterator(); it.hasNext(); )
            {
                if (it.next().getPurchaseToken().equals(token))
                {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    private static BillingResult NotConnected()
    {
        return Result(BillingResponseCode.SERVICE_DISCONNECTED, "The client is not connected.");
    }

    private static BillingResult Result(int responseCode, String debugMessage)
    {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static Map<String, SkuDetails> LoadCatalogue()
    {
        Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.tsv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] fields = line.split("\t");
                catalogue.put(fields[0], new SkuDetails(fields[0], fields[1], fields[2], fields[3], fields[4]));
            }
        }
        catch (IOException | NullPointerException e)
        {
            throw new IllegalStateException("The catalogue of the billing stand-in is missing", e);
        }
        return catalogue;
    }
}
