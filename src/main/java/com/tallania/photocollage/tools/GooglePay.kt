/*
 * Wraps the Play Billing client in one shared object that connects to the billing service, caches
 * product details, starts purchases and passes verified purchase results to a single registered
 * listener. init must run first: it builds the client and connects, and only after a successful
 * setup does it report setup, reload owned purchases and fetch details for the configured product
 * list. Every later request goes through executeServiceRequest, which runs the request at once
 * while connected or reconnects first. Purchase updates from the purchase flow and from
 * queryPurchases both end in onPurchasesUpdated, which verifies each signature, acknowledges
 * subscriptions or optionally consumes one-time items, and reports what it collected.
 */
package com.tallania.photocollage.tools

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.concurrent.ConcurrentHashMap

/**
 * The object is registered as the client's PurchasesUpdatedListener in init, so the purchase
 * flow's results arrive in onPurchasesUpdated here.
 */
object GooglePay : PurchasesUpdatedListener {

    /**
     * Set in init; verifyValidSignature reads it, so handling a purchase before init fails on the
     * uninitialized property.
     */
    private lateinit var BASE_64_ENCODED_PUBLIC_KEY: String
    private const val TAG = "GOO"

    internal lateinit var billingClient: BillingClient
    internal var gooListener: GooUpdateListener? = null
    /**
     * Holds the code of the latest setup attempt, written whether or not setup succeeded.
     */
    internal var mBillingClientResponseCode: Int? = null
    /**
     * True from a successful setup until the service reports a disconnect; init and
     * executeServiceRequest branch on it.
     */
    internal var mIsServiceConnected = false
    /**
     * Cleared and refilled on each OK update, and this same list is what the listener receives, so
     * the next OK update empties it.
     */
    private val mPurchases = mutableListOf<GooResultBean>()

    //消费标记
    var isAutoConsume = false

    //key:sku
    internal val gooSkuDetailsMap = ConcurrentHashMap<String, SkuDetails>()

    //订阅sku map
    private val checkSubsSkuMap = ConcurrentHashMap<String, Boolean>()

    //消费列表
    private val mTokensToBeConsumed: MutableSet<String> = LinkedHashSet()

    /**
     * Calling again while connected only swaps the listener and repeats the setup callback; the
     * client is not rebuilt and nothing is re-queried.
     */
    fun init(
        context: Context,
        listener: GooUpdateListener? = null
    ) {
        //初始化公钥
        BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
        // The listener is replaced even when already connected, so the last caller of init
        // receives every callback.
        this.gooListener = listener
        //如果服务已经连接，回调setup结束接口，再查询订单
        if (mIsServiceConnected) {
            gooListener?.onBillingClientSetupFinished()
            return
        }
        //初始化google pay service
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // This runs only when setup returns OK; on failure the listener gets
        // onBillingClientSetupError and no queries are made.
        startServiceConnection(Runnable {
            //回调onSetupFinished
            gooListener?.onBillingClientSetupFinished()
            //查询购买商品列表
            queryPurchases()
            //查询商品详情
            val skuList = PhotoCollageIAPUtils.getSkuList()
            // A null or empty list skips the query, and the list is queried as in-app products, so
            // subscription details must be fetched with isSubs set to true.
            if (skuList?.isNotEmpty() == true) {
                querySkuDetailsAsync(false, skuList, null)
            }
        })
    }

    /**
     * Both the purchase flow and onQueryPurchasesFinished land here; only the OK branch rebuilds
     * the cached purchase list.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            //成功，返回成功的purchase列表
            mPurchases.clear()
            // handlePurchase drops purchases whose signature fails, so the listener can get fewer
            // entries than were passed in; a null list gives an empty result.
            purchases?.forEach { handlePurchase(it) }
            gooListener?.onPurchasesUpdated(mPurchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase has its own callback, while every other failure code goes to
            // error unchanged.
            gooListener?.errorByUserCanceled(billingResult.responseCode)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            gooListener?.error(billingResult.responseCode)
        } else {
            gooListener?.error(billingResult.responseCode)
        }
    }

    /**
     * Results are cached by product id even when no listener is given, which lets toBuy later
     * start a purchase without another query.
     */
    fun querySkuDetailsAsync(isSubs: Boolean, skuList: List<String>, detailsListener: GooSkuDetailsListener? = null) {
        executeServiceRequest {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(if (isSubs) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params) { billResult, list ->
                //返回错误，直接回调error前端
                if (billResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    //找到sku详情
                    val result = mutableListOf<GooSkuDetails>()
                    list?.forEach {
                        val key = it.sku
                        // A later query for the same product id replaces the earlier cached entry.
                        gooSkuDetailsMap[key] = it
                        // The listener gets GooSkuDetails copies, while the raw SkuDetails stay in
                        // the map for launchBillingFlow.
                        result.add(GooSkuDetails.cloneBySkuDetails(it))
                    }
                    //callback
                    detailsListener?.onSuccess(result)
                } else {
                    //返回错误
                    detailsListener?.error(billResult.responseCode)
                }
            }
        }
    }

    /**
     * Returns null when the product was never fetched or its query failed.
     */
    fun getSkuDetailsCacheBySku(sku: String): GooSkuDetails? {
        return if (gooSkuDetailsMap.containsKey(sku)) {
            gooSkuDetailsMap[sku]?.let { GooSkuDetails.cloneBySkuDetails(it) }
        } else {
            null
        }
    }

    fun queryPurchases() {
        //查询购买列表
        executeServiceRequest {
            val timeBegin = System.currentTimeMillis()
            // Reads the client's purchase records synchronously inside the request, so the result
            // is ready for the merge below.
            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            // Subscriptions are merged into the in-app list only when the feature is supported and
            // the query is OK; any failure there is swallowed and the in-app result is still
            // reported.
            if (areSubscriptionsSupported()) {
                val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                try {
                    if (subscriptionResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val subList = subscriptionResult.purchasesList
                        if (subList != null) {
                            // The merge adds into the in-app result's own list, so if that list is
                            // null no subscriptions are added either.
                            purchasesResult.purchasesList?.addAll(subList)
                        }
                    }
                } catch (e: Exception) {

                }
            } else {
                purchasesResult.responseCode
            }

            // The overall response code checked downstream is the in-app query's code.
            onQueryPurchasesFinished(purchasesResult)

        }
    }

    /**
     * Same as the four-argument overload with no old product id.
     */
    fun toBuy(
        activity: Activity,
        skuId: String,
        isSubs: Boolean
    ) {
        toBuy(activity, skuId, null, isSubs)
    }

    fun toBuy(
        activity: Activity,
        skuId: String,
        oldSku: String?,
        isSubs: Boolean
    ) {
        // Recorded before the request so that handlePurchase can later decide between
        // acknowledging a subscription and consuming an item.
        checkSubsSkuMap[skuId] = isSubs

        executeServiceRequest {
            // 商品查询
            val skuDetails = gooSkuDetailsMap[skuId]
            // A cached product launches straight away; otherwise only this product is queried,
            // with the type given by isSubs.
            if (skuDetails != null) {
                //唤起支付
                launchBillingFlow(skuDetails, oldSku, activity)
            } else {
                //查询商品后，再支付
                querySkuDetailsAsync(isSubs, mutableListOf(skuId), object : GooSkuDetailsListener {
                    override fun error(responseCode: Int) {
                        gooListener?.error(responseCode)
                    }

                    override fun onSuccess(skuDetails: List<GooSkuDetails>) {
                        val skuDetails = gooSkuDetailsMap[skuId]
                        if (skuDetails != null) {
                            launchBillingFlow(skuDetails, oldSku, activity)
                        } else {
                            // Reports -2 when the query succeeded but did not return this product
                            // id.
                            gooListener?.error(-2)
                        }
                    }
                })
            }
        }
    }

    /**
     * Tokens are never removed from the set, so a second call with the same token does nothing for
     * the life of the object.
     */
    fun consumeAsync(purchaseToken: String, developerPayload: String? = "") {
        if (mTokensToBeConsumed.contains(purchaseToken)) {
            // 该 purchaseToken 已在消费列表中
            return
        }
        // Added before the request so that repeated calls while one is pending do not send a
        // duplicate consume.
        mTokensToBeConsumed.add(purchaseToken)

        // Generating Consumption Listener
        val onConsumeListener =
            ConsumeResponseListener { billingResult, ptToken ->
                gooListener?.onConsumeFinished(ptToken, billingResult.responseCode)
            }

        executeServiceRequest {
            val consumeRequest = Runnable {
                // Consume the purchase async
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
                billingClient.consumeAsync(consumeParams, onConsumeListener)
            }

            // The consume runnable is executed at once, inside the connected-service request.
            consumeRequest.run()
        }
    }

    /**
     * A null product detail does nothing, and no error callback is made.
     */
    internal fun launchBillingFlow(skuDetails: SkuDetails?, oldSku: String?, activity: Activity) {
        if (skuDetails != null) {
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            //快速拉起支付
            billingClient.launchBillingFlow(activity, flowParams.build())
        }
    }

    /**
     * When disconnected, the request runs only if reconnecting succeeds; otherwise it is dropped
     * and the listener gets a setup error.
     */
    private fun executeServiceRequest(runnable: Runnable) {
        if (mIsServiceConnected) {
            runnable.run()
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable)
        }
    }

    /**
     * A non-OK result returns without any callback, so a failed query is silent to the listener.
     */
    internal fun onQueryPurchasesFinished(purchasesResult: Purchase.PurchasesResult) {
        try {
            //判断返回结果是否OK
            if (purchasesResult.responseCode != BillingClient.BillingResponseCode.OK) {
                return
            }
            // A new OK result is built so the reloaded purchases reuse onPurchasesUpdated; the
            // listener cannot tell them apart from a fresh purchase.
            val result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
            //返回订单数据
            onPurchasesUpdated(result, purchasesResult.purchasesList)
        } catch (e: Exception) {
            //skip
        }
    }

    /**
     * Asked of the client each time purchases are queried, not cached.
     */
    internal fun areSubscriptionsSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * 处理买到的产品
     *
     * @param purchase
     */
    private fun handlePurchase(purchase: Purchase) {
        val signedData: String = purchase.originalJson
        val signature: String = purchase.signature
        // Purchases that fail verification are neither acknowledged, consumed nor cached; verified
        // pending ones are still cached, without acknowledgement.
        if (!verifyValidSignature(signedData, signature)) {
            return
        }
        when {
            //2 purchase.getPurchaseState() == Purchase.PurchaseState.PENDING, 未处理
            //3 purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE, 未处理
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED -> {
                // Only the first product id of a purchase decides its handling.
                val sku = purchase.skus[0]
                // A product id never passed to toBuy counts as not a subscription.
                if (checkSkuIsSub(sku)) {
                    //订阅，检查是否Acknowledged
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // The acknowledgement result is ignored, so a failed acknowledgement gives
                        // no callback.
                        billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams
                        ) { /* Purchase acknowledged */ }
                    }
                } else {
                    // When this flag is off, the purchase is left unconsumed here.
                    if (isAutoConsume) {
                        //消费
                        consumeAsync(purchase.purchaseToken, purchase.developerPayload)
                    }
                }
            }
        }
        //缓存purchase
        mPurchases.add(getPiePayResultByPurchase(purchase))
    }

    /**
     * A product with no recorded type gives false.
     */
    private fun checkSkuIsSub(sku: String): Boolean {
        var isSubs = false
        try {
            val skuIsSubs = checkSubsSkuMap[sku]
            isSubs = skuIsSubs ?: false
        } catch (e: Exception) {
        }
        return isSubs
    }

    private fun getPiePayResultByPurchase(purchase: Purchase): GooResultBean {
        return GooResultBean.cloneByPurchase(purchase)
    }

    /**
     * The same listener also handles later disconnects, clearing the connected flag so the next
     * request reconnects.
     */
    private fun startServiceConnection(executeOnSuccess: Runnable) {
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponse = billingResult.responseCode
                if (billingResponse == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true
                    executeOnSuccess.run()
                } else {
                    gooListener?.onBillingClientSetupError()
                }
                // The response code is stored after the callbacks have run.
                mBillingClientResponseCode = billingResponse
            }

            override fun onBillingServiceDisconnected() {
                mIsServiceConnected = false
                gooListener?.onBillingClientSetupError()
            }
        })
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     *
     * Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     *
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        // An empty key throws instead of returning false, while any exception from verifyPurchase
        // yields false and the purchase is skipped.
        return if (BASE_64_ENCODED_PUBLIC_KEY.isEmpty()) {
            throw RuntimeException("Base 64 code is wrong")
        } else try {
            GooSecurity.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature)
        } catch (e: Exception) {
            false
        }
    }

    fun destory() {
    }
}
