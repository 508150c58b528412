/*
 * Searches live channels, movies and series for a typed phrase, shows the matches in a five-column
 * poster grid and opens the player or a detail screen when one is clicked. onViewCreated sets up
 * the shared browser layout and posts the search dialog at once. promptSearch stores a non-empty
 * trimmed query in lastQuery and passes it to runSearch. runSearch scans the three repository
 * section lists off the main thread and hands the matches to ResultAdapter.submit. The adapter's
 * click callback sends each Hit to open, which chooses the target screen from the hit's type
 * string.
 */
package com.talrenor.presentation.ui.search

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrenor.R
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.presentation.ui.player.PlayerActivity
import com.talrenor.presentation.ui.series.SeriesDetailActivity
import com.talrenor.presentation.ui.vod.MovieDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(Fragment::class)
class SearchFragment : Hilt_SearchFragment() {

    @Inject lateinit var repository: ContentRepository

    private lateinit var tvTitle: TextView
    private lateinit var rvGrid: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var tvEmpty: TextView

    private val adapter = ResultAdapter()
    /**
     * Prefilled into the dialog each time it opens, so a search can be refined. It changes only
     * when a non-empty query is confirmed.
     */
    private var lastQuery: String = ""

    /**
     * type holds "live", "movie" or "series"; open and the card label both branch on these exact
     * strings. streamUrl is always null for series hits.
     */
    data class Hit(
        val id: String,
        val title: String,
        val poster: String?,
        val type: String, // live, movie, series
        val streamUrl: String?
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content_browser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tv_section_title)
        rvGrid = view.findViewById(R.id.rv_grid)
        progress = view.findViewById(R.id.progress)
        tvEmpty = view.findViewById(R.id.tv_empty)

        // Hide category list (search uses grid only)
        view.findViewById<RecyclerView>(R.id.rv_categories).visibility = View.GONE

        tvTitle.text = "Ara"
        rvGrid.layoutManager = GridLayoutManager(requireContext(), 5)
        rvGrid.itemAnimator = null
        rvGrid.adapter = adapter

        // The adapter exists from construction, so the callback is attached before any results
        // arrive.
        adapter.onClick = { open(it) }

        progress.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = "Aramak için OK basın"

        // Making the placeholder focusable and clickable lets the OK key on it reopen the dialog
        // when the grid is empty.
        tvEmpty.isFocusable = true
        tvEmpty.isClickable = true
        tvEmpty.setOnClickListener { promptSearch() }
        tvEmpty.requestFocus()

        // Open the search box right away.
        view.post { promptSearch() }
    }

    /**
     * Any caller must wait until the view exists, because a confirmed search writes to the
     * lateinit views set in onViewCreated.
     */
    fun openSearch() {
        promptSearch()
    }

    private fun promptSearch() {
        val input = EditText(requireContext()).apply {
            hint = "Kanal, film veya dizi..."
            setText(lastQuery)
            setPadding(40, 28, 40, 28)
            setTextColor(Color.WHITE)
            setHintTextColor(0xFF888888.toInt())
            setSingleLine()
        }
        AlertDialog.Builder(requireContext())
            .setTitle("Ara")
            .setView(input)
            .setPositiveButton("Ara") { _, _ ->
                val q = input.text.toString().trim()
                // A blank or all-space entry only shows a toast. The dialog still closes, and
                // lastQuery and the grid stay as they were.
                if (q.isEmpty()) {
                    Toast.makeText(requireContext(), "Bir şey yazın", Toast.LENGTH_SHORT).show()
                } else {
                    lastQuery = q
                    runSearch(q)
                }
            }
            .setNegativeButton("İptal", null)
            .show()
    }

    private fun runSearch(query: String) {
        progress.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        tvTitle.text = "Ara: $query"

        // The scope is tied to the view's lifecycle, so the search is cancelled if the view is
        // destroyed and the UI updates below never touch dead views.
        viewLifecycleOwner.lifecycleScope.launch {
            val hits: List<Hit> = withContext(Dispatchers.IO) {
                // Both sides are lowercased, so the match is a case-insensitive substring test.
                // For example, "star" matches "Star Wars" and "Rockstar" but not "Stra".
                val q = query.lowercase()
                val out = mutableListOf<Hit>()

                // If a fetch fails, getOrNull yields null and that content kind is skipped without
                // any message while the others are still searched.
                repository.getLiveSections().getOrNull()?.forEach { sec ->
                    sec.items.forEach { ch ->
                        if (ch.name.lowercase().contains(q)) {
                            out += Hit(ch.id, ch.name, ch.logoUrl, "live", ch.streamUrl)
                        }
                    }
                }
                repository.getMovieSections().getOrNull()?.forEach { sec ->
                    sec.items.forEach { m ->
                        if (m.title.lowercase().contains(q)) {
                            out += Hit(m.id, m.title, m.posterUrl, "movie", m.streamUrl)
                        }
                    }
                }
                repository.getSeriesSections().getOrNull()?.forEach { sec ->
                    sec.items.forEach { s ->
                        if (s.title.lowercase().contains(q)) {
                            out += Hit(s.id, s.title, s.posterUrl, "series", null)
                        }
                    }
                }
                // Matches are added as live, then movies, then series, so the cap of 100 drops
                // later kinds first. With 120 live matches, no movies or series appear.
                out.take(100)
            }

            progress.visibility = View.GONE
            adapter.submit(hits)
            // With no results, focus goes back to the placeholder so OK can open a new search
            // right away.
            if (hits.isEmpty()) {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = "Sonuç yok"
                tvEmpty.requestFocus()
            } else {
                tvEmpty.visibility = View.GONE
                rvGrid.requestFocus()
            }
        }
    }

    private fun open(hit: Hit) {
        when (hit.type) {
            "live" -> {
                // A live hit without a URL is ignored, so the click does nothing.
                val url = hit.streamUrl ?: return
                startActivity(Intent(requireContext(), PlayerActivity::class.java).apply {
                    putExtra(PlayerActivity.EXTRA_STREAM_URL, url)
                    putExtra(PlayerActivity.EXTRA_TITLE, hit.title)
                    putExtra(PlayerActivity.EXTRA_CHANNEL_ID, hit.id)
                    putExtra(PlayerActivity.EXTRA_IS_LIVE, true)
                })
            }
            "movie" -> {
                startActivity(Intent(requireContext(), MovieDetailActivity::class.java).apply {
                    putExtra(MovieDetailActivity.EXTRA_MOVIE_ID, hit.id)
                    // A movie without a URL still opens its detail screen, with an empty string as
                    // the URL.
                    putExtra(MovieDetailActivity.EXTRA_STREAM_URL, hit.streamUrl ?: "")
                    putExtra(MovieDetailActivity.EXTRA_TITLE, hit.title)
                    putExtra(MovieDetailActivity.EXTRA_POSTER, hit.poster)
                })
            }
            "series" -> {
                startActivity(Intent(requireContext(), SeriesDetailActivity::class.java).apply {
                    putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, hit.id)
                    putExtra(SeriesDetailActivity.EXTRA_TITLE, hit.title)
                    putExtra(SeriesDetailActivity.EXTRA_POSTER, hit.poster)
                })
            }
        }
    }

    private class ResultAdapter : RecyclerView.Adapter<ResultAdapter.VH>() {
        private var items: List<Hit> = emptyList()
        var onClick: ((Hit) -> Unit)? = null

        /**
         * Replaces the whole list and redraws every card, with no diffing.
         */
        fun submit(list: List<Hit>) { items = list; notifyDataSetChanged() }
        override fun getItemCount(): Int = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_poster_card, parent, false)
            return VH(v)
        }
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iv: ImageView = itemView.findViewById(R.id.iv_poster)
            private val tv: TextView = itemView.findViewById(R.id.tv_title)
            // The position is read when the click happens and checked against NO_POSITION, so a
            // card that is being removed or rebound does not report a stale hit.
            init { itemView.setOnClickListener { val p = bindingAdapterPosition; if (p != RecyclerView.NO_POSITION) onClick?.invoke(items[p]) } }
            fun bind(h: Hit) {
                // Any type other than "live" or "movie" is labeled as a series.
                val tag = when (h.type) { "live" -> "TV"; "movie" -> "Film"; else -> "Dizi" }
                tv.text = "${h.title}\n($tag)"
                // A recycled card keeps its previous image and any pending load, so both are
                // cleared when this hit has no poster.
                if (!h.poster.isNullOrBlank()) Glide.with(iv).load(h.poster).centerCrop().into(iv) else Glide.with(iv).clear(iv)
            }
        }
    }
}
