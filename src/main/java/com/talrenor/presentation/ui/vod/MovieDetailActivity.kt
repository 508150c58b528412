/*
 * Fills a movie detail screen from its intent extras. When a movie id is given, it then fetches
 * fuller details on a lifecycle-bound coroutine and overwrites the plot and metadata text. Glide
 * loads the poster if there is one, and the focused play button sends the stream url and title to
 * the player.
 */
package com.talrenor.presentation.ui.vod

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.talrenor.R
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.presentation.ui.player.PlayerActivity
import com.talrenor.util.FocusHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class MovieDetailActivity : Hilt_MovieDetailActivity() {

    @Inject lateinit var repository: ContentRepository

    /**
     * Callers must build the launching intent with exactly these keys for the values to be read.
     */
    companion object {
        const val EXTRA_MOVIE_ID   = "MOVIE_ID"
        const val EXTRA_TITLE      = "TITLE"
        const val EXTRA_POSTER     = "POSTER"
        const val EXTRA_PLOT       = "PLOT"
        const val EXTRA_YEAR       = "YEAR"
        const val EXTRA_RATING     = "RATING"
        const val EXTRA_STREAM_URL = "STREAM_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_detail)

        // Title and url fall back to empty strings, so the play button still starts the player
        // when no url was passed.
        val title  = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val url    = intent.getStringExtra(EXTRA_STREAM_URL) ?: ""
        val poster = intent.getStringExtra(EXTRA_POSTER)
        val plot   = intent.getStringExtra(EXTRA_PLOT)
        val year   = intent.getStringExtra(EXTRA_YEAR)
        val rating = intent.getStringExtra(EXTRA_RATING)

        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_plot).text  = plot ?: "Açıklama bulunamadı"
        // Only non-null parts are joined, so year "2019" and rating "7.5" give "2019 • 7.5" and a
        // single value shows without a separator.
        findViewById<TextView>(R.id.tv_meta).text  = listOfNotNull(year, rating)
            .joinToString(" • ")

        // Fetch full movie info if movie ID provided
        val movieId = intent.getStringExtra(EXTRA_MOVIE_ID)
        if (movieId != null) {
            lifecycleScope.launch {
                val details = repository.getMovieDetails(movieId)
                // A null result keeps the text built from the extras. A fetched plot replaces the
                // old one only when it is non-null. The meta line is rebuilt with the extra year
                // as fallback and the rating shown with a star.
                details?.let { m ->
                    m.plot?.let { findViewById<TextView>(R.id.tv_plot).text = it }
                    findViewById<TextView>(R.id.tv_meta).text = listOfNotNull(
                        m.year ?: year, m.duration, m.genre, rating?.let { "★ $it" }
                    ).joinToString(" • ")
                }
            }
        }

        val ivPoster = findViewById<ImageView>(R.id.iv_poster)
        if (!poster.isNullOrBlank()) {
            Glide.with(this).load(poster).fitCenter().into(ivPoster)
        }

        val btnPlay = findViewById<Button>(R.id.btn_play)
        FocusHelper.setFocusable(btnPlay, 1.06f)
        btnPlay.requestFocus()

        btnPlay.setOnClickListener {
            startActivity(Intent(this, PlayerActivity::class.java).apply {
                putExtra(PlayerActivity.EXTRA_STREAM_URL, url)
                putExtra(PlayerActivity.EXTRA_TITLE, title)
            })
        }
    }
}
