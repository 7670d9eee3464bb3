/*
 * Picasso helpers: load builds a request for a path, lets the caller adjust it, then loads the
 * result into this view.
 */
package com.jaldevel.android.helper

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

val Context.picasso: Picasso
    get() = Picasso.get()

fun ImageView.load(path: String, request: (RequestCreator) -> RequestCreator) {
    request(context.picasso.load(path)).into(this)
}
