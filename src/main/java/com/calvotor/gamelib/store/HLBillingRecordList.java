/*
 * Keeps the billing records that outlive a single purchase callback: a list of pending payments,
 * saved as one JSON string in the game's SharedPreferences, and an in-memory list of resident
 * purchases that is never saved. Load must run before the other calls, because both lists stay
 * null until it does; only IsPurchaseInProgress and CompletePayment call it themselves.
 * HLBillingService adds a resident record for each successful or failed payment and reads a
 * pending payment's record token by product id. CompletePayment then takes a transaction id and
 * token, removes the matching resident record and the matching pending payment, saves, and hands
 * back the stored Purchase.
 */
package com.calvotor.gamelib.store;

import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvotor.gamelib.ActivityGame;

import hardlight.hlcore.HLOutput;

import java.util.ArrayList;
import java.util.Iterator;

public class HLBillingRecordList
{
    // Keys
    private static final String PENDING_PAYMENTS_KEY = "pending_payments_key";

    // Data
    private static ArrayList<PendingPayment> pendingPaymentsList;
    /**
     * Lives only in memory: it starts empty on the first Load and is lost when the process ends,
     * so a completion must come in the same session as the payment it refers to.
     */
    private static ArrayList<ResidentPurchase> residentPurchaseList;
    /**
     * Guards Load so it runs once, and makes Save refuse to write a list that was never read back
     * from storage.
     */
    private static boolean Loaded;

    /**
     * Gson reads and writes these fields by name, so renaming one drops that value from records
     * already saved. A record left at ExpireAfterTimeMs 0 is removed by the next Load, since 0 is
     * always in the past.
     */
    static class PendingPayment
    {
        public String PurchaseRecordToken;
        public String ProductId;
        public long ExpireAfterTimeMs;

        public PendingPayment()
        {
            PurchaseRecordToken = "";
            ProductId = "";
            ExpireAfterTimeMs = 0;
        }
    }

    /**
     * Purchase is null for records added by HLBillingService.HandleFailedPayment, which pairs a
     * generated id with no Play purchase.
     */
    static class ResidentPurchase
    {
        public String TransactionId;
        public String ProductId;
        public Purchase Purchase;
    }

    /**
     * Restores pending payments if the key exists, otherwise starts an empty list. In both cases
     * it then creates a fresh resident list and sets Loaded. A parse failure is logged and caught,
     * so Load still marks itself done.
     */
    public static void Load()
    {
        HLOutput.Log("HL_BILLING", "Load - " +Loaded);

        if (Loaded == false)
        {
            // Load pending payments from local storage if they exist.

            SharedPreferences prefs = ActivityGame.GetPreferences();
            if (prefs.contains(PENDING_PAYMENTS_KEY) == true)
            {
                Gson gson = new Gson();
                String json = "fail";

                try
                {
                    json = prefs.getString(PENDING_PAYMENTS_KEY, "");
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds PendingPayment objects rather than generic maps.
                    pendingPaymentsList = gson.fromJson(json, new TypeToken<ArrayList<PendingPayment>>() {
                    }.getType());

                    // Drop any payments whose ExpireAfterTime is already in the past.
                    long nowTimeMs = System.currentTimeMillis();

                    Iterator<PendingPayment> it = pendingPaymentsList.iterator();
                    while (it.hasNext())
                    {
                        // With nowTimeMs 5000, a record expiring at 5000 is dropped and one
                        // expiring at 5001 is kept, because the test is less-or-equal.
                        if (it.next().ExpireAfterTimeMs <= nowTimeMs)
                        {
                            it.remove();
                        }
                    }

                }
                catch (Exception e)
                {
                    HLOutput.LogError("HL_BILLING", "Error " + e);
                }

                HLOutput.Log("HL_BILLING", "Loaded pending payments as - " + json + " - this built - " +pendingPaymentsList.size()+ " records.");
            }
            else
            {
                pendingPaymentsList = new ArrayList<PendingPayment>();
                HLOutput.Log("HL_BILLING", "Nothing to load in payments.");
            }

            // Created here and not only when empty, so resident records exist only after Load.
            // Later Load calls return early and leave this list as it is.
            residentPurchaseList = new ArrayList<ResidentPurchase>();

            Loaded = true;
            HLOutput.Log("HL_BILLING", "Load done " +Loaded);
        }
    }

    /**
     * Rewrites the whole pending list under the single key, so each call costs a full JSON encode
     * of every record.
     */
    public static boolean Save()
    {
        HLOutput.Log("HL_BILLING", "SAVING");

        if (Loaded == true)
        {
            Gson gson = new Gson();
            SharedPreferences prefs = ActivityGame.GetPreferences();
            SharedPreferences.Editor edit = prefs.edit();

            String json = gson.toJson(pendingPaymentsList);
            edit.putString(PENDING_PAYMENTS_KEY, json);

            HLOutput.Log("HL_BILLING", "Saved pending payment records as - " + json);

            // commit writes synchronously and returns whether the write succeeded; that result
            // becomes Save's result.
            return edit.commit();
        }
        else
        {
            HLOutput.LogError("HL_BILLING", "Saved pending payment records FAILED due to records not being loaded.");
        }
        return false;
    }

    /**
     * Load must have run first. Nothing checks for an existing record with the same token or
     * product, so repeated calls add duplicates. Each call saves at once, so the record survives a
     * restart before the purchase completes.
     */
    public static void CreatePendingPayment(String purchaseRecordToken, String productID, long expireAfterTimeMs)
    {
        HLOutput.Log("HL_BILLING", "Added new payment record for " +purchaseRecordToken+ " : " +productID);

        PendingPayment pp = new PendingPayment();
        pp.ProductId = productID;
        pp.PurchaseRecordToken = purchaseRecordToken;
        pp.ExpireAfterTimeMs = expireAfterTimeMs;

        pendingPaymentsList.add(pp);      			// Add to list
        Save();
    }

    /**
     * Returns the token of the first record, in insertion order, for that product, or "" when none
     * matches. HLBillingService.PaymentSuccess treats "" as an unknown token.
     */
    public static String GetPendingPaymentPurchaseRecordTokenFromProductId(String productID)
    {
        for (int i=0; i<pendingPaymentsList.size(); i++)
        {
            PendingPayment pp = pendingPaymentsList.get(i);
            if (pp.ProductId.equals(productID) == true)
            {
                return pp.PurchaseRecordToken;
            }
        }

        return "";
    }

    /**
     * Empties the whole list rather than one record, then saves the empty list.
     */
    public static void ClearPendingPayment()
    {
        pendingPaymentsList.clear();
        Save();
    }

    /**
     * Returns true on the first record that passes either check below, and loads the records first
     * if needed.
     */
    public static boolean IsPurchaseInProgress(String purchaseRecordToken, String productId)
    {
        if (Loaded == false)
        {
            Load();
        }

        HLOutput.Log("HL_BILLING", "IsPurchaseInProgress " + purchaseRecordToken + " - " +productId);

        // try find a matching purchase in  pending payments list
        for (int i=0; i<pendingPaymentsList.size(); i++)
        {
            PendingPayment pp = pendingPaymentsList.get(i);

            if (pp.ProductId!=null && pp.ProductId.equals(productId) == true)
            {
                HLOutput.Log("HL_BILLING", "IsPurchaseInProgress: productId : " + productId);
                return true;
            }

            // Also match records where the purchase id was stored in the productId field.
            if (pp.PurchaseRecordToken!=null && pp.ProductId.equals(purchaseRecordToken))
            {
                HLOutput.Log("HL_BILLING", "IsPurchaseInProgress: purchaseRecrodToken : " + purchaseRecordToken);
                return true;
            }
        }

        HLOutput.Log("HL_BILLING", "IsPurchaseInProgress: NONE found!");
        return false;
    }

    /**
     * Runs in two steps. The first finds the resident record by transaction id to learn the
     * product and the Purchase. The second removes the pending payment that matches the token or
     * that product. The result is null when no resident record matched or the match came from a
     * failed payment.
     */
    public static Purchase CompletePayment(String purchaseRecordToken, String transactionId)
    {
        if (Loaded == false)
        {
            Load();
        }

        HLOutput.Log("HL_BILLING", "CompletePurchase: " +purchaseRecordToken+ "   transId: " +transactionId);
        // find the matching resident purchase, then the matching pending payment

        String productId = "";
        Purchase purchase = null;

        for (int i=0; i<residentPurchaseList.size(); i++)
        {
            ResidentPurchase rp = residentPurchaseList.get(i);

            // transactionId is the receiver, so it must not be null, while a null stored
            // TransactionId just fails the test.
            if (transactionId.equalsIgnoreCase(rp.TransactionId) == true)
            {
                productId = rp.ProductId;
                purchase = rp.Purchase;

                // Removing inside the index loop is fine only because the break follows at once;
                // no later index is read after the list shifts.
                residentPurchaseList.remove(rp);
                HLOutput.Log("HL_BILLING", "ResidentPurchase found and removed.");
                break;
            }
        }

        for (int i=0; i<pendingPaymentsList.size(); i++)
        {
            PendingPayment pp = pendingPaymentsList.get(i);

            // If no resident record matched, productId is still "", so only the token test, or a
            // record whose ProductId is also "", can match. Save runs only when a record is
            // removed.
            if (purchaseRecordToken.equals(pp.PurchaseRecordToken) == true
                || productId.equals(pp.ProductId) == true)
            {
                pendingPaymentsList.remove(pp);
                Save();

                HLOutput.Log("HL_BILLING", "Pending payment found and removed.");

                break;
            }
        }
        return purchase;
    }

    /**
     * Load must have run, as the resident list is null before it. Records are kept until
     * CompletePayment removes them by transaction id.
     */
    public static void AddResidentPurchaseData(String transactionId, String productId, Purchase purchase)
    {
        ResidentPurchase rp = new ResidentPurchase();
        rp.TransactionId = transactionId;
        rp.ProductId = productId;
        rp.Purchase = purchase;

        residentPurchaseList.add(rp);
    }

    private static boolean IsNullOrEmpty(String s)
    {
        return (s==null || "".equals(s));
    }
}
