/*
 * Singleton ad helper whose init calls the interstitial loader; showInterstitialAd always returns
 * false.
 */
package com.tallania.photocollage

import android.content.Context

object HuaweiAdTools {
    fun init(context: Context) {
        loadInterstitialAd()
    }

    fun loadInterstitialAd() {
    }

    fun showInterstitialAd(): Boolean {
       return false
    }
}
