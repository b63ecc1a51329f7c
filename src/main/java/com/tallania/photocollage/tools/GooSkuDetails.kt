/*
 * Copies a billing SkuDetails into a data class that holds its price, period, introductory-offer
 * and display fields. cloneBySkuDetails is the only constructor call shown, and it fills the
 * fields in order. The overrides replace the data-class defaults. Equality and hash depend only on
 * the original JSON, and toString prints that JSON.
 */
package com.tallania.photocollage.tools

import android.text.TextUtils
import com.android.billingclient.api.SkuDetails

data class GooSkuDetails(val mOriginalJson: String,
                         val productId: String,
                         val type: String,
                         val price: String,
                         val price_amount_micros: Long,
                         val price_currency_code: String,
                         val original_price: String,
                         val original_price_micros: Long,
                         val title: String,
                         val description: String, val subscriptionPeriod: String, val freeTrialPeriod: String, val introductoryPrice: String, val introductoryPriceAmountMicros: Long, val introductoryPricePeriod: String, val introductoryPriceCycles: Int, val iconUrl: String) {
    companion object {
        @JvmStatic
        fun cloneBySkuDetails(skuDetails: SkuDetails): GooSkuDetails {
            // Arguments are passed by position, so reordering either list would silently swap
            // fields of the same type, such as the price strings or the micros values.
            return GooSkuDetails(skuDetails.originalJson
                    , skuDetails.sku
                    , skuDetails.type
                    , skuDetails.price
                    , skuDetails.priceAmountMicros
                    , skuDetails.priceCurrencyCode
                    , skuDetails.originalPrice
                    , skuDetails.originalPriceAmountMicros
                    , skuDetails.title
                    , skuDetails.description
                    , skuDetails.subscriptionPeriod
                    , skuDetails.freeTrialPeriod
                    , skuDetails.introductoryPrice
                    , skuDetails.introductoryPriceAmountMicros
                    , skuDetails.introductoryPricePeriod
                    , skuDetails.introductoryPriceCycles
                    , skuDetails.iconUrl)
        }

    }

    override fun toString(): String {
        return "SkuDetails: $mOriginalJson"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using is still admits only GooSkuDetails, since a data
        // class cannot be subclassed.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as GooSkuDetails
        // Only the raw JSON decides equality, which matches hashCode below.
        return TextUtils.equals(mOriginalJson, that.mOriginalJson)
    }

    override fun hashCode(): Int {
        return mOriginalJson.hashCode()
    }
}
