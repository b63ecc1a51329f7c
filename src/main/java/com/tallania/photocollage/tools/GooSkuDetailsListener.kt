/*
 * Receives either the converted SKU details or a failing response code.
 */
package com.tallania.photocollage.tools

interface GooSkuDetailsListener {
    fun onSuccess(skuDetails: List<GooSkuDetails>)
    fun error(responseCode: Int)
}
