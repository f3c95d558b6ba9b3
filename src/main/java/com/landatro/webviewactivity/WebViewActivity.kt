/*
 * Lets a page pick one file. uploadFilesAct keeps the page's callback and opens a chooser for any
 * openable content, then onActivityResult answers that callback once, with the picked URI in a
 * one-element array or with null.
 */
package com.landatro.webviewactivity

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * Results with any other request code pass through onActivityResult untouched.
 */
private const val FILE_CHOOSER_REQUEST = 1

abstract class WebViewActivity : AppCompatActivity() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun uploadFilesAct(filePathCallback: ValueCallback<Array<Uri>>?) {
        this.filePathCallback = filePathCallback
        val content = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        startActivityForResult(Intent.createChooser(content, null), FILE_CHOOSER_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // A cancelled chooser hands back null, so that the page can ask again
            val uri = if (resultCode == RESULT_OK) data?.data else null
            filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
            // Cleared so that a later result cannot answer the same callback a second time.
            filePathCallback = null
        }
    }
}
