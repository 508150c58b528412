/*
 * Shows Series items as 200x300 poster cards. Each bind sets the title and a center-cropped poster
 * with no content line, and unbind clears the image before the card is reused.
 */
package com.talrenor.presentation.ui.common

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.talrenor.domain.model.Series

class SeriesCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(newCard(parent, cardWidth = 200, cardHeight = 300)) // 2:3 poster

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val series = item as? Series ?: return
        val card = viewHolder.view as ImageCardView
        card.titleText = series.title
        // The content text is set to empty on every bind, so a recycled card keeps no earlier
        // text.
        card.contentText = ""
        loadImage(card, series.posterUrl, fit = false)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as ImageCardView).mainImage = null
    }
}
