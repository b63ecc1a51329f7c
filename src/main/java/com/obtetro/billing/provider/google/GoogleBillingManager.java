/*
 * Adapts an IabHelper to the IBillinglibManager interface, so callers receive Google in-app
 * billing results as Handler messages using the ObteTroBillinglibConstants codes. getInstance
 * keeps one manager per Context. initBillinglib creates and starts the helper and stores the
 * caller Handler, and it must run before purchaseItem, doPurchaseRestore or onActivityResult can
 * reach the helper. Purchase and restore listeners post their outcome to that Handler, and the
 * hosting Activity must forward onActivityResult so that the purchase listener can fire.
 */
package com.obtetro.billing.provider.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtetro.billing.ObteTroBillinglibConstants;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GoogleBillingManager implements IBillinglibManager {

    private static String TAG = GoogleBillingManager.class.getSimpleName();
    // The helper object
    private IabHelper mHelper;
    private Handler callerHandler;
    private Context context;
    private boolean isNeedServerVerify;

    private static GoogleBillingManager googleBillingManager;
    /**
     * Maps each Context to its manager. Entries stay until onDestroy removes them, so the map
     * keeps every Context passed to getInstance reachable until then.
     */
    private static HashMap<Context, IBillinglibManager> hashMap = new HashMap<Context, IBillinglibManager>();


    private GoogleBillingManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the manager cached for this Context, creating and caching one on first use. The
     * static googleBillingManager field is overwritten on every call, so it holds only the most
     * recently requested instance.
     */
    public static GoogleBillingManager getInstance(Context context) {
        googleBillingManager = (GoogleBillingManager) hashMap.get(context);
        if (null == googleBillingManager) {
            googleBillingManager = new GoogleBillingManager(context);
            hashMap.put(context, googleBillingManager);
        }
        return googleBillingManager;
    }

    @Override
    public void initBillinglib(final Handler callerHandler, IBillingEntry billingEntry, boolean isNeedServerVerify) {
        this.callerHandler = callerHandler;
        this.isNeedServerVerify = isNeedServerVerify;

        // The helper is built from the entry's app secret key and is replaced on every call, so a
        // second initBillinglib drops the earlier helper.
        mHelper = new IabHelper(context, billingEntry.getAppSecretKey());
        if (billingEntry != null && !billingEntry.isLiveMode())
            mHelper.enableDebugLogging(false);

        // Setup runs asynchronously. The caller learns the outcome only from a
        // HANDLER_INIT_SUCCESS or HANDLER_INIT_FAILED message, and either one carries the result
        // text. Failure is also reported if onDestroy cleared the helper before setup finished.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Message msg = new Message();
                if (!result.isSuccess() || mHelper == null) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    msg.what = ObteTroBillinglibConstants.HANDLER_INIT_FAILED;
                    msg.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), null, null);
                } else {
                    msg.what = ObteTroBillinglibConstants.HANDLER_INIT_SUCCESS;
                    msg.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), null, null);
                }
                callerHandler.sendMessage(msg);
            }
        });

    }


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            String sku = "No Sku";
            if (purchase != null) {
                sku = purchase.getSku();
            }

            Message msg = new Message();
            if (result.isFailure()) {
                // A failed result with response 7 or 0 is reported as HANDLER_PAY_ALREDYOWN rather
                // than HANDLER_PAY_FAILED. The SKU text is "No Sku" when no Purchase came back.
                if (7 == result.getResponse() || result.getResponse() == 0) {
                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_ALREDYOWN;
                } else {
                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_FAILED;
                }
                msg.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), sku, null);

                Log.d(TAG, "Error purchasing: " + result);
            } else {
                Log.d(TAG, "Purchase success: " + sku);

                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_SUCCESS;
                msg.obj = ObteTroBillinglibUtils.createIMessage("Purchase success: " + sku, sku, null);
            }
            callerHandler.sendMessage(msg);
            mHelper.flagEndAsync();

        }
    };


    @Override
    public void purchaseItem(IPaymentOrderEntry paymentOrder) {
        // The context is cast to Activity, so a manager obtained with a non-Activity Context
        // cannot purchase. The flow uses request code 0 and an empty payload string.
        mHelper.launchPurchaseFlow((Activity) context, paymentOrder.getProductID(), 0, mPurchaseFinishedListener, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // Results are forwarded regardless of request code. The helper's handling is what
            // leads to mPurchaseFinishedListener being called.
            mHelper.handleActivityResult(requestCode, resultCode, data);
            mHelper.flagEndAsync();
        }

    }

    /**
     * Restore outcome: any purchase in the returned inventory is reported as already owned, and
     * none (or a failed query) is reported as HANDLER_PAY_FAILED. These messages are sent empty,
     * with no obj.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            if (result.isFailure()) {
                callerHandler.sendEmptyMessage(ObteTroBillinglibConstants.HANDLER_PAY_FAILED);
            } else {
                List<Purchase> purchaseList = inv.getAllPurchases();
                if (purchaseList != null && purchaseList.size() > 0) {
                    callerHandler.sendEmptyMessage(ObteTroBillinglibConstants.HANDLER_PAY_ALREDYOWN);
                } else {
                    callerHandler.sendEmptyMessage(ObteTroBillinglibConstants.HANDLER_PAY_FAILED);
                }

                if (mHelper == null) return;

            }
        }
    };

    /**
     * Compares SKUs ignoring case, so "Gem_Pack" matches "gem_pack". A null SKU or null purchase
     * gives false.
     */
    public boolean isPurchaseMatch(String sourceSKU, Purchase purchase) {
        if (purchase == null || sourceSKU == null) {
            // Nothing to match
            return false;
        }

        return purchase.getSku().equalsIgnoreCase(sourceSKU);
    }

    @Override
    public void doPurchaseRestore(IPaymentOrderEntry paymentOrderEntry) {
        if (paymentOrderEntry == null || paymentOrderEntry.getProductID() == null) {

            Message msgError = new Message();
            msgError.what = ObteTroBillinglibConstants.HANDLER_PAY_ERROR;
            msgError.obj = ObteTroBillinglibUtils.createIMessage("Failed to restore purchase, no productId supplied.", null, null);

            callerHandler.sendMessage(msgError);
        } else {
            // Queries with the details flag true for the single requested product ID, and the
            // result arrives in mGotInventoryListener.
            mHelper.queryInventoryAsync(true, Arrays.asList(paymentOrderEntry.getProductID()), mGotInventoryListener);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the helper and this Context's cache entry, so a later getInstance with the same
        // Context builds a fresh manager that needs initBillinglib again.
        if (mHelper != null)
            mHelper = null;
        if (null != context)
            hashMap.remove(context);
    }
}
