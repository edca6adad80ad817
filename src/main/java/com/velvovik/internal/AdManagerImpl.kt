/*
 * Hands image loading into views to the session's image loader.
 */
package com.velvovik.internal

import android.net.Uri
import android.widget.ImageView
import com.velvovik.internal.services.Session

internal object AdManagerImpl {
    /**
     * Shows the image of the URI in the view once it is loaded.
     */
    fun loadImage(uri: Uri, view: ImageView) {
        // The loader is fetched on every call.
        Session.getImageLoader().load(uri, view)
    }
}
