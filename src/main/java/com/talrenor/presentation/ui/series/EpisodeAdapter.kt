/*
 * Renders a flat list of season headers and episode rows as plain TextViews built in code, with no
 * layout file. getItemViewType maps a Header to 0 and anything else to 1. onCreateViewHolder
 * styles the view by that type, and onBindViewHolder sets the text and, for episodes only, the
 * click callback.
 */
package com.talrenor.presentation.ui.series

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.domain.model.Episode

class EpisodeAdapter(
    private val rows: List<EpisodeRow>,
    private val onClick: (Episode) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = rows.size
    /**
     * onCreateViewHolder checks for exactly 0, so any change to these numbers must be made in both
     * places.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is EpisodeRow.Header) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        // Padding values are in dp and are scaled by density, e.g. 16dp at density 2.0 becomes
        // 32px.
        val d = ctx.resources.displayMetrics.density
        val tv = TextView(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.WHITE)
            if (viewType == 0) { // header
                textSize = 20f
                setTypeface(typeface, Typeface.BOLD)
                setPadding((16 * d).toInt(), (14 * d).toInt(), (16 * d).toInt(), (14 * d).toInt())
                setBackgroundColor(Color.parseColor("#1A2332"))
            } else { // episode — D-pad için odaklanabilir + parıltı
                textSize = 17f
                setPadding((24 * d).toInt(), (14 * d).toInt(), (16 * d).toInt(), (14 * d).toInt())
                // Only episode rows can take focus, so D-pad movement passes over headers.
                isFocusable = true
                isClickable = true
                // A StateListDrawable uses the first state that matches, so the empty state set
                // must stay last or it would match every time.
                background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(Color.parseColor("#00E5FF")))
                    addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.parseColor("#00B8D4")))
                    addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
                }
            }
        }
        return object : RecyclerView.ViewHolder(tv) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tv = holder.itemView as TextView
        when (val row = rows[position]) {
            is EpisodeRow.Header -> tv.text = row.text
            is EpisodeRow.Item -> {
                val ep = row.episode
                tv.text = "▶  ${ep.episodeNumber}. ${ep.title}"
                // The listener is set again on each bind, so a recycled view reports the episode
                // it now shows; header views never get one.
                tv.setOnClickListener { onClick(ep) }
            }
        }
    }
}
