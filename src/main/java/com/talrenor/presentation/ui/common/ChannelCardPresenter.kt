/*
 * Shows Channel items as 240x135 Leanback image cards. newCard builds each card once, each bind
 * fills in the name, a favorite marker and the logo through loadImage, and unbind clears the image
 * so a recycled card shows no old logo.
 */
package com.talrenor.presentation.ui.common

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.talrenor.domain.model.Channel

class ChannelCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(newCard(parent, cardWidth = 240, cardHeight = 135)) // 16:9

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // An item that is not a Channel leaves the card as it was.
        val channel = item as? Channel ?: return
        val card = viewHolder.view as ImageCardView
        card.titleText = channel.name
        card.contentText = if (channel.isFavorite) "★ Favori" else ""
        loadImage(card, channel.logoUrl, fit = true) // logolar için fitCenter
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as ImageCardView).mainImage = null
    }
}
