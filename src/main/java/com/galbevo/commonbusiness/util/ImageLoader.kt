/*
 * Sets the placeholder at once, then downloads and decodes on a new plain thread and posts the
 * bitmap to the view's UI thread; a failed download or decode leaves the placeholder.
 */
package com.galbevo.commonbusiness.util

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL

object ImageLoader {

    /** Shows [placeholder], then the image at [url] (when there is one) once it has loaded. */
    @JvmStatic
    fun load(url: String?, imageView: ImageView, placeholder: Int) {
        imageView.setImageResource(placeholder)
        if (url.isNullOrEmpty()) return
        Thread {
            val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            if (bitmap != null) imageView.post { imageView.setImageBitmap(bitmap) }
        }.start()
    }
}
