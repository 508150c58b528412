/*
 * Plays a stream URL passed in the launching intent with a media3 ExoPlayer, trying a list of URL
 * variants in turn until one plays. buildCandidates derives the variants from the URL's path and
 * extension, and playCandidate picks a media source type by extension; a player error or a failure
 * while setting the source advances candidateIndex and tries the next variant. For live playback
 * the activity loads channel sections from the repository into a side panel of two lists,
 * categories and their channels. Remote keys open that panel, zap through every channel, or pick a
 * channel, which rebuilds the candidates and restarts playback. A title bar appears briefly on
 * each switch, and playback is paused in onStop and resumed in onStart.
 */
package com.talrenor.presentation.ui.player

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrenor.R
import com.talrenor.domain.model.Channel
import com.talrenor.domain.model.Section
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.util.Constants
import dagger.hilt.android.AndroidEntryPoint
import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.NextRenderersFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates the base class and fills repository during super.onCreate, before any code here
 * reads it.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PlayerActivity : Hilt_PlayerActivity() {

    companion object {
        /**
         * STREAM_URL is required; CHANNEL_ID, when present, also makes playback live unless
         * IS_LIVE is given explicitly.
         */
        const val EXTRA_STREAM_URL = "STREAM_URL"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_CHANNEL_ID = "CHANNEL_ID"
        const val EXTRA_IS_LIVE = "IS_LIVE"
        private const val TAG = "IptvPlayer"
    }

    /**
     * Read only by loadLiveChannels.
     */
    @Inject lateinit var repository: ContentRepository

    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    /**
     * Ordered, de-duplicated URL variants for the current stream; candidateIndex is the variant
     * being tried, and both are reset together whenever a new stream starts.
     */
    private var candidates: List<String> = emptyList()
    private var candidateIndex = 0
    /**
     * Set once in onCreate; it decides whether the controller is shown and whether the panel, zap
     * and OK-key handling apply.
     */
    private var isLive = false
    /**
     * Compared with Channel.id to mark the playing row, pick the starting category and find where
     * zapping starts; switchToChannel updates it.
     */
    private var currentChannelId: String? = null
    private var currentTitle: String = ""
    /**
     * Written in onStop and read in onStart, so it is false on the first onStart and playback then
     * starts only through playCandidate.
     */
    private var playOnStart = false

    // Channel panel
    private lateinit var channelPanel: View
    private lateinit var rvCategories: RecyclerView
    private lateinit var rvChannels: RecyclerView
    private lateinit var tvPanelCategory: TextView
    private lateinit var tvNowPlaying: TextView
    private var topBar: View? = null
    private var panelVisible = false
    /**
     * Filled once by loadLiveChannels; while sections stays empty, showPanel and the panel keys do
     * nothing.
     */
    private var sections: List<Section<Channel>> = emptyList()
    private var selectedCategoryIndex = 0
    /**
     * Every section's channels concatenated in section order, so zapping runs across category
     * boundaries.
     */
    private var flatChannels: List<Channel> = emptyList()
    private val categoryAdapter = CategoryAdapter()
    private val channelAdapter = ChannelAdapter()
    /**
     * Bound to the main looper so the hide runnable touches views on the UI thread; onDestroy
     * removes anything still pending.
     */
    private val hideHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by showNowPlaying to hide the title and top bar 3.5 s after they appear.
     */
    private val hideInfoRunnable = Runnable {
        try {
            tvNowPlaying.visibility = View.GONE
            topBar?.visibility = View.GONE
        } catch (_: Exception) {}
    }

    /**
     * Built once on first use and shared by the player's default source factory and by every
     * per-candidate factory, so all requests carry the same user agent, timeouts and redirect
     * handling, including redirects between http and https.
     */
    private val httpFactory by lazy {
        DefaultHttpDataSource.Factory()
            .setUserAgent(Constants.PLAYER_USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(15_000)
            .setReadTimeoutMs(30_000)
            .setKeepPostFor302Redirects(true)
    }

    /**
     * Order matters: views are looked up before setupPlayer attaches the player, isLive is read
     * before setupPlayer configures the controller, and candidates are built after the player
     * exists because playCandidate returns early without one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_player)

        playerView = findViewById(R.id.player_view)
        channelPanel = findViewById(R.id.channel_panel)
        rvCategories = findViewById(R.id.rv_categories)
        rvChannels = findViewById(R.id.rv_channels)
        tvPanelCategory = findViewById(R.id.tv_panel_category)
        tvNowPlaying = findViewById(R.id.tv_now_playing)
        topBar = findViewById(R.id.top_bar)

        val streamUrl = intent.getStringExtra(EXTRA_STREAM_URL).orEmpty()
        // With no URL the activity finishes before the player is created, so later lifecycle calls
        // find player null.
        if (streamUrl.isBlank()) {
            Toast.makeText(this, "Yayın adresi yok", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        currentTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        currentChannelId = intent.getStringExtra(EXTRA_CHANNEL_ID)
        // When IS_LIVE is absent, playback counts as live exactly when a channel id was passed.
        isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, currentChannelId != null)

        setupPlayer()
        setupPanel()
        candidates = buildCandidates(streamUrl)
        candidateIndex = 0
        playCandidate()
        showNowPlaying(currentTitle)
        // The channel list is fetched only for live playback; for other content the panel never
        // gets data.
        if (isLive) loadLiveChannels()

        // Back first closes an open panel; otherwise it releases the player and then finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (panelVisible) {
                    hidePanel()
                } else {
                    releasePlayer()
                    finish()
                }
            }
        })
    }

    private fun setupPlayer() {
        // Buffers at least 15 s and at most 10 minutes, starts playback once 2.5 s is buffered and
        // resumes after a rebuffer at 5 s; time thresholds take priority over byte limits.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 10 * 60_000, 2_500, 5_000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // Extension renderers are switched on, and decoder fallback lets the player try another
        // decoder when the first one fails to initialise.
        val renderersFactory: RenderersFactory = NextRenderersFactory(this)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        val audioAttrs = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        val exo = ExoPlayer.Builder(this, renderersFactory)
            .setMediaSourceFactory(DefaultMediaSourceFactory(httpFactory))
            .setLoadControl(loadControl)
            .setAudioAttributes(audioAttrs, /* handleAudioFocus= */ true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        player = exo
        playerView.player = exo
        // Live streams use no control bar
        playerView.useController = !isLive
        playerView.controllerShowTimeoutMs = 3500
        playerView.controllerAutoShow = !isLive
        if (isLive) playerView.hideController()
        // Volume is forced to full here, again on READY, on starting to play and in playCandidate.
        exo.volume = 1.0f

        exo.addListener(object : Player.Listener {
            // Each asynchronous load or decode failure moves to the next variant; after the last
            // one the error code name is shown, and the index is not reset, so later errors only
            // show the toast.
            override fun onPlayerError(error: PlaybackException) {
                Log.e(TAG, "Player error: ${error.errorCodeName} ${error.message}", error)
                if (candidateIndex + 1 < candidates.size) {
                    candidateIndex++; playCandidate()
                } else {
                    Toast.makeText(this@PlayerActivity,
                        "Yayın açılamadı (${error.errorCodeName})", Toast.LENGTH_LONG).show()
                }
            }
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) exo.volume = 1.0f
            }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) exo.volume = 1.0f
            }
        })
    }

    /**
     * Example: ".../live/u/p/123.ts" gives the raw URL, ".../123.m3u8" and ".../123";
     * ".../5.mkv?x=1" under /movie/ gives the raw URL, 5.mp4?x=1, 5.ts?x=1, 5.avi?x=1 and
     * 5.m3u8?x=1, since the set drops repeats.
     */
    private fun buildCandidates(rawUrl: String): List<String> {
        if (rawUrl.isBlank()) return emptyList()
        // Insertion order is kept and duplicates are dropped, so the raw URL is always tried
        // first.
        val out = LinkedHashSet<String>()
        out.add(rawUrl)
        val qIdx = rawUrl.indexOf('?')
        val noQuery = if (qIdx >= 0) rawUrl.substring(0, qIdx) else rawUrl
        // The query string, with its leading '?', is re-appended to every variant, which only
        // alters the path.
        val query = rawUrl.substringAfter('?', "").let { if (it.isEmpty()) "" else "?$it" }
        val lower = noQuery.lowercase()
        // Only paths containing /movie/ or /series/ get the full extension list.
        val isVod = lower.contains("/movie/") || lower.contains("/series/")
        // Strips one known extension at the end of the path, ignoring case; a path without one is
        // unchanged.
        val noExt = noQuery.replace(Regex("\\.(mp4|mkv|avi|ts|m3u8|mpg|flv)$", RegexOption.IGNORE_CASE), "")

        if (isVod) {
            // Movies/series: try several extensions (m3u8 last)
            for (ext in listOf("mp4", "mkv", "ts", "avi", "m3u8")) out.add("$noExt.$ext$query")
        }
        when {
            // dropLast(5) removes ".m3u8", so this adds the .ts form and then the bare path.
            lower.endsWith(".m3u8") -> {
                out.add(noQuery.dropLast(5) + ".ts" + query)
                out.add(noExt + query)
            }
            lower.endsWith(".ts") -> {
                out.add(noExt + ".m3u8" + query)
                out.add(noExt + query)
            }
            // The extension it already has comes out as a duplicate and is skipped by the set.
            lower.endsWith(".mp4") || lower.endsWith(".mkv") || lower.endsWith(".avi") -> {
                out.add(noExt + ".mp4" + query)
                out.add(noExt + ".mkv" + query)
                out.add(noExt + ".ts" + query)
                out.add(noExt + ".m3u8" + query)
            }
            else -> {
                // A path without a recognised ending gets .m3u8, .ts and .mp4 appended in that
                // order, e.g. ".../7" gives ".../7.m3u8".
                out.add(noQuery + ".m3u8" + query)
                out.add(noQuery + ".ts" + query)
                out.add(noQuery + ".mp4" + query)
            }
        }
        return out.toList()
    }

    /**
     * Plays candidates[candidateIndex] from its start; it does nothing without a player or with an
     * index out of range, e.g. when the candidate list is empty.
     */
    private fun playCandidate() {
        val exo = player ?: return
        if (candidateIndex !in candidates.indices) return
        val url = candidates[candidateIndex]
        Log.d(TAG, "Playing candidate $candidateIndex: $url")
        try {
            val item = MediaItem.fromUri(url)
            val noQ = url.substringBefore('?').lowercase()
            // The source type follows the path's extension with the query removed; unknown endings
            // go to the default factory, which infers the type from the URI.
            val source = when {
                noQ.endsWith(".m3u8") ->
                    HlsMediaSource.Factory(httpFactory).createMediaSource(item)
                noQ.endsWith(".mp4") || noQ.endsWith(".mkv") || noQ.endsWith(".avi")
                        || noQ.endsWith(".ts") || noQ.endsWith(".mpg") || noQ.endsWith(".flv") ->
                    ProgressiveMediaSource.Factory(httpFactory).createMediaSource(item)
                else ->
                    DefaultMediaSourceFactory(httpFactory).createMediaSource(item)
            }
            exo.setMediaSource(source, /* resetPosition= */ true)
            exo.prepare()
            exo.playWhenReady = true
            exo.volume = 1.0f
        } catch (e: Exception) {
            Log.e(TAG, "playCandidate failed", e)
            if (candidateIndex + 1 < candidates.size) {
                candidateIndex++; playCandidate()
            } else {
                Toast.makeText(this, "Oynatma hatası", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ================= Channel panel =================

    private fun setupPanel() {
        rvCategories.layoutManager = LinearLayoutManager(this)
        rvChannels.layoutManager = LinearLayoutManager(this)
        rvCategories.itemAnimator = null
        rvChannels.itemAnimator = null
        rvCategories.adapter = categoryAdapter
        rvChannels.adapter = channelAdapter

        // Right from the categories moves focus to the channels
        rvCategories.nextFocusRightId = R.id.rv_channels
        rvChannels.nextFocusLeftId = R.id.rv_categories

        // A click highlights the category, swaps in its channels, then posts the focus move so it
        // runs after the new rows are laid out; if row 0 has no view holder yet, the list itself
        // takes focus.
        categoryAdapter.onClick = { idx ->
            selectedCategoryIndex = idx
            categoryAdapter.selectedIndex = idx
            categoryAdapter.notifyDataSetChanged()
            showChannelsForCategory(idx)
            // Move focus to the channel list
            rvChannels.post {
                if (channelAdapter.itemCount > 0) {
                    rvChannels.scrollToPosition(0)
                    rvChannels.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                        ?: rvChannels.requestFocus()
                }
            }
        }
        channelAdapter.onClick = { ch -> switchToChannel(ch) }
    }

    /**
     * The repository call runs on the IO dispatcher and its result is applied on the main thread;
     * a failure result or an exception leaves sections empty, so the panel stays unavailable.
     */
    private fun loadLiveChannels() {
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { repository.getLiveSections() }
                result.onSuccess { secs ->
                    sections = secs
                    flatChannels = secs.flatMap { it.items }
                    if (secs.isNotEmpty()) {
                        categoryAdapter.submit(secs.map { it.category.name })
                        // Opens on the first section that holds the playing channel; -1 (not
                        // found) becomes section 0.
                        val startCat = secs.indexOfFirst {
                            it.items.any { ch -> ch.id == currentChannelId }
                        }.coerceAtLeast(0)
                        selectedCategoryIndex = startCat
                        categoryAdapter.selectedIndex = startCat
                        categoryAdapter.notifyDataSetChanged()
                        showChannelsForCategory(startCat)
                    }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Out-of-range indices, including any index while sections is empty, are ignored.
     */
    private fun showChannelsForCategory(index: Int) {
        if (index !in sections.indices) return
        val sec = sections[index]
        tvPanelCategory.text = sec.category.name
        channelAdapter.submit(sec.items, currentChannelId)
    }

    private fun switchToChannel(channel: Channel) {
        // Choosing the channel already playing only closes the panel.
        if (channel.id == currentChannelId) { hidePanel(); return }
        currentChannelId = channel.id
        currentTitle = channel.name
        candidates = buildCandidates(channel.streamUrl)
        candidateIndex = 0
        playCandidate()
        showNowPlaying(channel.name)
        channelAdapter.currentId = channel.id
        channelAdapter.notifyDataSetChanged()
        hidePanel()
    }

    /**
     * Steps through flatChannels with wrap-around from the current channel, or from index 0 when
     * it is not in the list.
     */
    private fun zapChannel(delta: Int) {
        if (flatChannels.isEmpty()) return
        val pos = flatChannels.indexOfFirst { it.id == currentChannelId }.coerceAtLeast(0)
        // Double modulo keeps negative steps in range: with 5 channels, pos 0 and delta -1 give
        // ((-1 % 5) + 5) % 5 = 4.
        val next = ((pos + delta) % flatChannels.size + flatChannels.size) % flatChannels.size
        switchToChannel(flatChannels[next])
    }

    /**
     * A blank title hides the bar at once; otherwise the title is shown and the 3.5 s hide timer
     * restarts, so quick successive switches keep it visible.
     */
    private fun showNowPlaying(title: String?) {
        try {
            if (title.isNullOrBlank()) {
                // No title: hide the bar
                tvNowPlaying.visibility = View.GONE
                topBar?.visibility = View.GONE
                return
            }
            tvNowPlaying.text = title
            tvNowPlaying.visibility = View.VISIBLE
            topBar?.visibility = View.VISIBLE
            hideHandler.removeCallbacks(hideInfoRunnable)
            hideHandler.postDelayed(hideInfoRunnable, 3500L)
        } catch (_: Exception) {}
    }

    /**
     * Does nothing until channels have loaded; while open, the controller is disabled so OK
     * presses reach the list rows.
     */
    private fun showPanel() {
        if (sections.isEmpty()) return
        panelVisible = true
        channelPanel.visibility = View.VISIBLE
        playerView.useController = false
        playerView.hideController()
        val idx = selectedCategoryIndex.coerceAtLeast(0)
        showChannelsForCategory(idx)
        // Posted so the scroll and highlight run after the lists have laid out their current data.
        rvCategories.post {
            rvCategories.scrollToPosition(idx)
            categoryAdapter.selectedIndex = idx
            categoryAdapter.notifyDataSetChanged()
        }
        rvChannels.post {
            // Focuses the playing channel if it is in the shown category, otherwise row 0; an
            // empty category leaves focus on its category row.
            val pos = channelAdapter.items.indexOfFirst { it.id == currentChannelId }.coerceAtLeast(0)
            if (channelAdapter.itemCount > 0) {
                rvChannels.scrollToPosition(pos)
                rvChannels.findViewHolderForAdapterPosition(pos)
                    ?.itemView?.requestFocus() ?: rvChannels.requestFocus()
            } else {
                rvCategories.findViewHolderForAdapterPosition(idx)
                    ?.itemView?.requestFocus() ?: rvCategories.requestFocus()
            }
        }
    }

    /**
     * Restores the controller rule from setupPlayer and returns focus to the player view.
     */
    private fun hidePanel() {
        panelVisible = false
        channelPanel.visibility = View.GONE
        playerView.useController = !isLive
        if (isLive) playerView.hideController()
        playerView.requestFocus()
    }

    /**
     * For live playback, OK with the panel closed is consumed here before the focused view sees
     * it, opening the panel when there are sections; with the panel open it passes through to the
     * focused row's key listener.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isLive && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    if (panelVisible) return super.dispatchKeyEvent(event)
                    if (sections.isNotEmpty()) { showPanel(); return true }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Receives keys the focused view did not consume; keys not matched here fall through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        try {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (panelVisible) { hidePanel(); return true }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isLive && sections.isNotEmpty() && !panelVisible) { showPanel(); return true }
            }
            // Channel up steps forward through flatChannels and channel down steps back, closing
            // the panel first if it is open.
            KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (isLive) {
                    if (panelVisible) hidePanel()
                    zapChannel(+1); return true
                }
            }
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (isLive) {
                    if (panelVisible) hidePanel()
                    zapChannel(-1); return true
                }
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (isLive) {
                    // Returning false with the panel open leaves OK to the focused row.
                    if (panelVisible) return false
                    if (sections.isNotEmpty()) { showPanel(); return true }
                    // Live: OK shows no control bar, only the picture
                    return true
                }
                // For non-live content OK brings up the playback controls.
                playerView.showController(); return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                // One toggle serves all three media keys, so PLAY on a playing stream pauses it.
                player?.let { if (it.isPlaying) it.pause() else it.play() }
                return true
            }
        }
        } catch (_: Exception) {}
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Nulling the field after release makes playCandidate, the key handlers and a second release
     * call do nothing.
     */
    private fun releasePlayer() {
        try { player?.release() } catch (_: Exception) {}
        player = null
    }

    override fun onStart() {
        super.onStart()
        // Plays on what onStop paused; a live stream has no controls to restart it.
        if (playOnStart) try { player?.play() } catch (_: Exception) {}
    }

    override fun onStop() {
        super.onStop()
        // Records whether playback was wanted before pausing, so content the user paused stays
        // paused after returning.
        playOnStart = player?.playWhenReady == true
        try { player?.pause() } catch (_: Exception) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        hideHandler.removeCallbacksAndMessages(null)
        releasePlayer()
    }

    // ==================== Adapters ====================

    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.VH>() {
        /**
         * Holds the category names; selectedIndex marks the highlighted row, and onClick receives
         * the adapter position.
         */
        private var items: List<String> = emptyList()
        var onClick: ((Int) -> Unit)? = null
        var selectedIndex = 0

        fun submit(list: List<String>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_row, parent, false)
            v.isFocusable = true
            v.isClickable = true
            // The row layout's root must be a TextView for this cast.
            return VH(v as TextView)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(items[position], position == selectedIndex)
        }

        inner class VH(private val tv: TextView) : RecyclerView.ViewHolder(tv) {
            init {
                tv.setOnClickListener {
                    // NO_POSITION occurs while a row is being rebound or removed; such clicks are
                    // ignored.
                    val pos = bindingAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) onClick?.invoke(pos)
                }
                // OK on a row acts like a click and consumes the key, so it does not reach the
                // activity.
                tv.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        val pos = bindingAdapterPosition
                        if (pos != RecyclerView.NO_POSITION) onClick?.invoke(pos)
                        true
                    } else false
                }
            }
            fun bind(name: String, selected: Boolean) {
                tv.text = name
                // Unselected = white text, selected = highlight colour
                tv.isSelected = selected
                tv.setTextColor(if (selected) 0xFFFFEBEE.toInt() else Color.WHITE)
            }
        }
    }

    private inner class ChannelAdapter : RecyclerView.Adapter<ChannelAdapter.VH>() {
        /**
         * Readable by showPanel to find the playing channel's row; replaced only through submit.
         */
        var items: List<Channel> = emptyList()
            private set
        var currentId: String? = null
        var onClick: ((Channel) -> Unit)? = null

        /**
         * Replaces the rows and the playing id together, then rebinds everything.
         */
        fun submit(list: List<Channel>, playingId: String?) {
            items = list
            currentId = playingId
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_channel_row, parent, false)
            v.isFocusable = true
            v.isClickable = true
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(items[position], position)
        }

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvNum: TextView = itemView.findViewById(R.id.tv_channel_number)
            private val ivLogo: ImageView = itemView.findViewById(R.id.iv_logo)
            private val tvName: TextView = itemView.findViewById(R.id.tv_channel_name)
            private val tvPlaying: TextView = itemView.findViewById(R.id.tv_playing)

            init {
                itemView.setOnClickListener {
                    val pos = bindingAdapterPosition
                    // The clicked channel is read from the current list at bind time, so it
                    // matches what the row shows.
                    if (pos != RecyclerView.NO_POSITION) onClick?.invoke(items[pos])
                }
                itemView.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        val pos = bindingAdapterPosition
                        if (pos != RecyclerView.NO_POSITION) onClick?.invoke(items[pos])
                        true
                    } else false
                }
            }

            fun bind(ch: Channel, position: Int) {
                // The number is the 1-based position within the shown category, not a global
                // channel number.
                tvNum.text = (position + 1).toString()
                tvName.text = ch.name
                tvNum.setTextColor(0xFFB0B0B0.toInt())
                tvName.setTextColor(Color.WHITE)
                tvPlaying.setTextColor(0xFFE30A17.toInt())
                // Only the row whose channel id equals currentId shows the playing marker and the
                // selected state.
                tvPlaying.visibility = if (ch.id == currentId) View.VISIBLE else View.GONE
                // The selected state is left to View.isSelected
                itemView.isSelected = (ch.id == currentId)

                // Logo: left empty with no URL or on failure
                try {
                    if (ch.logoUrl.isNullOrBlank()) {
                        // Clearing the image and any pending load keeps a recycled row from
                        // showing the previous channel's logo.
                        Glide.with(ivLogo).clear(ivLogo)
                    } else {
                        Glide.with(ivLogo)
                            .load(ch.logoUrl)
                            .fitCenter()
                            .into(ivLogo)
                    }
                } catch (_: Exception) {
                    ivLogo.setImageDrawable(null)
                }
            }
        }
    }
}
