package com.tallania.photocollage.tools

interface GooUpdateListener {
    /**
     * Called with the purchases delivered by a purchase update.
     *
     * [purchases] the updated purchases
     */
    fun onPurchasesUpdated(purchases: List<GooResultBean>)


    fun onConsumeFinished(token: String, result: Int)

    fun onBillingClientSetupFinished()
    fun onBillingClientSetupError()
    /**
     * A cancellation by the user arrives here with its response code, apart from error.
     */
    fun errorByUserCanceled(responseCode: Int);
    fun error(responseCode: Int)
}
