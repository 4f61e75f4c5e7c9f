/*
 * Drives Google Play billing for the game and reports each result to Unity as a newline-separated
 * message. Initialise connects the BillingClient and keeps reconnecting with a growing delay.
 * Product ids registered through RequestProductInfo are fetched by ReSyncInventory, which Update
 * starts when a sync was requested and no query is running. The first non-empty SKU response also
 * replays purchases the user already holds. RequestPurchase launches the Play flow.
 * onPurchasesUpdated then either sends successful purchases to Unity, recording them in
 * HLBillingRecordList, or reports a failure built from the most recent request. ConsumePurchase
 * retries until Play accepts the consumption.
 */
package com.calvotor.gamelib.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.HLUtils;
import com.calvotor.gamelib.StringPair;
import com.calvotor.gamelib.store.playutils.Base64;
import com.unity3d.player.UnityPlayer;

import hardlight.hlcore.HLOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The same instance is the purchase listener for the client and the receiver of SKU detail
 * results.
 */
public class HLBillingService implements PurchasesUpdatedListener, SkuDetailsResponseListener
{
	/**
	 * Bound to the main looper, so reconnect and consume retries always run on the UI thread
	 * whatever thread scheduled them.
	 */
	private static final Handler s_handler = new Handler(Looper.getMainLooper());

	/**
	 * Static, so purchases are replayed only once per process, even if another instance is
	 * created.
	 */
	private static boolean s_refreshPendingPurchasesTriggered;

	//--------------------------------------------------------------------------
	// Private vars

	private BillingClient m_billingClient;

	// SKU details per product id
	private final Map<String, SkuDetails> m_productList = new HashMap<String, SkuDetails>(64);

	// This is map of states of each product
	private final Map<String, ProductStateCode> m_productCodeList = new HashMap<String, ProductStateCode>(64);

	// Vars used to control the ReSyncInventory method
	private boolean m_requireInventorySync = false;

	// Used to track if billing is supported before attempting to sync with store.
	private boolean m_billingSupported = true;

	/**
	 * Blocks ReSyncInventory from starting a second query. It is cleared at the end of
	 * onSkuDetailsResponse, when starting the query throws, and when RequestPurchase fails to
	 * launch.
	 */
	private AsyncHandlerState m_aSyncHandlerState = AsyncHandlerState.STATE_INACTIVE;

	private boolean m_initialised = false;

	// Id of the current payment request. Set by RequestPurchase and used to look up its record when a payment fails.
	private int m_currentRequestId = 0;

	/**
	 * Delay before the next reconnect attempt. It grows on each retry and goes back to the start
	 * value after a successful setup.
	 */
	private long m_reconnectMilliseconds = ReconnectTimer.StartTimeMs;

	/**
	 * Relies on Purchase equality to stop a second consumeAsync for a purchase already being
	 * consumed.
	 */
	private final Set<Purchase> m_purchaseConsumptionInProcess = new HashSet<Purchase>();

	/**
	 * Maps each purchase request id to its product id (key) and record token (value).
	 * HandleFailedPayment reads only the entry for the latest id.
	 */
	private final ConcurrentHashMap<Integer, StringPair>m_purchaseRequestRecords = new ConcurrentHashMap<Integer, StringPair>();

	//-------------------------------------------------------------------------------
	//
	// Setup and cleanup
	//

	public void Initialise(Context context)
	{
		if (m_initialised == true)
		{
			return;
		}

		// enablePendingPurchases lets Play report purchases in the PENDING state; ProcessPurchases
		// skips those.
		m_billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
		m_billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				int responseCode = billingResult.getResponseCode();
				HLOutput.Log("HL_BILLING", "[onBillingSetupFinished] ResponseCode=" + responseCode + ". Message=" + billingResult.getDebugMessage());
				if (responseCode == BillingClient.BillingResponseCode.OK)
				{
					m_reconnectMilliseconds = ReconnectTimer.StartTimeMs;
				}
				else
				{
					// Here this is the anonymous listener, not the service, so each retry reuses
					// this same callback and keeps retrying until setup returns OK.
					RetryBillingServiceConnection(this);
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				RetryBillingServiceConnection(this);
			}
		});

		// Set as soon as the connection starts, before setup has finished, which is why the
		// connection checks also ask the client whether it is ready.
		m_initialised = true;
	}

	//-------------------------------------------------------------------------------
	//
	// Purchase result handlers
	//

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		int responseCode = result.getResponseCode();

		// Only OK passes purchases on. Each other code becomes a failure report for the latest
		// request, with a PaymentErrorCode chosen per case.
		switch (responseCode)
		{
			case BillingClient.BillingResponseCode.OK:
				if (purchases != null && !purchases.isEmpty())
				{
					ProcessPurchases(purchases);
				}
				else
				{
					HLOutput.Log("HL_BILLING", "[onPurchasesUpdated] List of purchases is null or empty and billing response was OK.");
				}
				break;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				HandleFailedPayment(PaymentErrorCode.PaymentCancelled);
				HLOutput.Log("HL_BILLING", "[onPurchasesUpdated] User canceled the purchase.");
				break;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				HandleFailedPayment(PaymentErrorCode.PaymentNotAllowed);
				HLOutput.Log("HL_BILLING", "[onPurchasesUpdated] User already owns this item.");
				break;
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
				HandleFailedPayment(PaymentErrorCode.PaymentInvalid);
				HLOutput.LogError("HL_BILLING", "[onPurchasesUpdated] Developer error. Google Play does not recognize this configuration."
						+ "Make sure you have configured the application correctly in the +\n"
						+ "Google Play Console. The SKU product ID must match and the APK you +\n"
						+ "are using must be signed with release keys.");
				break;
			default:
				HandleFailedPayment(PaymentErrorCode.Unknown);
				HLOutput.Log("HL_BILLING", "[onPurchasesUpdated] BillingResult ResponseCode=" + responseCode + ". Message=" + result.getDebugMessage() + ".");
		}
	}

	@Override
	public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skus)
	{
		int responseCode = result.getResponseCode();
		String debugMessage = result.getDebugMessage();

		switch (responseCode)
		{
			case BillingClient.BillingResponseCode.OK:
				HLOutput.Log("HL_BILLING", "[onSkuDetailsResponse] ResponseCode=" + responseCode + " Message=" + debugMessage );
				if (skus != null && !skus.isEmpty())
				{
					for (SkuDetails sku : skus)
					{
						String skuId = sku.getSku();

						// Only ids registered through RequestProductInfo are stored. Details for
						// any other SKU in the response are logged and dropped.
						if (m_productList.containsKey(skuId))
						{
							StoreProductStateChanged(skuId, sku);
						}
						else
						{
							HLOutput.LogWarning("HL_BILLING", "[onSkuDetailsResponse] Unknown SKU " + skuId);
						}
					}

					// Replaying held purchases after details arrive matters because PaymentSuccess
					// reads each product's price from m_productList.
					if (!s_refreshPendingPurchasesTriggered)
					{
						s_refreshPendingPurchasesTriggered = true;

						RefreshPendingPurchases();
					}
				}
				else
				{
					HLOutput.Log("HL_BILLING", "[onSkuDetailsResponse] SKU details list is null or empty. Validate if the requested SKUs are correctly set-up in the Google Play back-end.");
				}
				break;
			case BillingClient.BillingResponseCode.ERROR:
				HLOutput.LogError("HL_BILLING", "[onSkuDetailsResponse] ResponseCode=" + responseCode + " Message=" + debugMessage);
				break;
			default:
				HLOutput.Log("HL_BILLING", "[onSkuDetailsResponse] ResponseCode=" + responseCode + " Message=" + debugMessage);
				break;
		}

		// Runs for every response code, so a failed query does not block later ones. Ids it left
		// in Fetching are not queued again until ResetProductInfo sets them back to None.
		m_aSyncHandlerState = AsyncHandlerState.STATE_INACTIVE;
	}

	private void StoreProductStateChanged(String productId, SkuDetails details)
	{
		// We're good to go
		m_productCodeList.put(productId, ProductStateCode.Done);
		m_productList.put(productId, details);

		// Unity receives four lines: product id, formatted price, currency code and title, for
		// example "gems\n$0.99\nUSD\nGems".
		String priceString = productId + "\n" + details.getPrice() + "\n" + details.getPriceCurrencyCode() + "\n" + details.getTitle();
		UnityPlayer.UnitySendMessage(HLStoreInterface.GetUnityGameObjectName(), "OnStoreProductStateChanged", priceString);
	}

	//-------------------------------------------------------------------------------
	//
	// Update and unloading code
	//

	public void Update()
	{
		if (IsBillingClientInitialisedAndConnected() == false)
			return;

		// Both conditions are needed: the flag says ids are waiting, and the state says no query
		// is in flight.
		if (m_requireInventorySync == true && m_aSyncHandlerState == AsyncHandlerState.STATE_INACTIVE)
		{
			ReSyncInventory();
		}
	}

	public void ShutDown()
	{
		if (m_billingClient == null)
			return;

		m_billingClient.endConnection();
	}

	//-------------------------------------------------------------------------------
	//
	// Public methods
	//

	// Process the purchases currently held by the user
	protected void RefreshPendingPurchases()
	{
		// Check to make sure the billing service is available
		if (!m_billingSupported)
		{
			HLOutput.Log("HL_BILLING", "Restore transactions failed. Billing not supported.");
			return;
		}

		// Get all the purchases that have been made by the user
		HLOutput.Log("HL_BILLING", "Refreshing purchases.");

		// queryPurchases answers synchronously from the client's cache; a null or empty list means
		// there is nothing to replay.
		List<Purchase> purchasesList = GetPurchaseList(BillingClient.SkuType.INAPP);
		if (purchasesList != null && purchasesList.size() > 0)
		{
			ProcessPurchases(purchasesList);
		}
	}

	protected ProductStateCode RequestProductInfo(String productID)
	{
		if (HLUtils.IsConnected() == false)
		{
			return ProductStateCode.Error;
		}

		if (m_initialised == false || m_billingSupported == false)
		{
			return ProductStateCode.Error;
		}

		// Repeat calls for a known id only report its current state: None, Fetching or Done.
		if (m_productCodeList.containsKey(productID))
		{
			return m_productCodeList.get(productID);
		}

		// The null value marks the id as known but not yet fetched; GetSKUDetails returns null for
		// it until details arrive. No sync is requested here, so a new id waits until
		// RequestInventorySync is called.
		m_productCodeList.put(productID, ProductStateCode.None);
		m_productList.put(productID, null);
		return ProductStateCode.None;
	}

	protected synchronized void ResetProductInfo()
	{
		// Reset the states
		// This would force everything to send data back again
		for (Map.Entry<String, ProductStateCode> entry : m_productCodeList.entrySet())
		{
			// Done entries go back to None too, so the next sync fetches every product again and
			// Unity gets fresh price messages.
			entry.setValue(ProductStateCode.None);
		}

		RequestInventorySync();
	}

	// Flag that product info should be fetched on the next Update
	protected void RequestInventorySync()
	{
		if (!m_requireInventorySync)
		{
			m_requireInventorySync = true;
		}
	}

	protected boolean RequestPurchase(String productID, int quantity, String purchaseRecordToken)
	{
		SkuDetails skuDetails = GetSKUDetails(productID);
		if (skuDetails == null)
		{
			HLOutput.LogError("HL_BILLING", "The details for SKU: " + productID + " could not be retrieved.");
			return false;
		}

		// Incremented before the launch so a failure reported by onPurchasesUpdated finds this
		// request's record. The first id used is 1, so id 0 never has a record.
		m_currentRequestId++;

		// Store the details of this purchase request so the failure handler has access to the productID
		// and purchaseRecordToken required to process the result.
		StringPair stringPair = new StringPair(productID, purchaseRecordToken);
		m_purchaseRequestRecords.put(m_currentRequestId, stringPair);

		int code = LaunchPurchaseFlow(skuDetails);

		if (code != BillingClient.BillingResponseCode.OK)
		{
			// Returns false both here and when details were missing; in the missing case no
			// request id is used up.
			m_aSyncHandlerState = AsyncHandlerState.STATE_INACTIVE;

			// Fail and return
			return false;
		}

		return true;
	}

	//-------------------------------------------------------------------------------
	//
	// Async methods
	//

	protected void QuerySkuDetailsAsync(List<String> skuList)
	{
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build();
		// Results arrive asynchronously in onSkuDetailsResponse on this instance.
		m_billingClient.querySkuDetailsAsync(params, this);
	}

	private int LaunchPurchaseFlow(SkuDetails skuDetails)
	{
		final BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
		// The OK code only means the Play dialog opened; the purchase outcome comes later through
		// onPurchasesUpdated.
		BillingResult result = m_billingClient.launchBillingFlow(ActivityGame.GetActivity(), params);
		int responseCode = result.getResponseCode();
		String debugMessage = result.getDebugMessage();

		if (responseCode == BillingClient.BillingResponseCode.OK)
		{
			HLOutput.Log("HL_BILLING", "Billing flow launched successfully with response code OK");
		}
		else
		{
			HLOutput.LogWarning("HL_BILLING", "Unable to launch purchase flow. Response code=" + responseCode + ". Message=" + debugMessage);
		}
		return responseCode;
	}

	private void ProcessPurchases(List<Purchase> purchaseList)
	{
		if (purchaseList == null || purchaseList.isEmpty())
		{
			HLOutput.Log("HL_BILLING", "[processPurchases] Process purchases is called on an empty or null list.");
			return;
		}

		for (Purchase purchase : purchaseList)
		{
			int purchaseState = purchase.getPurchaseState();
			// Only PURCHASED items are reported, each as quantity 1. PENDING and unspecified
			// purchases are only logged and are not recorded.
			switch (purchaseState)
			{
				case Purchase.PurchaseState.PURCHASED:
					PaymentSuccess(purchase, 1, ProvideContentSource.Purchase);
					break;
				case Purchase.PurchaseState.PENDING:
				case Purchase.PurchaseState.UNSPECIFIED_STATE:
				default:
					HLOutput.LogWarning("HL_BILLING", "Purchase of SKU" + purchase.getSku() + "not processed as it is in state " + purchaseState);
			}
		}
	}

	private List<Purchase> GetPurchaseList(String skuType)
	{
		// Blocking call on the client. Its list may be null, which RefreshPendingPurchases checks
		// before use.
		Purchase.PurchasesResult purchases = m_billingClient.queryPurchases(skuType);
		return purchases.getPurchasesList();
	}

	protected void PaymentSuccess(Purchase purchase, int quantity, ProvideContentSource source)
	{
		String transactionId = GetTransactionId(purchase);
		String productID = purchase.getSku();
		// The token comes from the first pending payment saved for this product id; it is "" when
		// none was created.
		String purchaseRecordToken = HLBillingRecordList.GetPendingPaymentPurchaseRecordTokenFromProductId(productID);

		if (purchaseRecordToken == null || purchaseRecordToken.equals(""))
		{
			HLOutput.LogWarning("HL_BILLING", "Payment success with unknown purchase record token.");
			purchaseRecordToken = "";
		}

		String signature = purchase.getSignature();
		// The receipt sent to Unity is the purchase's original JSON, Base64-encoded, and it is
		// sent together with the signature.
		String receipt = Base64.encode(purchase.getOriginalJson().getBytes());
		long purchaseTimeMS = purchase.getPurchaseTime();

		SkuDetails details = GetSKUDetails(productID);

		// Product details must already be loaded, since details is read without a null check.
		// Unity splits these ten lines in this exact order: product, quantity, source ordinal,
		// token, transaction id, receipt, price, currency, purchase time, signature.
		String stringData = productID + "\n" +
				quantity + "\n" +
				source.ordinal() + "\n" +
				purchaseRecordToken + "\n" +
				transactionId + "\n" +
				receipt + "\n" +
				details.getPrice() + "\n" +
				details.getPriceCurrencyCode() + "\n" +
				purchaseTimeMS + "\n" +
				signature;

		HLOutput.Log("HL_BILLING", "PaymentSuccess - " + productID);

		// Recorded before Unity is told, so HLBillingRecordList.CompletePayment can look the
		// purchase up by this transaction id. Nothing here consumes it.
		HLBillingRecordList.AddResidentPurchaseData(transactionId, productID, purchase);

		UnityPlayer.UnitySendMessage(HLStoreInterface.GetUnityGameObjectName(), "OnStoreTransactionSuccess", stringData);
	}

	private String GetTransactionId(Purchase purchase)
	{
		// Fall back to the purchase token when the purchase has no order id.
		String transactionId = purchase.getOrderId();
		if (transactionId == null || transactionId.isEmpty())
		{
			transactionId = purchase.getPurchaseToken();
		}
		return transactionId;
	}

	private void RetryBillingServiceConnection(BillingClientStateListener listener)
	{
		// Uses the delay current at scheduling time and only then grows it. With a 1000 ms start,
		// retries would wait 1000, 2000, 4000 ms and so on until the cap.
		s_handler.postDelayed(() -> m_billingClient.startConnection(listener), m_reconnectMilliseconds);
		m_reconnectMilliseconds = Math.min(m_reconnectMilliseconds * 2, ReconnectTimer.MaxTimeMs); // Back off exponentially up to 15 minutes
	}

	private void HandleFailedPayment(PaymentErrorCode code)
	{
		// Failures have no Play order id, so a random UUID gives the resident record and the Unity
		// message a shared id.
		String transactionId = UUID.randomUUID().toString();

		// Always the latest request. A failure reported after a newer request started is
		// attributed to the newer one.
		StringPair stringPair = m_purchaseRequestRecords.get(m_currentRequestId);

		String productId;
		String purchaseRecordToken;

		// Happens when Play reports a failure before any RequestPurchase in this session.
		if (stringPair == null)
		{
			HLOutput.LogWarning("HL_BILLING", "Failed to retrieve the product pair from the purchase records using the current request ID.");
			productId = "not_found";
			purchaseRecordToken = "";
		}
		else
		{
			productId = stringPair.GetKey();
			purchaseRecordToken = stringPair.GetValue();
		}

		String stringData = productId + "\n" +
				code.ordinal() + "\n" +
				purchaseRecordToken + "\n" +
				transactionId;

		HLOutput.Log("HL_BILLING", "PaymentFailed: " + stringData);

		// The null Purchase means a later CompletePayment with this id returns null.
		HLBillingRecordList.AddResidentPurchaseData(transactionId, productId, null);
		UnityPlayer.UnitySendMessage(HLStoreInterface.GetUnityGameObjectName(), "OnStoreTransactionFailed", stringData);
	}

	//-------------------------------------------------------------------------------
	//
	// Private methods
	//
	protected SkuDetails GetSKUDetails(String productID)
	{
		// Null both for unknown ids and for ids registered but not yet fetched.
		return m_productList.get(productID);
	}

	// Go through all the SKUs and request details for those that still need them.
	private synchronized void ReSyncInventory()
	{
		// Only do this if we are not busy
		if (m_aSyncHandlerState != AsyncHandlerState.STATE_INACTIVE)
		{
			return;
		}

		List<String> queryList = new ArrayList<String>(64);

		Iterator<Map.Entry<String, ProductStateCode>> i = m_productCodeList.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry<String, ProductStateCode>thisEntry = i.next();
			// Only None entries are queued; Fetching and Done ones are left alone, which keeps an
			// id from being queued twice.
			if (thisEntry.getValue() == ProductStateCode.None)
			{
				// Reset the state to busy
				thisEntry.setValue(ProductStateCode.Fetching);
				// Add it to the query list
				queryList.add(thisEntry.getKey());
			}

			// With an empty map the loop body never runs, so the flag stays set and each Update
			// calls this method again.
			if (!i.hasNext())
			{
				// Clear the sync flag once the last entry has been visited;
				// if we allow this to repeat when there are no items we will continuously spam the store
				m_requireInventorySync = false;
			}
		}

		// Returning here leaves the state inactive, so a later sync can still run.
		if (queryList.isEmpty())
		{
			// We are all done.
			return;
		}

		HLOutput.Log("HL_BILLING", "Queued up " + queryList.size() + " entries.");

		// We are about to send out a request for some products
		m_aSyncHandlerState = AsyncHandlerState.STATE_BUSY;

		Runnable r = new Runnable()
		{
			@Override
			public synchronized void run()
			{
				try
				{
					// The query asks for every registered id, including ones already Done, not
					// only the ids queued above.
					Set<String> productList = m_productList.keySet();
					ArrayList<String> listSkus = new ArrayList<String>(productList);
					QuerySkuDetailsAsync(listSkus);
				}
				catch (IllegalStateException e)
				{
					HLOutput.Log("HL_BILLING", "Error starting ASync Store update - " + e.getMessage());

					// Starting the query failed, so queued ids go back to None and the state is
					// freed; the next sync request picks them up again.
					for (String name : queryList)
					{
						m_productCodeList.put(name, ProductStateCode.None);
					}

					m_aSyncHandlerState = AsyncHandlerState.STATE_INACTIVE;
				}
			}
		};

		// The query runs later on the UI thread, while this method returns with the state already
		// busy.
		ActivityGame.GetActivity().runOnUiThread(r);
	}

	public void ConsumePurchase(final Purchase purchase)
	{
		// Prevents a second consumeAsync while one is in flight for the same purchase.
		if (m_purchaseConsumptionInProcess.contains(purchase))
		{
			HLOutput.LogWarning("HL_BILLING", "Purchase is already being consumed. SKU=" + purchase.getSku());
			return;
		}

		m_purchaseConsumptionInProcess.add(purchase);

		String purchaseToken = purchase.getPurchaseToken();
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
		m_billingClient.consumeAsync(params, (result, token) ->
		{
			// Removed before the result is checked, so the retry below is not blocked by the
			// duplicate guard.
			m_purchaseConsumptionInProcess.remove(purchase);

			int responseCode = result.getResponseCode();
			String debugMessage = result.getDebugMessage();
			if (responseCode == BillingClient.BillingResponseCode.OK)
			{
				HLOutput.Log("HL_BILLING", "Consumed purchase for SKU " + purchase.getSku() + " Response code: " + responseCode + ". Message:" + debugMessage);
			}
			else
			{
				// Failed consumption is retried every 5000 ms on the main thread, with no limit,
				// until Play returns OK.
				HLOutput.LogWarning("HL_BILLING", "Unable to consume purchase for SKU " + purchase.getSku() + ". Response code:" + responseCode + ". Message:" + debugMessage);

				// Retry consumption after 5 seconds
				s_handler.postDelayed(() -> ConsumePurchase(purchase), 5000);
			}
		});
	}

	private boolean IsBillingClientConnected()
	{
		// isReady is false until setup returns OK and after a disconnect, so Update skips work
		// while reconnecting.
		return m_billingClient != null && m_billingClient.isReady();
	}

	private boolean IsBillingClientInitialisedAndConnected()
	{
		return m_billingSupported && m_initialised && IsBillingClientConnected();
	}
}
