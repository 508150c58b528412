/*
 * Builds the home screen: a single spotlight banner that cycles through CMS slides, and two
 * horizontal poster shelves of randomly picked movies and series. The CMS store's content flow
 * feeds a rotation job that rewrites the banner views and stores the shown slide's link in
 * currentLink. The banner click listener reads currentLink. A separate coroutine asks the store to
 * refresh from remote. Repository results fill the shelves, and tapping a poster opens the
 * matching detail activity. onDestroyView cancels the rotation job.
 */
package com.talrenor.presentation.ui.home

import android.content.Intent
import android.net.Uri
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrenor.R
import com.talrenor.data.local.cms.CmsSlide
import com.talrenor.data.local.cms.CmsStore
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.presentation.ui.series.SeriesDetailActivity
import com.talrenor.presentation.ui.vod.MovieDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Ana Sayfa (Home) Fragment - spotlight + 2 portre raf.
 */
@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Hilt injects these fields before onViewCreated runs, so they are set by the time any
     * coroutine below reads them.
     */
    @Inject lateinit var repository: ContentRepository
    @Inject lateinit var cms: CmsStore

    /**
     * Holds the running slide loop so that each new CMS emission, and onDestroyView, can cancel
     * it. Only one loop then writes the banner views.
     */
    private var rotateJob: Job? = null
    /**
     * The link of the slide currently on screen, written by the rotation loop. An empty or blank
     * value makes a banner tap do nothing.
     */
    private var currentLink: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvMovies = view.findViewById<RecyclerView>(R.id.rv_movies)
        val rvSeries = view.findViewById<RecyclerView>(R.id.rv_series)
        val progress = view.findViewById<ProgressBar>(R.id.progress)

        // Tek banner (spotlight) alanı
        val slideTitle = view.findViewById<TextView>(R.id.home_slide_title)
        val slideText = view.findViewById<TextView>(R.id.home_slide_text)
        val slideImage = view.findViewById<ImageView>(R.id.home_slide_image)
        val slider = view.findViewById<View>(R.id.home_slider)

        // The link is trimmed first. Any exception from startActivity, such as no app handling the
        // URI, shows a toast instead of crashing.
        slider.setOnClickListener {
            val url = currentLink.trim()
            if (url.isNotEmpty()) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), "Link açılamadı", Toast.LENGTH_SHORT).show()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The rotation job is launched in lifecycleScope rather than as a child of this
            // collector. A new emission therefore does not stop it by itself, which is why
            // rotateJob is cancelled explicitly before a new loop starts.
            cms.content.collectLatest { c ->
                val slides = if (c.homeSlides.isNotEmpty()) c.homeSlides else c.loginSlides
                // Home slides win, then login slides, then one built-in slide. The list is never
                // empty, so idx % list.size below never divides by zero.
                val list = if (slides.isNotEmpty()) {
                    slides
                } else {
                    listOf(
                        CmsSlide(
                            title = "IPTV Türkiye",
                            text = "%100 Türk malı · Ücretsiz · Reklamsız"
                        )
                    )
                }

                // Slaytları 4,5 saniyede bir döndür.
                rotateJob?.cancel()
                rotateJob = viewLifecycleOwner.lifecycleScope.launch {
                    var idx = 0
                    while (isActive) {
                        // With 3 slides, idx 0, 1, 2, 3 shows slides 0, 1, 2, 0, each held for
                        // 4500 ms.
                        val s = list[idx % list.size]
                        // A blank CMS title falls back to the fixed app title.
                        slideTitle.text = s.title.takeIf { it.isNotBlank() } ?: "IPTV Türkiye"
                        slideText.text = s.text
                        currentLink = s.link
                        if (!s.image.isNullOrBlank()) {
                            slideImage.visibility = View.VISIBLE
                            try {
                                Glide.with(slideImage).load(s.image).centerCrop().into(slideImage)
                            } catch (_: Exception) {
                                slideImage.setImageDrawable(null)
                            }
                        } else {
                            // Clearing removes the previous slide's image and any pending load, so
                            // an image-less slide does not keep the last picture.
                            Glide.with(slideImage).clear(slideImage)
                        }
                        idx++
                        delay(4500)
                    }
                }
            }
        }
        // Refresh failures are swallowed, so the banner keeps whatever the store already emits. If
        // the store emits new content, the collector above restarts rotation from the first slide.
        viewLifecycleOwner.lifecycleScope.launch { try { cms.refreshFromRemote() } catch (_: Exception) {} }

        // Yatay kaydırmalı raflar.
        rvMovies.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvSeries.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // Animasyon/jank azaltma.
        rvMovies.itemAnimator = null
        rvSeries.itemAnimator = null
        // Marks each shelf's own size as independent of its adapter contents.
        rvMovies.setHasFixedSize(true)
        rvSeries.setHasFixedSize(true)

        // Stays visible until both shelves have adapters, even when they end up empty.
        progress.visibility = View.VISIBLE

        viewLifecycleOwner.lifecycleScope.launch {
            // Her raf için en fazla 12 rastgele içerik.
            val movies = repository.getMovieSections()
                .getOrNull()
                ?.flatMap { it.items }
                ?.shuffled()
                ?.take(12)
                .orEmpty()
            // The two loads run one after another. A failed Result becomes an empty shelf rather
            // than an error. For example, sections holding 5 and 20 items flatten to 25, and 12
            // random ones are kept; with 8 in total, all 8 are kept in random order.
            val series = repository.getSeriesSections()
                .getOrNull()
                ?.flatMap { it.items }
                ?.shuffled()
                ?.take(12)
                .orEmpty()

            // Basit adapter
            rvMovies.adapter = SimpleAdapter(movies.map { it.title to it.posterUrl }) { pos ->
                val m = movies[pos]
                val i = Intent(requireContext(), MovieDetailActivity::class.java)
                i.putExtra(MovieDetailActivity.EXTRA_MOVIE_ID, m.id)
                i.putExtra(MovieDetailActivity.EXTRA_STREAM_URL, m.streamUrl)
                i.putExtra(MovieDetailActivity.EXTRA_TITLE, m.title)
                i.putExtra(MovieDetailActivity.EXTRA_POSTER, m.posterUrl)
                i.putExtra(MovieDetailActivity.EXTRA_PLOT, m.plot)
                i.putExtra(MovieDetailActivity.EXTRA_YEAR, m.year)
                i.putExtra(MovieDetailActivity.EXTRA_RATING, m.rating)
                startActivity(i)
            }

            // Series pass only id, title, poster and plot. Unlike movies, they carry no stream
            // URL, year or rating.
            rvSeries.adapter = SimpleAdapter(series.map { it.title to it.posterUrl }) { pos ->
                val s = series[pos]
                val i = Intent(requireContext(), SeriesDetailActivity::class.java)
                i.putExtra(SeriesDetailActivity.EXTRA_SERIES_ID, s.id)
                i.putExtra(SeriesDetailActivity.EXTRA_TITLE, s.title)
                i.putExtra(SeriesDetailActivity.EXTRA_POSTER, s.posterUrl)
                i.putExtra(SeriesDetailActivity.EXTRA_PLOT, s.plot)
                startActivity(i)
            }

            progress.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Stops the banner loop before the view goes away, so it no longer touches the destroyed
        // views.
        rotateJob?.cancel()
        super.onDestroyView()
    }

    /**
     * Binds a fixed list of title and poster-URL pairs. It reports taps by position only, so
     * callers map the position back to their own list.
     */
    private class SimpleAdapter(
        private val items: List<Pair<String, String?>>,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<SimpleAdapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_poster_card, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        override fun onViewRecycled(holder: VH) {
            // Cancels any in-flight poster load when the holder is recycled, so a late result
            // cannot land on a reused card.
            holder.clear()
        }

        override fun getItemCount(): Int = items.size

        /**
         * Declared inner so the click listener can call the adapter's onClick.
         */
        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iv: ImageView = itemView.findViewById(R.id.iv_poster)
            private val tv: TextView = itemView.findViewById(R.id.tv_title)

            init {
                itemView.setOnClickListener {
                    val pos = bindingAdapterPosition
                    // bindingAdapterPosition is NO_POSITION while the holder is not bound to an
                    // item. Skipping that case keeps onClick from indexing with -1.
                    if (pos != RecyclerView.NO_POSITION) onClick(pos)
                }
            }

            fun bind(item: Pair<String, String?>) {
                val (title, url) = item
                tv.text = title
                if (!url.isNullOrBlank()) {
                    Glide.with(iv).load(url).centerCrop().into(iv)
                } else {
                    // Clears the image and any pending load so a reused holder does not show the
                    // previous poster.
                    Glide.with(iv).clear(iv)
                }
            }

            fun clear() {
                try {
                    // Exceptions from Glide are ignored here, so recycling a holder never fails.
                    Glide.with(iv).clear(iv)
                } catch (_: Exception) {
                }
            }
        }
    }
}
