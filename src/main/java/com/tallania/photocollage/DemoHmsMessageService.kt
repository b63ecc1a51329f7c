/*
 * Writes a given token to the info log, tagged with the class's simple name.
 */
package com.tallania.photocollage

import android.util.Log

class DemoHmsMessageService {
    val TAG = DemoHmsMessageService::class.simpleName

    private fun  refreshedTokenToServer(token: String) {
        Log.i(TAG, "sending token to server. token:$token")
    }
}
