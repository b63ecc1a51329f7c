/*
 * Drives Payssion payments through the IBillinglibManager interface and reports each outcome to a
 * caller Handler as an ObteTroBillinglibConstants code, with text built by
 * ObteTroBillinglibUtils.createIMessage. initBillinglib only stores the Handler, entry and
 * verification flag and reports success at once, but it must run first because every later step
 * reads those values. purchaseItem builds a PayRequest and starts PayssionActivity. The hosting
 * Activity must pass its onActivityResult here, where the outcome is either mapped from the
 * returned state or, with server verification on, looked up again by checkThePurchase.
 * doPurchaseRestore reuses that same lookup.
 */
package com.obtetro.billing.provider.payssion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obtetro.billing.ObteTroBillinglibConstants;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;
import com.payssion.android.sdk.Payssion;
import com.payssion.android.sdk.PayssionActivity;
import com.payssion.android.sdk.PayssionConfig;
import com.payssion.android.sdk.model.GetDetailRequest;
import com.payssion.android.sdk.model.GetDetailResponse;
import com.payssion.android.sdk.model.PayRequest;
import com.payssion.android.sdk.model.PayResponse;
import com.payssion.android.sdk.model.PayssionResponse;
import com.payssion.android.sdk.model.PayssionResponseHandler;

import java.util.HashMap;
import java.util.UUID;

public class PayssionBillingManager implements IBillinglibManager {

    private Context context;
    /**
     * This field is static, so every instance shares it. The Handler from the most recent
     * initBillinglib call on any Context receives the messages from all managers.
     */
    private static Handler callerHandler;
    private static PayssionBillingManager payssionBillingManager;
    private IBillingEntry billingEntry;
    private boolean isNeedServerVerify;

    /**
     * Holds one manager per Context, and entries stay until onDestroy removes them.
     */
    private static HashMap<Context, IBillinglibManager> hashMap = new HashMap<Context, IBillinglibManager>();


    private PayssionBillingManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the cached manager for this Context or creates one. The static
     * payssionBillingManager field ends up holding whichever instance was requested last.
     */
    public static PayssionBillingManager getInstance(Context context) {
        payssionBillingManager = (PayssionBillingManager) hashMap.get(context);
        if (null == payssionBillingManager) {
            payssionBillingManager = new PayssionBillingManager(context);
            hashMap.put(context, payssionBillingManager);
        }
        return payssionBillingManager;
    }

    @Override
    public void initBillinglib(final Handler callerHandler, IBillingEntry billingEntry, boolean isNeedServerVerify) {
        this.callerHandler = callerHandler;
        this.billingEntry = billingEntry;
        this.isNeedServerVerify = isNeedServerVerify;
        // No setup step exists here, so success is posted immediately on the caller's Handler,
        // with no obj attached.
        Message msg = new Message();
        msg.what = ObteTroBillinglibConstants.HANDLER_INIT_SUCCESS;
        callerHandler.sendMessage(msg);
    }

    @Override
    public void purchaseItem(IPaymentOrderEntry paymentOrder) {
        Intent settingsIntent = new Intent(context, PayssionActivity.class);
        // Passes a pipe-separated list of payment method identifiers to PayssionConfig.disablePM.
        // This happens on every purchase, before the activity is started.
        PayssionConfig.disablePM("atm_id|alfamart_id|maxis_my|" +
                "maxis_my|celcom_my|gcash_ph|rsb_ru|russianpost_ru|faktura|megafon_ru|mtc_ru|sofort|trustpay|giropay|banktransfer_ru|przelew24|ideal_nl|openbucks|eps_at|bancontact_be|p24_pl|teleingreso_es|multibanco_pt|");
        PayRequest payRequest = null;
        // Orders that are not CONSUMABLE are always sent in live mode, whatever isLiveMode
        // returns, and without an order ID they reuse the product ID. Consumable orders follow the
        // entry's live mode and get a random UUID instead, so each attempt has a distinct order
        // ID.
        if (paymentOrder == null || !paymentOrder.getProductType().equals(IPaymentOrderEntry.ProductType.CONSUMABLE)) {
            payRequest = new PayRequest()
                    .setLiveMode(true)
                    .setAPIKey(billingEntry.getAppId())
                    .setAmount(paymentOrder.getProductPrice())
                    .setCurrency(paymentOrder.getProductCurrency())
                    .setDescription(paymentOrder.getProductName())
                    .setSecretKey(billingEntry.getAppSecretKey());
            // An empty string counts as missing. For example, order ID "" with product ID
            // "coins_100" sends order ID "coins_100".
            if (paymentOrder.getPaymentOrderId() == null || paymentOrder.getPaymentOrderId().equalsIgnoreCase(""))
                payRequest.setOrderId(paymentOrder.getProductID());
            else
                payRequest.setOrderId(paymentOrder.getPaymentOrderId());
        } else {
            payRequest = new PayRequest()
                    .setLiveMode(billingEntry.isLiveMode())
                    .setAPIKey(billingEntry.getAppId())
                    .setAmount(paymentOrder.getProductPrice())
                    .setCurrency(paymentOrder.getProductCurrency())
                    .setDescription(paymentOrder.getProductName())
                    .setSecretKey(billingEntry.getAppSecretKey());
            if (paymentOrder.getPaymentOrderId() == null || paymentOrder.getPaymentOrderId().equalsIgnoreCase(""))
                payRequest.setOrderId(UUID.randomUUID().toString());
            else
                payRequest.setOrderId(paymentOrder.getPaymentOrderId());
        }
        // The request travels as a Serializable extra under "request", using request code 0.
        // onActivityResult ignores request codes and reacts only to the result code.
        settingsIntent.putExtra("request", payRequest);
        ((Activity) context).startActivityForResult(settingsIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payssion result codes: 770 paid, 771 cancelled by user, 772 failed
        switch (resultCode) {
            case 770:
                // A 770 result with no data Intent posts nothing.
                if (data != null) {
                    PayResponse response = (PayResponse) data.getSerializableExtra("data");
                    if (response != null) {
                        String transId = response.getTransactionId();
                        String orderId = response.getOrderId();
                        // With verification on, the state in the returned response is not used.
                        // The order is looked up again, and checkThePurchase posts the result.
                        if (isNeedServerVerify) {
                            checkThePurchase(transId, orderId);
                        } else {
                            Message msg = new Message();

                            // States are compared as the ints returned by translateState. Here
                            // paid_partial counts as success, refund_failed maps to
                            // HANDLER_PAY_REFUND, and expired maps to HANDLER_PAY_FAILED, whereas
                            // checkThePurchase uses HANDLER_PAY_EXPIRED. A state in none of these
                            // groups leaves msg.what at 0 with no obj, and the message is still
                            // sent.
                            if (response.getState() == PayssionResponse.translateState("paid_partial") ||
                                    response.getState() == PayssionResponse.translateState("completed")) {
                                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_SUCCESS;
                                msg.obj = ObteTroBillinglibUtils.createIMessage("Purchase success." + response.getState(), null, null);
                            } else if (response.getState() == PayssionResponse.translateState("pending")) {
                                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_PENDING;
                                msg.obj = ObteTroBillinglibUtils.createIMessage("Purchase pending." + response.getState(), null, null);
                            } else if (response.getState() == PayssionResponse.translateState("refunded") ||
                                    response.getState() == PayssionResponse.translateState("refund_failed")) {
                                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_REFUND;
                                msg.obj = ObteTroBillinglibUtils.createIMessage("Purchase failed." + response.getState(), null, null);
                            } else if (response.getState() == PayssionResponse.translateState("cancelled") ||
                                    response.getState() == PayssionResponse.translateState("cancelled_by_user")) {
                                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_CANCEL;
                                msg.obj = ObteTroBillinglibUtils.createIMessage("Purchase canceled." + response.getDescription() + response.getState(), null, null);
                            } else if (response.getState() == PayssionResponse.translateState("rejected_by_bank") ||
                                    response.getState() == PayssionResponse.translateState("error") ||
                                    response.getState() == PayssionResponse.translateState("failed") ||
                                    response.getState() == PayssionResponse.translateState("expired")) {
                                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_FAILED;
                                msg.obj = ObteTroBillinglibUtils.createIMessage("Purchase failed with no reason." + response.getState(), null, null);
                            }
                            callerHandler.sendMessage(msg);
                        }
                    } else {
                        // A 770 result whose "data" extra is missing is reported as
                        // HANDLER_PAY_ERROR.
                        Message msg = new Message();
                        msg.what = ObteTroBillinglibConstants.HANDLER_PAY_ERROR;
                        msg.obj = ObteTroBillinglibUtils.createIMessage("should never go here.", null, null);
                        callerHandler.sendMessage(msg);
                    }
                }
                break;
            case 772:
                Message msgError = new Message();
                if (data != null) {
                    // Concatenating with "" turns a missing description into the text "null"
                    // instead of passing null on.
                    String des = "" + data.getStringExtra("description");
                    msgError.obj = ObteTroBillinglibUtils.createIMessage(des, null, null);
                } else {
                    msgError.obj = ObteTroBillinglibUtils.createIMessage("No failed reason.", null, null);
                }
                msgError.what = ObteTroBillinglibConstants.HANDLER_PAY_ERROR;
                callerHandler.sendMessage(msgError);
                break;
            case 771:
                Message msg = new Message();
                msg.what = ObteTroBillinglibConstants.HANDLER_PAY_CANCEL;
                msg.obj = ObteTroBillinglibUtils.createIMessage("User canceled this order.", null, null);
                callerHandler.sendMessage(msg);
                break;
            // Any other result code, including Activity.RESULT_CANCELED, posts nothing.
            default:
                break;
        }
    }

    @Override
    public void doPurchaseRestore(IPaymentOrderEntry paymentOrderEntry) {
        // A non-null entry is checked even if its transaction ID or order ID is null, and those
        // values go to the lookup as they are.
        if (paymentOrderEntry != null) {
            checkThePurchase(paymentOrderEntry.getPaymentTransId(), paymentOrderEntry.getPaymentOrderId());
        } else {
            Message message = new Message();
            message.what = ObteTroBillinglibConstants.HANDLER_PAY_FAILED;
            message.obj = ObteTroBillinglibUtils.createIMessage("Failed to restore purchase, no transactionId or orderId found.", null, null);
            callerHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        // Removes only this Context's cache entry. The static Handler stays set until the next
        // initBillinglib.
        if (null != context)
            hashMap.remove(context);
    }

    /**
     * Asks Payssion for the order's details using the stored entry's live mode, app ID and secret
     * key. It posts at most one message, whose obj carries the order ID and transaction ID passed
     * in. billingEntry must already be set, so initBillinglib has to run first.
     */
    private void checkThePurchase(final String transactionId, final String orderId) {
        Payssion.getDetail(new GetDetailRequest()
                        .setLiveMode(billingEntry.isLiveMode())
                        .setAPIKey(billingEntry.getAppId())
                        .setSecretKey(billingEntry.getAppSecretKey())
                        .setTransactionId(transactionId)
                        .setOrderId(orderId),
                new PayssionResponseHandler() {
                    @Override
                    public void onSuccess(PayssionResponse payssionResponse) {
                        // Only a successful response is cast to GetDetailResponse. An unsuccessful
                        // one is reported as HANDLER_PAY_ERROR with its description appended.
                        if (payssionResponse.isSuccess()) {
                            GetDetailResponse response = (GetDetailResponse) payssionResponse;

                            // Detail states: 1 paid, 3 failed, 7 expired, 4/5 cancelled, 0 pending
                            if (null != response) {
                                // For a paid order the message text is the order ID returned by
                                // Payssion. A state other than 0, 1, 3, 4, 5 or 7 posts no message
                                // at all, so the caller hears nothing.
                                if (1 == response.getState()) {
                                    Message msg = new Message();
                                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_SUCCESS;
                                    msg.obj = ObteTroBillinglibUtils.createIMessage(response.getOrderId(), orderId, transactionId);
                                    callerHandler.sendMessage(msg);
                                } else if (3 == response.getState()) {
                                    Message msg = new Message();
                                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_FAILED;
                                    msg.obj = ObteTroBillinglibUtils.createIMessage("Purchased failed.", orderId, transactionId);
                                    callerHandler.sendMessage(msg);
                                } else if (7 == response.getState()) {
                                    Message msg = new Message();
                                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_EXPIRED;
                                    msg.obj = ObteTroBillinglibUtils.createIMessage("Purchased expired.", orderId, transactionId);
                                    callerHandler.sendMessage(msg);
                                } else if (5 == response.getState() ||
                                        4 == response.getState()) {
                                    Message msg = new Message();
                                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_CANCEL;
                                    msg.obj = ObteTroBillinglibUtils.createIMessage("Purchased canceled.", orderId, transactionId);
                                    callerHandler.sendMessage(msg);
                                } else if (0 == response.getState()) {
                                    Message msg = new Message();
                                    msg.what = ObteTroBillinglibConstants.HANDLER_PAY_PENDING;
                                    msg.obj = ObteTroBillinglibUtils.createIMessage("Pending users confirmation.", orderId, transactionId);
                                    callerHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = ObteTroBillinglibConstants.HANDLER_PAY_ERROR;
                            msg.obj = ObteTroBillinglibUtils.createIMessage("Response is failed." + (payssionResponse == null ? "" : payssionResponse.getDescription()), orderId, transactionId);
                            callerHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(int i, String s, Throwable throwable) {
                        Message msgError = new Message();
                        msgError.what = ObteTroBillinglibConstants.HANDLER_PAY_ERROR;
                        msgError.obj = ObteTroBillinglibUtils.createIMessage("Error happened " + s, orderId, transactionId);
                        callerHandler.sendMessage(msgError);
                    }

                    // onStart and onFinish need no handling, since only onSuccess and onError post
                    // messages.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
