/*
 * Tracks the latest URI per view in a weak map, so a newer load or a cancelRequest makes deliver
 * drop an older result.
 */
package com.velvovik.internal.services

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.velvovik.internal.threads.HandlerTask
import com.velvovik.sdk.base.CASHandler
import java.net.URL
import java.util.WeakHashMap

/**
 * Loads images off the main thread into image views; a view shows the image of its latest
 * request only.
 */
internal class ImageLoader {
    /**
     * Weak keys let a discarded view leave the map without cancelRequest.
     */
    private val requests = WeakHashMap<ImageView, Uri>()

    fun cancelRequest(view: ImageView) {
        requests.remove(view)
    }

    fun load(uri: Uri, view: ImageView) {
        requests[view] = uri
        val resolver = view.context.contentResolver
        CASHandler.post(object : HandlerTask() {
            // Any exception, or a stream that does not decode, yields null, and deliver then
            // leaves the view's image unchanged.
            override fun compute(): Any? = try {
                val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(uri.toString()).openStream()
                else resolver.openInputStream(uri)
                stream?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }

            override fun deliver(result: Any?) {
                if (requests[view] != uri) return
                requests.remove(view)
                if (result is Bitmap) view.setImageBitmap(result)
            }
        })
    }
}
