/*
 * Routes the app-open and feature-use hooks through event, each with a fixed name and no key-value
 * pairs.
 */
package com.tallania.photocollage

import android.content.Context

object HuaweiAnalyticsTools {
    fun openApp() {
        event("open_app")
    }

    fun useFunction() {
        event("use_function")
    }

    fun event(name: String, vararg pair: Pair<String, String>) {
    }

    fun init(context: Context) {
    }
}
