/*
 * Shows Movie items as 200x300 poster cards built by newCard. Each bind sets the title, the rating
 * and a center-cropped poster, and unbind clears the image before the card is reused.
 */
package com.talrenor.presentation.ui.common

import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.talrenor.domain.model.Movie

class MovieCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(newCard(parent, cardWidth = 200, cardHeight = 300)) // 2:3 poster

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val movie = item as? Movie ?: return
        val card = viewHolder.view as ImageCardView
        card.titleText = movie.title
        // A null rating gives empty content text, so a reused card drops the previous movie's
        // rating.
        card.contentText = movie.rating?.let { "★ $it" } ?: ""
        loadImage(card, movie.posterUrl, fit = false)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as ImageCardView).mainImage = null
    }
}
