/*
 * Shared helpers for the card presenters: newCard makes a focusable card with a fixed image size,
 * and loadImage fills that image through Glide or clears it.
 */
package com.talrenor.presentation.ui.common

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import com.bumptech.glide.Glide

/**
 * Ortak yardımcılar: poster/logo yükleme (Glide ile) ve kart oluşturma.
 */
internal fun newCard(parent: ViewGroup, cardWidth: Int, cardHeight: Int): ImageCardView =
    ImageCardView(parent.context).apply {
        isFocusable = true
        isFocusableInTouchMode = true
        setMainImageDimensions(cardWidth, cardHeight)
    }

internal fun loadImage(card: ImageCardView, url: String?, fit: Boolean) {
    val iv = card.mainImageView ?: return
    // A null or blank URL clears the view in Glide, so a late load for an earlier item cannot
    // appear on a reused card.
    if (url.isNullOrBlank()) {
        Glide.with(card.context).clear(iv)
        return
    }
    val req = Glide.with(card.context).load(url)
    (if (fit) req.fitCenter() else req.centerCrop()).into(iv)
}
