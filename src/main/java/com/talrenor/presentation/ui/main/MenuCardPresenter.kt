/*
 * Renders MainFragment.MenuItem values as focusable 320×180 ImageCardViews showing the item's
 * title and background drawable. Each bind sets a fresh drawable, and unbind clears it.
 */
package com.talrenor.presentation.ui.main

import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter

class MenuCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = ImageCardView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true

            setMainImageDimensions(320, 180)
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Null or non-MenuItem items leave the card as it was.
        val menuItem = item as? MainFragment.MenuItem ?: return
        val cardView = viewHolder.view as ImageCardView

        cardView.titleText = menuItem.title
        cardView.contentText = ""

        cardView.mainImage = ContextCompat.getDrawable(cardView.context, menuItem.bgRes)
    }

    /**
     * Dropping the drawable reference when a card is recycled keeps a stale image from lingering
     * until the next bind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as ImageCardView).mainImage = null
    }
}
