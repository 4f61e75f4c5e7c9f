/*
 * Drives the bridge between Unity and the billing service through initialisation, product fetches,
 * payments, consumption, store-page links and connection retries. Each test starts like a new
 * process: static flags are reset by reflection, owned purchases and sent Unity messages are
 * cleared, and a new HLBillingService is set before any other store call. Unity_Initialise loads
 * pending-payment records from preferences and connects. Unity_RequestProducts queues SKUs,
 * Unity_Update or Unity_Start fetches them once connected, and answers arrive only when the main
 * looper is idled. Results are checked as UnitySendMessage lines to the "Store" object, which Sent
 * filters by method.
 */
package com.calvotor.gamelib.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PaidPurchases;
import com.android.billingclient.api.Purchase;
import com.calvotor.gamelib.ActivityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HLStoreInterfaceTest
{
    /**
     * The text Unity receives for gems_small: SKU, price, currency code and title, each on its own
     * line.
     */
    private static final String GEMS_DETAILS = "gems_small\n$0.99\nUSD\nHandful of Gems";

    private HLBillingService m_service;

    @Before
    public void SetUp() throws Exception
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        // A new process: records not loaded yet, pending purchases not refreshed, nothing owned.
        SetStatic(HLBillingRecordList.class, "Loaded", false);
        SetStatic(HLBillingService.class, "s_refreshPendingPurchasesTriggered", false);
        PaidPurchases.Clear();
        UnityPlayer.ClearSentMessages();
        // The game sets the billing service before anything else.
        m_service = new HLBillingService();
        HLStoreInterface.SetBillingService(m_service);
    }

    @Test
    public void initialiseLoadsRecordsConnectsAndStartSyncsOnceConnected()
    {
        // The expiry is one minute ahead, so Load keeps the record; one at the load time is
        // dropped (see loadDropsExpiredPaymentsAndSaveWaitsForLoad).
        SavePendingPayment("p1", "gems_small", System.currentTimeMillis() + 60000);
        HLStoreInterface.Unity_Initialise("Store");
        // The initialised message carries an empty text.
        assertEquals(Collections.singletonList(""), Sent("OnStoreInitialised"));
        // The record is known right after Unity_Initialise, before the connection has answered.
        assertTrue(HLStoreInterface.Unity_IsPurchaseInProgress("gems_small", "p1"));

        HLStoreInterface.Unity_RequestProducts("gems_small");
        HLStoreInterface.Unity_Start();
        // The connection has not answered yet, so Start fetches nothing and the state stays None.
        assertEquals(ProductStateCode.None.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));

        Idle(); // the connection answers
        // Now connected, Start begins the fetch (Fetching), and the next idle delivers the details
        // (Done).
        HLStoreInterface.Unity_Start();
        assertEquals(ProductStateCode.Fetching.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));
        Idle();
        assertEquals(ProductStateCode.Done.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));
    }

    @Test
    public void requestProductsSendsKnownDetailsAndStoreResetSendsThemAgain()
    {
        StartStore();
        // SKUs are separated by newlines; the unknown SKU never gets details.
        HLStoreInterface.Unity_RequestProducts("gems_small\nno_such_sku");
        HLStoreInterface.Unity_Update();
        Idle();
        // Only the known SKU is sent; the unknown one produces no message.
        assertEquals(Collections.singletonList(GEMS_DETAILS), Sent("OnStoreProductStateChanged"));

        assertEquals(ProductStateCode.Done.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));
        // GetProductInfo picks the product that these getters then read: price, clean price,
        // currency code, name and description.
        assertEquals(Arrays.asList("$0.99", "$0.99", "USD", "Handful of Gems", "A handful of gems to spend in the garage."), ProductInfo());
        assertEquals(ProductStateCode.Fetching.ordinal(), HLStoreInterface.GetProductInfo("no_such_sku"));
        // The still-Fetching SKU leaves every getter returning an empty string.
        assertEquals(Arrays.asList("", "", "", "", ""), ProductInfo());

        HLStoreInterface.Unity_RequestProducts("gems_small"); // already Done: sent again at once
        assertEquals(2, Sent("OnStoreProductStateChanged").size());

        // After a reset the already-Done product is fetched and sent again on the next update,
        // giving the third copy.
        HLStoreInterface.StoreReset();
        HLStoreInterface.Unity_Update();
        Idle();
        assertEquals(Arrays.asList(GEMS_DETAILS, GEMS_DETAILS, GEMS_DETAILS), Sent("OnStoreProductStateChanged"));
    }

    @Test
    public void requestPaymentKeepsAPendingRecordAndReportsTheUnpaidAnswer() throws Exception
    {
        FetchDetails();
        // A payment for a SKU without details is refused and leaves no record behind.
        assertFalse(HLStoreInterface.Unity_RequestPayment("no_such_sku", 1, "p0"));
        assertFalse(HLStoreInterface.Unity_IsPurchaseInProgress("no_such_sku", "p0"));

        long before = System.currentTimeMillis();
        assertTrue(HLStoreInterface.Unity_RequestPayment("gems_small", 1, "p1"));
        // Reads the saved record's expiry from the first element of the JSON array in preferences.
        long expiry = new JSONArray(ActivityGame.GetPreferences().getString("pending_payments_key", "")).getJSONObject(0).getLong("ExpireAfterTimeMs");
        // The expiry is 72 hours after the request (72 * 3600000 = 259200000 ms), bounded by the
        // clock before and after the call.
        assertTrue(expiry >= before + 72 * 3600000L && expiry <= System.currentTimeMillis() + 72 * 3600000L);
        assertTrue(HLStoreInterface.Unity_IsPurchaseInProgress("gems_small", "p1"));
        Idle();
        List<String> failed = Sent("OnStoreTransactionFailed");
        assertEquals(1, failed.size());
        // Nothing is paid, so the failure text is SKU, code 2, record token and a 36-character id
        // of hex digits and hyphens.
        assertTrue(failed.get(0), failed.get(0).matches("gems_small\n2\np1\n[0-9a-f-]{36}"));

        Restart();
        // The record survives a reload from storage, so the request saved it.
        assertTrue(HLStoreInterface.Unity_IsPurchaseInProgress("gems_small", "p1"));
    }

    @Test
    public void endPurchaseFlowRemovesTheRecordsAndConsumesOnlyAPaidPurchase() throws Exception
    {
        FetchDetails();
        Purchase paid = PaidPurchases.Add("gems_small", "GPA.1", "token-1", 1000L);
        HLStoreInterface.Unity_RequestPayment("gems_small", 1, "p1");
        Idle();
        // Field 3 of the failure text, the generated id, ends the flow together with the record
        // token.
        HLStoreInterface.Unity_EndPurchaseFlow("p1", Sent("OnStoreTransactionFailed").get(0).split("\n")[3]);
        Idle();
        assertFalse(HLStoreInterface.Unity_IsPurchaseInProgress("gems_small", "p1"));
        // Ending a flow that failed removes the record but does not consume the owned purchase.
        assertTrue(PaidPurchases.IsOwned(paid));

        m_service.onPurchasesUpdated(Result(BillingResponseCode.OK), Collections.singletonList(paid));
        String[] success = Sent("OnStoreTransactionSuccess").get(0).split("\n", -1);
        // A success text has ten fields; the split limit of -1 keeps empty trailing fields in the
        // count.
        assertEquals(10, success.length);
        // Field 4 holds the order id; ending the flow with it and an empty record token consumes
        // the purchase.
        HLStoreInterface.Unity_EndPurchaseFlow("", success[4]);
        Idle();
        assertFalse(PaidPurchases.IsOwned(paid));
    }

    @Test
    public void showStorePageOpensTheStoreAppOrElseTheWebPage()
    {
        // With activity checking on, starting an intent that no activity resolves fails, so only
        // registered handlers can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.calvotor.sprint");
        Uri market = Uri.parse("market://details?id=com.calvotor.sprint");
        AddHandler(new Intent(Intent.ACTION_VIEW, web), "browser");

        HLStoreInterface.Unity_ShowStorePage();
        // Only a browser handles the web link, so the web page is opened.
        assertEquals(web, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        AddHandler(new Intent(Intent.ACTION_VIEW, market), "store");
        HLStoreInterface.Unity_ShowStorePage();
        // Once an app handles the market link, that link is preferred over the web page.
        assertEquals(market, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void purchaseOwnedAtStartIsReportedOnceDetailsArrive() throws Exception
    {
        SavePendingPayment("p1", "gems_small", System.currentTimeMillis() + 60000);
        Purchase paid = PaidPurchases.Add("gems_small", "GPA.1", "token-1", 1000L);
        StartStore();
        HLStoreInterface.Unity_RequestProducts("gems_small");
        // The purchase is owned at start, but nothing is reported until the product details
        // arrive.
        assertTrue(Sent("OnStoreTransactionSuccess").isEmpty());

        HLStoreInterface.Unity_Update();
        Idle();
        List<String> success = Sent("OnStoreTransactionSuccess");
        assertEquals(1, success.size());
        String[] fields = success.get(0).split("\n", -1);
        // SKU, quantity 1, a 0 field, record token and order id; the pending record's token is
        // matched to the owned purchase.
        assertEquals(Arrays.asList("gems_small", "1", "0", "p1", "GPA.1"), Arrays.asList(fields).subList(0, 5));
        // Field 5 is the purchase's original JSON, Base64-encoded.
        assertEquals(paid.getOriginalJson(), new String(Base64.decode(fields[5], Base64.DEFAULT)));
        // Then price, currency code, purchase time (the 1000 given to Add) and signature.
        assertEquals(Arrays.asList("$0.99", "USD", "1000", "signature-GPA.1"), Arrays.asList(fields).subList(6, 10));
    }

    @Test
    public void purchaseResponseCodesMapToPaymentErrorCodes()
    {
        StartStore();
        // An OK answer with no purchases reports no failure, so the failures collected below come
        // from the four codes in order.
        m_service.onPurchasesUpdated(Result(BillingResponseCode.OK), null);
        int[] codes = { BillingResponseCode.USER_CANCELED, BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.SERVICE_UNAVAILABLE };
        for (int code : codes)
        {
            m_service.onPurchasesUpdated(Result(code), null);
        }
        List<String> errors = new ArrayList<String>();
        for (String failed : Sent("OnStoreTransactionFailed"))
        {
            // Field 1 of each failure text is the payment error code as an ordinal.
            errors.add(failed.split("\n")[1]);
        }
        // USER_CANCELED maps to PaymentCancelled, ITEM_ALREADY_OWNED to PaymentNotAllowed,
        // DEVELOPER_ERROR to PaymentInvalid and SERVICE_UNAVAILABLE to Unknown.
        assertEquals(Arrays.asList(String.valueOf(PaymentErrorCode.PaymentCancelled.ordinal()), String.valueOf(PaymentErrorCode.PaymentNotAllowed.ordinal()),
                String.valueOf(PaymentErrorCode.PaymentInvalid.ordinal()), String.valueOf(PaymentErrorCode.Unknown.ordinal())), errors);
    }

    @Test
    public void productInfoIsErrorUninitialisedOrOfflineAndTheConnectionIsRetried()
    {
        // Before Unity_Initialise every product reads as Error.
        assertEquals(ProductStateCode.Error.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));

        ConnectivityManager manager = (ConnectivityManager) ActivityGame.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the billing setup fails.
        shadowOf(manager).setActiveNetworkInfo(null);
        StartStore(); // the setup fails while offline
        assertEquals(ProductStateCode.Error.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));

        shadowOf(manager).setActiveNetworkInfo(network);
        // The state follows current connectivity: with the network back it reads None even though
        // the client has not reconnected yet.
        assertEquals(ProductStateCode.None.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));
        HLStoreInterface.Unity_Update();
        // An update alone does not reconnect; the retry is a delayed task on the main looper.
        assertEquals(ProductStateCode.None.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the retry connects
        HLStoreInterface.Unity_Update();
        Idle();
        assertEquals(ProductStateCode.Done.ordinal(), HLStoreInterface.GetProductInfo("gems_small"));
    }

    @Test
    public void loadDropsExpiredPaymentsAndSaveWaitsForLoad()
    {
        // Save refuses before Load has run and writes nothing to preferences.
        assertFalse(HLBillingRecordList.Save());
        assertFalse(ActivityGame.GetPreferences().contains("pending_payments_key"));

        long now = System.currentTimeMillis();
        // p-old expires exactly at the time taken before loading, so it is dropped; p-new, a
        // minute ahead, is kept.
        ActivityGame.GetPreferences().edit().putString("pending_payments_key",
                "[{\"PurchaseRecordToken\":\"p-old\",\"ProductId\":\"gems_small\",\"ExpireAfterTimeMs\":" + now + "},"
                + "{\"PurchaseRecordToken\":\"p-new\",\"ProductId\":\"gems_large\",\"ExpireAfterTimeMs\":" + (now + 60000) + "}]").commit();
        HLBillingRecordList.Load();
        assertFalse(HLStoreInterface.Unity_IsPurchaseInProgress("gems_small", "p-old"));
        assertTrue(HLStoreInterface.Unity_IsPurchaseInProgress("gems_large", "p-new"));
    }

    @Test
    public void aPurchaseBeingConsumedIsNotConsumedAgain() throws Exception
    {
        StartStore();
        Purchase paid = PaidPurchases.Add("gems_small", "GPA.1", "token-1", 1000L);
        m_service.ConsumePurchase(paid);
        // The second call comes while the first consume is still pending, before any idle.
        m_service.ConsumePurchase(paid);
        Idle();
        assertFalse(PaidPurchases.IsOwned(paid));
        // A second consume would be refused as not owned and retried later.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private void StartStore()
    {
        // Initialises and lets the connection answer.
        HLStoreInterface.Unity_Initialise("Store");
        Idle();
    }

    private void FetchDetails()
    {
        // Leaves the store connected with gems_small details Done.
        StartStore();
        HLStoreInterface.Unity_RequestProducts("gems_small");
        HLStoreInterface.Unity_Update();
        Idle();
    }

    /** As after a restart of the process: the records are read again from storage. */
    private static void Restart() throws Exception
    {
        // Cleared first, as in SetUp, so the records count as not yet loaded.
        SetStatic(HLBillingRecordList.class, "Loaded", false);
        HLBillingRecordList.Load();
    }

    private static BillingResult Result(int responseCode)
    {
        // Only the response code is set; the tests check nothing else on the result.
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void AddHandler(Intent intent, String packageName)
    {
        // Registers an activity for the intent, so the package manager reports a handler for it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static List<String> ProductInfo()
    {
        // Reads the product picked by the most recent GetProductInfo call.
        return Arrays.asList(HLStoreInterface.GetProductInfoPrice(), HLStoreInterface.GetProductInfoPriceClean(),
                HLStoreInterface.GetProductInfoCurrencyCode(), HLStoreInterface.GetProductInfoName(), HLStoreInterface.GetProductInfoDesc());
    }

    private static void SavePendingPayment(String token, String productId, long expireAfterTimeMs)
    {
        // Overwrites the whole key with a one-record array in the format Load reads.
        ActivityGame.GetPreferences().edit().putString("pending_payments_key", "[{\"PurchaseRecordToken\":\"" + token
                + "\",\"ProductId\":\"" + productId + "\",\"ExpireAfterTimeMs\":" + expireAfterTimeMs + "}]").commit();
    }

    private static List<String> Sent(String method)
    {
        // Recorded lines read "UnitySendMessage <object> <method> <text>"; only the text after the
        // prefix is kept.
        String prefix = "UnitySendMessage Store " + method + " ";
        List<String> texts = new ArrayList<String>();
        for (String line : UnityPlayer.GetSentMessages())
        {
            if (line.startsWith(prefix)) texts.add(line.substring(prefix.length()));
        }
        return texts;
    }

    private static void Idle()
    {
        // Runs only tasks due now; delayed retries need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void SetStatic(Class<?> type, String name, Object value) throws Exception
    {
        // Reflection reaches private statics; the null target in set works because the field is
        // static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
