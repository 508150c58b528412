/*
 * Shows every favorite (live channels, movies and series) in one five-column grid built on the
 * shared content browser layout. The view is set up in onViewCreated, and load() is then called
 * there and again on each onResume. load() awaits the repository's section calls, then fetches the
 * favorites and hands them to the inner adapter. The adapter reports taps and long presses back
 * through lambdas. A tap opens the activity that matches the item's content type. A long press
 * toggles the favorite and reloads the grid.
 */
package com.talrenor.presentation.ui.favorites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.talrenor.domain.repository.FavoriteItem
import com.talrenor.presentation.ui.player.PlayerActivity
import com.talrenor.presentation.ui.series.SeriesDetailActivity
import com.talrenor.presentation.ui.vod.MovieDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Tüm favorileri (live + movie + series) tek grid'de gösterir.
 *
 * Layout: fragment_content_browser — sol taraftaki kategori RV kullanılmaz,
 * rv_categories GONE yapılır.
 * Long-press: favorilerden çıkar.
 */
@AndroidEntryPoint(Fragment::class)
class FavoritesFragment : Hilt_FavoritesFragment() {

    /**
     * Injected by Hilt before onViewCreated runs, and shared by load() and the long-press handler.
     */
    @Inject lateinit var repository: ContentRepository

    /**
     * Bound in onViewCreated; load() touches progress and tvEmpty, so it must not run before that.
     */
    private lateinit var tvTitle: TextView
    private lateinit var rvGrid: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var tvEmpty: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_content_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle  = view.findViewById(R.id.tv_section_title)
        rvGrid   = view.findViewById(R.id.rv_grid)
        progress = view.findViewById(R.id.progress)
        tvEmpty  = view.findViewById(R.id.tv_empty)

        // Sol kategori rail'ini gizle — favoriler tek pano
        view.findViewById<RecyclerView>(R.id.rv_categories).visibility = View.GONE

        tvTitle.text = "★ Favoriler"
        rvGrid.layoutManager = GridLayoutManager(requireContext(), 5)
        // The adapter field is declared lower down, but it is a property initializer, so it
        // already exists when the fragment is constructed.
        rvGrid.adapter = adapter
        adapter.onClick = { item -> open(item) }
        // Every item in the grid comes from getFavoriteItems, so toggling it here drops it from
        // favorites. load() starts its own coroutine, so the toast shows before the reload has
        // finished.
        adapter.onLongPress = { item ->
            lifecycleScope.launch {
                repository.toggleFavorite(item.id, item.contentType)
                load()
                Toast.makeText(requireContext(), "Favorilerden çıkarıldı", Toast.LENGTH_SHORT).show()
            }
        }

        load()
    }

    override fun onResume() {
        super.onResume()
        // Fragment zaten view'a sahipse reload
        if (::rvGrid.isInitialized) load()
    }

    /**
     * The steps run one after another inside a single coroutine. The progress bar stays visible
     * until the favorites query returns, and only then is the list submitted.
     */
    private fun load() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Bölüm listeleri önce çekilir; sonuçları burada kullanılmaz
            repository.getLiveSections()
            repository.getMovieSections()
            repository.getSeriesSections()
            // Called only after the three section calls have finished.
            val items = repository.getFavoriteItems()
            progress.visibility = View.GONE
            adapter.submit(items)
            // An empty list still goes to the adapter first, which clears the grid before the hint
            // text appears.
            if (items.isEmpty()) {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = "Henüz favori yok\nİçerikte uzun basarak ekleyin"
            } else {
                tvEmpty.visibility = View.GONE
            }
        }
    }

    /**
     * Types other than "live", "movie" and "series" match no branch, so tapping them does nothing.
     */
    private fun open(item: FavoriteItem) {
        when (item.contentType) {
            "live" -> {
                // A live item without a stream URL cannot be played, so the tap is dropped.
                val url = item.streamUrl ?: return
                val i = Intent(requireContext(), PlayerActivity::class.java).apply {
                    putExtra(PlayerActivity.EXTRA_STREAM_URL, url)
                    putExtra(PlayerActivity.EXTRA_TITLE, item.title)
                    putExtra(PlayerActivity.EXTRA_CHANNEL_ID, item.id)
                    putExtra(PlayerActivity.EXTRA_IS_LIVE, true)
                }
                startActivity(i)
            }
            "movie" -> {
                val i = Intent(requireContext(), MovieDetailActivity::class.java).apply {
                    putExtra(MovieDetailActivity.EXTRA_MOVIE_ID, item.id)
                    // A movie may have no URL here; an empty string is passed instead of null.
                    putExtra(MovieDetailActivity.EXTRA_STREAM_URL, item.streamUrl ?: "")
                    putExtra(MovieDetailActivity.EXTRA_TITLE, item.title)
                    putExtra(MovieDetailActivity.EXTRA_POSTER, item.posterUrl)
                }
                startActivity(i)
            }
            "series" -> {
                val i = Intent(requireContext(), SeriesDetailActivity::class.java).apply {
                    putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, item.id)
                    putExtra(SeriesDetailActivity.EXTRA_TITLE, item.title)
                    putExtra(SeriesDetailActivity.EXTRA_POSTER, item.posterUrl)
                }
                startActivity(i)
            }
        }
    }

    private val adapter = FavAdapter()

    /**
     * Keeps only a reference to the latest list. submit swaps it and redraws every row, with no
     * diffing.
     */
    private inner class FavAdapter : RecyclerView.Adapter<FavAdapter.VH>() {
        private var items: List<FavoriteItem> = emptyList()
        var onClick: ((FavoriteItem) -> Unit)? = null
        var onLongPress: ((FavoriteItem) -> Unit)? = null

        fun submit(list: List<FavoriteItem>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_poster_card, parent, false)
            return VH(v)
        }
        override fun onBindViewHolder(holder: VH, pos: Int) = holder.bind(items[pos])
        override fun getItemCount(): Int = items.size

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iv: ImageView = itemView.findViewById(R.id.iv_poster)
            private val tv: TextView  = itemView.findViewById(R.id.tv_title)
            /**
             * Listeners are attached once per holder and look up the item by its current position
             * when clicked. They skip NO_POSITION, which can occur while an update is still
             * pending.
             */
            init {
                itemView.setOnClickListener {
                    val p = bindingAdapterPosition
                    if (p != RecyclerView.NO_POSITION) onClick?.invoke(items[p])
                }
                itemView.setOnLongClickListener {
                    val p = bindingAdapterPosition
                    if (p != RecyclerView.NO_POSITION) onLongPress?.invoke(items[p])
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    true
                }
            }
            fun bind(item: FavoriteItem) {
                // The badge is appended on a second line, e.g. title "News" with type "live" shows
                // "News\n(TV)"; an unknown type shows "()".
                val badge = when (item.contentType) {
                    "live"   -> "TV"
                    "movie"  -> "Film"
                    "series" -> "Dizi"
                    else     -> ""
                }
                tv.text = "${item.title}\n($badge)"
                // Recycled holders keep their old image, so a blank poster clears the view instead
                // of leaving the previous poster on screen.
                if (!item.posterUrl.isNullOrBlank()) {
                    Glide.with(itemView).load(item.posterUrl).centerCrop().into(iv)
                } else {
                    Glide.with(itemView).clear(iv)
                }
            }
        }
    }
}
