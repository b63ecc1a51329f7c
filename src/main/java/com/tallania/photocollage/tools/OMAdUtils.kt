/*
 * Singleton of ad and store-link helpers for activities. rateUs and jumpToPT each open a view
 * intent in a new task, and print any failure instead of throwing it, such as when no app can
 * handle the link. onMainResume counts down a counter shared across all callers, so interstitials
 * are requested only after the first few resumes.
 */
package com.tallania.photocollage.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup

object OMAdUtils {
    fun init(activity: Activity, isDebug: Boolean, s: () -> Unit) {
    }

    fun showBanner(
        activity: Activity,
        bannerContainer: ViewGroup
    ) {
    }

    fun showInterstitial(activity: Activity) {
    }

    fun destroy() {
    }

    fun rateUs(context: Context) {
        try {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The new-task flag lets a plain Context that is not an Activity start the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun jumpToPT(context: Context) {
        try {
            val uri = Uri.parse("https://appgallery.huawei.com/#/app/C000000000")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts at 2, so the first two onMainResume calls only decrement it to 0, and the third and
     * every later call reaches showInterstitial; nothing here resets it.
     */
    var mainResumeTimes = 2
    fun onMainResume(activity: Activity) {
        if (mainResumeTimes <= 0) {
            showInterstitial(activity)
        } else {
            mainResumeTimes--
        }
    }

}
