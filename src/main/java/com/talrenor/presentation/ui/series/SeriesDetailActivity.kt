/*
 * Fills title, plot and poster from intent extras, then loads the series' seasons in a
 * lifecycle-bound coroutine. The seasons are flattened into rows for EpisodeAdapter, and choosing
 * an episode opens PlayerActivity. A failed load or an empty result shows a status message and no
 * list.
 */
package com.talrenor.presentation.ui.series

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrenor.R
import com.talrenor.domain.model.Episode
import com.talrenor.domain.model.Season
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.presentation.ui.player.PlayerActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Dizi detay: poster + bilgi üstte, altta tüm bölümler (sezon başlıkları + bölümler).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SeriesDetailActivity : Hilt_SeriesDetailActivity() {

    @Inject lateinit var repository: ContentRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)

        // A missing id becomes an empty string, which is still passed to getSeasons.
        val seriesId = intent.getStringExtra(EXTRA_SERIES_ID) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val poster = intent.getStringExtra(EXTRA_POSTER)
        val plot = intent.getStringExtra(EXTRA_PLOT)

        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_plot).text = plot.orEmpty()
        // A null or blank poster skips the Glide load, so the ImageView keeps whatever the layout
        // gives it.
        if (!poster.isNullOrBlank()) {
            Glide.with(this).load(poster).fitCenter()
                .into(findViewById<ImageView>(R.id.iv_poster))
        }

        val list = findViewById<RecyclerView>(R.id.rv_episodes)
        list.layoutManager = LinearLayoutManager(this)
        val progress = findViewById<ProgressBar>(R.id.progress)
        val status = findViewById<TextView>(R.id.tv_status)

        lifecycleScope.launch {
            val r = repository.getSeasons(seriesId)
            // The progress bar is hidden before the result is checked, so it goes away on both
            // success and failure.
            progress.visibility = View.GONE
            val seasons = r.getOrNull()
            // A null from getOrNull means the Result failed, and its exception message is shown.
            if (seasons == null) {
                status.text = "Bölümler yüklenemedi: ${r.exceptionOrNull()?.message}"
                status.visibility = View.VISIBLE
                return@launch
            }
            if (seasons.isEmpty()) {
                status.text = "Bölüm bulunamadı"
                status.visibility = View.VISIBLE
                return@launch
            }
            val rows = flatten(seasons)
            list.adapter = EpisodeAdapter(rows) { ep -> play(ep, title) }
            // post waits until the list has laid out its children; index 1 is the row after the
            // first season header.
            list.post { list.getChildAt(1)?.requestFocus() } // başlık atla, ilk bölüm
        }
    }

    private fun play(ep: Episode, seriesTitle: String) {
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra(PlayerActivity.EXTRA_STREAM_URL, ep.streamUrl)
            // The player title joins the series and episode titles, e.g. "Show - Pilot".
            putExtra(PlayerActivity.EXTRA_TITLE, "$seriesTitle - ${ep.title}")
        })
    }

    /**
     * Each season adds one header followed by its episodes in order, e.g. seasons of 2 and 3
     * episodes give 7 rows.
     */
    private fun flatten(seasons: List<Season>): List<EpisodeRow> {
        val rows = ArrayList<EpisodeRow>()
        for (s in seasons) {
            rows.add(EpisodeRow.Header("${s.seasonNumber}. Sezon (${s.episodes.size} bölüm)"))
            for (e in s.episodes) rows.add(EpisodeRow.Item(e))
        }
        return rows
    }

    companion object {
        /**
         * These keys must be used by whoever starts this activity; only EXTRA_SERIES_ID affects
         * which episodes load.
         */
        const val EXTRA_SERIES_ID = "SERIES_ID"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_POSTER = "POSTER"
        const val EXTRA_PLOT = "PLOT"
    }
}
