/*
 * Screen that shows the privacy policy as scrollable text. onCreate inflates the layout and then
 * runs initData, which wires the back icon, picks the Chinese or default raw policy file from the
 * device locale and reads the whole file into the text view. Callers open the screen through the
 * companion start method.
 */
package com.tallania.photocollage.ui.control

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.ImageView
import android.widget.TextView
import com.andexert.library.RippleView
import com.tallania.photocollage.BaseActivity
import com.tallania.photocollage.R
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Locale

class PrivacyAgreementActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyAgreementActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_agreement)
        initData()
    }

    /**
     * True when the configuration's locale language ends with "zh"; any exception while reading it
     * yields false, so the default policy is shown.
     */
    fun isZh(context: Context): Boolean {
        return try {
            val locale: Locale = context.resources.configuration.locale
            locale.language.endsWith("zh")
        } catch (e: Exception) {
            false
        }
    }

    override fun onComplete(rippleView: RippleView?) {
    }

    fun initData() {
        findViewById<ImageView>(R.id.privacy_agreement_back_icon)!!.setOnClickListener {
            finish(false)
        }
        findViewById<TextView>(R.id.privacy_agreement_content)!!.text =
            readStreamToString(resources.openRawResource(if (isZh(this)) R.raw.privacypolicy_cn else R.raw.privacypolicy))
        // Lets the long policy text scroll inside the TextView itself.
        findViewById<TextView>(R.id.privacy_agreement_content)!!.movementMethod =
            ScrollingMovementMethod()
    }


    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then decodes the
     * bytes with the platform default charset and closes both streams.
     */
    fun readStreamToString(inputStream: InputStream): String {
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var length = 0
        while (inputStream.read(buffer).also { length = it } != -1) {
            outputStream.write(buffer, 0, length)
        }
        val result = outputStream.toString()
        inputStream.close()
        outputStream.close()
        return result
    }
}
