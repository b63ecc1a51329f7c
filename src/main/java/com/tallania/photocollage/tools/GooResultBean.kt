/*
 * Holds a copy of a Play Billing Purchase in an immutable data class. cloneByPurchase copies each
 * field across. Equality uses only the raw JSON and the signature, and the hash uses only the
 * JSON. The two state helpers compare purchaseState with the billing library's PurchaseState
 * constants.
 */
package com.tallania.photocollage.tools

import android.text.TextUtils
import com.android.billingclient.api.Purchase

data class GooResultBean(val mOriginalJson: String, val mSignature: String
                         , val productId: String
                         , val orderId: String, val packageName: String, val purchaseTime: Long, val purchaseToken: String, val purchaseState: Int, val developerPayload: String?, val acknowledged: Boolean, val autoRenewing: Boolean) {
    companion object {
        @JvmStatic
        fun cloneByPurchase(purchase: Purchase): GooResultBean {
            // Only skus[0] becomes productId, so any further SKUs on the purchase are dropped.
            return GooResultBean(purchase.originalJson, purchase.signature, purchase.skus[0], purchase.orderId, purchase.packageName, purchase.purchaseTime, purchase.purchaseToken, purchase.purchaseState, purchase.developerPayload, purchase.isAcknowledged, purchase.isAutoRenewing)
        }
    }

    override fun toString(): String {
        return "Purchase. Json: $mOriginalJson"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other !is GooResultBean) {
            false
        } else {
            // The parsed fields play no part here: two beans are equal when their original JSON
            // and signature strings match.
            TextUtils.equals(mOriginalJson, other.mOriginalJson) && TextUtils.equals(mSignature, other.mSignature)
        }
    }

    override fun hashCode(): Int {
        // Hashing the JSON alone agrees with equals, because equal beans always share the same
        // JSON.
        return mOriginalJson.hashCode()
    }

    fun isPurchaseStatePending(): Boolean {
        return purchaseState == Purchase.PurchaseState.PENDING
    }

    fun isPurchaseStatePurchased(): Boolean {
        return purchaseState == Purchase.PurchaseState.PURCHASED
    }
}
