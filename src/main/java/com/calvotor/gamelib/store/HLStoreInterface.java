package com.calvotor.gamelib.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calvotor.gamelib.ActivityGame;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.HLOutput;

/**
 * @brief Bridge between Unity and the platform billing service.
 */
public class HLStoreInterface
{
    /**
     * @brief Internal record of the last product information queried from the store engine.
     */
    private static SkuDetails   s_lastProductQuery;

    /**
     * @brief name of the game object to send messages to.
     */
    private static String s_unityGameObjectName;

    /**
     * @brief the billing service that handles communication to the store.
     */
    private static HLBillingService s_billingService;

    /**
     *  The time that our pending purchases expire. 3 Days.
     */
    private static final long PendingPurchaseExpireAfterMs = 1000 * 60 * 60 * 72; //Milliseconds * Seconds * Minutes * Hours

    /**
     * @brief Notify Unity of the initialised entry point.
     * @param gameObjSearchName the name of the game object to send messages to.
     */
    public static void Unity_Initialise(String gameObjSearchName)
    {
        //Remember the game object to message.
        s_unityGameObjectName = gameObjSearchName;

        //Load billing records.
        HLBillingRecordList.Load();

        //Log it.
        HLOutput.Log("HL_BILLING", "HLStoreInterface Initialise");

        //Notify Unity that we have successfully loaded.
        UnityPlayer.UnitySendMessage(s_unityGameObjectName,"OnStoreInitialised","");

        //Initialise the billing service.
        Context context = ActivityGame.GetAppContext();
        // The billing service must already be set through SetBillingService, or this call throws.
        // Unity is sent OnStoreInitialised before the billing service itself is initialised.
        s_billingService.Initialise(context);
    }

    /**
     * @brief The game is running.
     */
    public static void Unity_Start()
    {
        HLOutput.Log("HL_BILLING", "HLStoreInterface Start");
        // Both calls go straight to s_billingService, so Unity_Start is only valid after
        // SetBillingService.
        s_billingService.RequestInventorySync();
        s_billingService.Update();
    }

    /**
     * @brief Updates the billing service.
     */
    public static void Unity_Update()
    {
        s_billingService.Update();
    }

    /**
     * @brief Return the name of the GameObject we are sending messages too.
     */
    public static String GetUnityGameObjectName()
    {
        return s_unityGameObjectName;
    }

    /**
     * @brief Request information from the store on the given ProductIDs.
     * @param productIDParamList the product ids
     */
    public static void Unity_RequestProducts(final String productIDParamList)
    {
        // Expects one product ID per line. Trailing empty entries are dropped, so "a\nb\n" gives
        // ["a","b"], but an empty string gives one empty ID.
        String[] productIdList = productIDParamList.split("\n");
        for ( int i=0;i<productIdList.length;i++)
        {
            // Products already in the Done state are re-sent to Unity straight away. Any other
            // state is only logged here.
            if ( s_billingService.RequestProductInfo(productIdList[i]) == ProductStateCode.Done)
            {
                ResendSkuDetails(productIdList[i]);
            }
            else
            {
                HLOutput.Log("HL_BILLING", "RequestProducts("+ productIdList[i]+")");
            }
        }

        // One inventory sync is requested after the whole list, even when every product was
        // already Done.
        s_billingService.RequestInventorySync();
    }

    /**
     * @brief We have the information about the product. Send it to Unity.
     * @param productID The product's id.
     */
    public static void ResendSkuDetails(String productID)
    {
        SkuDetails skuDetail = s_billingService.GetSKUDetails(productID);
        if (skuDetail != null)
        {
            // Builds four newline-separated fields: id, price, currency code and title, for
            // example "gems\n$0.99\nUSD\nGems". If no details exist, nothing is sent.
            String unityDetailString = productID + "\n" +
                    skuDetail.getPrice() + "\n" +
                    skuDetail.getPriceCurrencyCode() + "\n" +
                    skuDetail.getTitle();
            UnityPlayer.UnitySendMessage(GetUnityGameObjectName(), "OnStoreProductStateChanged", unityDetailString);
        }
    }

    /**
     * @brief Obtain the basic information about the product with the given product ID.
     * @param productID The product for which we seek information.
     * @return the ordinal of the product's ProductStateCode.
     */
    public static int GetProductInfo(String productID)
    {
        HLOutput.Log("HL_BILLING", "GetProductInfo("+productID+")");
        // Unity receives the enum ordinal, so reordering ProductStateCode changes the numbers it
        // sees.
        ProductStateCode retVal = s_billingService.RequestProductInfo(productID);

        // Caches the details, or null, that the GetProductInfo* getters read. Call this first with
        // the product ID before using them.
        s_lastProductQuery = s_billingService.GetSKUDetails(productID);

        return retVal.ordinal(); // Convert enum to int.
    }

    /**
     * @brief Obtain the product's price.
     * @return the formatted price. Or empty string if not queried or not registered or not in a valid state.
     */
    public static String GetProductInfoPrice()
    {
        HLOutput.Log("HL_BILLING", "GetProductInfoPrice()");

        //Make sure it is not empty first.
        String stringValue = "";
        // A null cache means GetProductInfo was never called, or it found no details. In that case
        // the empty string is returned.
        if (s_lastProductQuery != null)
        {
            stringValue = s_lastProductQuery.getPrice();
        }

        return stringValue;
    }

    /**
     * @brief Obtain the product's price. Currently the same as GetProductInfoPrice.
     * @return the formatted price. Or empty string if not queried or not registered or not in a valid state.
     */
    public static String GetProductInfoPriceClean()
    {
        HLOutput.Log("HL_BILLING", "GetProductInfoPriceClean()");

        //Make sure it is not empty first.
        String stringValue = "";
        if (s_lastProductQuery != null)
        {
            stringValue = s_lastProductQuery.getPrice();
        }

        return stringValue;
    }

    /**
     * @brief Obtain the product's currency code (if possible).
     * @return the currency code. Or empty string if not queried or not registered or not in a valid state.
     */
    public static String GetProductInfoCurrencyCode()
    {
        HLOutput.Log("HL_BILLING", "GetProductInfoCurrencyCode()");

        //Make sure it is not empty first.
        String stringValue = "";
        if (s_lastProductQuery != null)
        {
            stringValue = s_lastProductQuery.getPriceCurrencyCode();
        }

        return stringValue;
    }

    /**
     * @brief Obtain the product's name.
     * @return the name. Or empty string if not queried or not registered or not in a valid state.
     */
    public static String GetProductInfoName()
    {
        HLOutput.Log("HL_BILLING", "GetProductInfoName()");

        //Make sure it is not empty first.
        String stringValue = "";
        if (s_lastProductQuery != null)
        {
            stringValue = s_lastProductQuery.getTitle();
        }

        return stringValue;
    }

    /**
     * @brief Obtain the product's description.
     * @return the description. Or empty string if not queried or not registered or not in a valid state.
     */
    public static String GetProductInfoDesc()
    {
        HLOutput.Log("HL_BILLING", "GetProductInfoDesc()");

        //Make sure it is not empty first.
        String stringValue = "";
        if (s_lastProductQuery != null)
        {
            stringValue = s_lastProductQuery.getDescription();
        }

        return stringValue;
    }

    /**
     * @brief Wipe all current product information. Forcing a re-load from the remote engine.
     */
    public static void StoreReset()
    {
        HLOutput.Log("HL_BILLING", "StoreReset()");
        // Clears the store's product data. s_lastProductQuery still holds the old details until
        // GetProductInfo runs again.
        s_billingService.ResetProductInfo();
    }

    /**
     * @brief Show the user the store page.
     */
    public static void Unity_ShowStorePage()
    {
        final Context context = ActivityGame.GetAppContext();
        // Try to open in Google Play
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent gotoPlayIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // an activity from it.
        gotoPlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(gotoPlayIntent);
        }
        // Try to open in browser
        catch (ActivityNotFoundException e)
        {
            // Reached only when no installed app handles the market: scheme. It falls back to the
            // web store page for the same package.
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
        }
    }

    /**
     * @brief Initiates payment of a product.
     * @tparam productID the product sku to purchase
     * @tparam quantity the number of items being bought
     */
    public static boolean Unity_RequestPayment(final String productID, int quantity, String developerPayload)
    {
        HLOutput.Log("HL_BILLING", "RequestPayment("+productID+", "+quantity+", "+developerPayload+")");

        // Details must have been fetched already. Without them this returns false and no pending
        // record is created.
        SkuDetails details = s_billingService.GetSKUDetails(productID);

        // If we haven't retrieved any details about this SKU yet, don't attempt to purchase it
        if(details == null)
        {
            return false;
        }

        //Set up a record of a purchase in progress
        HLBillingRecordList.CreatePendingPayment(developerPayload,productID,System.currentTimeMillis()+PendingPurchaseExpireAfterMs);

        // The pending record is written before the purchase request, so it exists even if
        // RequestPurchase returns false. Its expiry is now plus 259,200,000 ms (72 hours), which
        // still fits in an int.
        return s_billingService.RequestPurchase(productID, quantity, developerPayload);
    }

    /**
     * Logs the result of a direct payment.
     */
    public static void DirectPaymentResult(String paymentToken, boolean success)
    {
        HLOutput.Log("HL_BILLING", "DirectPaymentResult("+paymentToken+", "+success+")");
    }

    /**
     * At run-time we require an instance of the Billing Service to call
     * functions that need access to the Android platform.
     */
    public static void SetBillingService(HLBillingService service)
    {
        // Every other method dereferences s_billingService, so this must run first. A sync and an
        // update are triggered as soon as the service is set.
        s_billingService = service;

        s_billingService.RequestInventorySync();
        s_billingService.Update();
    }

    /**
     * @brief Signals the end of the purchase workflow and the finalization of the purchase
     * @tparam productID the product id
     */
    public static void Unity_EndPurchaseFlow(String productID, String successFailDataPackage)
    {
        HLOutput.Log("HL_BILLING", "EndPurchaseFlow("+productID+", "+successFailDataPackage+")");

        //Find the original record (if any).
        final Purchase purchase = HLBillingRecordList.CompletePayment(productID, successFailDataPackage);

        // With a null result nothing is consumed and only the log line is written.
        if(purchase != null)
        {
            //Consume the purchase on the UI thread.
            ActivityGame.GetActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    HLOutput.Log("HL_BILLING", "ConsumePurchase("+String.valueOf(purchase)+")");
                    // Runs later on the UI thread, using the purchase captured by the final local.
                    s_billingService.ConsumePurchase(purchase);
                }
            } );
        }
        else
        {
            HLOutput.Log("HL_BILLING", "Couldn't find a resident purchase record.");
        }
    }

    /**
     * Is there a valid purchase in progress with the given details.
     */
    public static boolean Unity_IsPurchaseInProgress(String productID, String successFailDataPackage)
    {
        // The answer comes entirely from the stored billing records, not from the store.
        return HLBillingRecordList.IsPurchaseInProgress(productID, successFailDataPackage);
    }
}
