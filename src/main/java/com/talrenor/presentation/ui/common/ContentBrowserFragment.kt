/*
 * Shows content split into sections, with category names in a side list and the selected
 * category's items in a grid or list, and lets the user lock categories or items behind a PIN,
 * toggle favorites and filter by title. Data flows from the subclass's state flow into `sections`,
 * then through `selectCategory` (which may ask for the PIN) and `applyCategory` to `showGrid`,
 * which fills the grid adapter. Clicks on a grid item go through `openItem`, which applies the
 * same PIN check before handing the item to the subclass. The section list, the selected index,
 * the search text and the set of ids already unlocked are shared by every one of these paths.
 */
package com.talrenor.presentation.ui.common

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talrenor.R
import com.talrenor.domain.model.Section
import com.talrenor.domain.repository.ContentRepository
import com.talrenor.presentation.viewmodel.UiState
import com.talrenor.util.LockManager
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Sol panel kategoriler + sağ grid poster/kanal kartları.
 */
abstract class ContentBrowserFragment<T> : Fragment() {

    /**
     * Injected dependencies; they must be set before the view is created, because the state
     * collector and the adapters' callbacks read them.
     */
    @Inject lateinit var lockManager: LockManager
    @Inject lateinit var repository: ContentRepository

    private lateinit var tvTitle: TextView
    private lateinit var rvCategories: RecyclerView
    private lateinit var rvGrid: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var tvEmpty: TextView

    /**
     * Last successful data from `stateFlow`; replaced each time a Success arrives.
     */
    private var sections: List<Section<T>> = emptyList()
    /**
     * Index into `sections`; it may be out of range after new data arrives, which is why
     * `showGrid` clamps it.
     */
    private var selectedCat = 0
    /**
     * Search text from `openSearch`; blank means no filtering.
     */
    private var filterQuery: String = ""
    /**
     * Category and item ids whose PIN was entered while this fragment instance lives, so they open
     * again without a prompt; an id is removed from it when its lock is lifted.
     */
    private val unlocked = mutableSetOf<String>()

    private val catAdapter = CatAdapter()
    private val gridAdapter = GridAdapter()

    /**
     * The value "live" switches both the grid's layout manager and its row layout, and it is
     * passed to the repository when toggling a favorite.
     */
    protected abstract val contentType: String
    protected abstract val screenTitle: String
    protected abstract fun stateFlow(): StateFlow<UiState<List<Section<T>>>>
    /**
     * This id is the key for locks and favorites, and `lockManager` checks it just as it checks
     * category ids.
     */
    protected abstract fun itemId(item: T): String
    protected abstract fun itemTitle(item: T): String
    /**
     * A null or blank result leaves the card without an image.
     */
    protected abstract fun itemPoster(item: T): String?
    protected abstract fun onItemClicked(item: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content_browser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle = view.findViewById(R.id.tv_section_title)
        rvCategories = view.findViewById(R.id.rv_categories)
        rvGrid = view.findViewById(R.id.rv_grid)
        progress = view.findViewById(R.id.progress)
        tvEmpty = view.findViewById(R.id.tv_empty)

        tvTitle.text = screenTitle
        rvCategories.layoutManager = LinearLayoutManager(requireContext())
        // Live channels show as a one-column list; any other type shows as a five-column poster
        // grid.
        rvGrid.layoutManager = if (contentType == "live") LinearLayoutManager(requireContext())
        else GridLayoutManager(requireContext(), 5)

        rvCategories.setHasFixedSize(true); rvGrid.setHasFixedSize(true)
        // With no item animator, the full refreshes triggered by `notifyDataSetChanged` redraw at
        // once, without change animations.
        rvCategories.itemAnimator = null; rvGrid.itemAnimator = null
        rvCategories.adapter = catAdapter; rvGrid.adapter = gridAdapter

        // Category clicks go through the PIN check, while long presses open the lock menu for that
        // category.
        catAdapter.onSelect = { idx -> selectCategory(idx) }
        catAdapter.onLongPress = { idx ->
            sections.getOrNull(idx)?.let { showLockMenu(it.category.id, it.category.name) }
        }
        gridAdapter.onClick = { item -> openItem(item) }
        gridAdapter.onLongPress = { item -> showItemMenu(item) }

        // Collection is tied to the view's lifecycle, so it stops when the view is destroyed and
        // never touches stale view references.
        viewLifecycleOwner.lifecycleScope.launch {
            stateFlow().collect { st ->
                when (st) {
                    is UiState.Loading -> { progress.visibility = View.VISIBLE; tvEmpty.visibility = View.GONE }
                    is UiState.Error -> { progress.visibility = View.GONE; tvEmpty.visibility = View.VISIBLE; tvEmpty.text = st.message }
                    is UiState.Success -> {
                        progress.visibility = View.GONE
                        sections = st.data
                        // Every Success resets the selection to the first category and rebuilds
                        // the names, so the lock markers are evaluated again.
                        if (sections.isEmpty()) { tvEmpty.visibility = View.VISIBLE; tvEmpty.text = "İçerik yok" }
                        else { tvEmpty.visibility = View.GONE; selectedCat = 0; catAdapter.submit(sections.map { displayName(it) }); selectCategory(0) }
                    }
                }
            }
        }
    }

    private fun displayName(s: Section<T>): String {
        // Evaluated only when names are submitted, so `refreshCats` has to run after any lock
        // change for the marker to update.
        val lock = if (lockManager.isLocked(s.category.id)) " 🔒" else ""
        return s.category.name + lock
    }

    private fun selectCategory(idx: Int) {
        val sec = sections.getOrNull(idx) ?: return
        val id = sec.category.id
        // Asks for the PIN only once per id; after a correct entry the id is remembered in
        // `unlocked`.
        if (lockManager.isLocked(id) && !unlocked.contains(id)) {
            askPin { unlocked.add(id); applyCategory(idx) }
        } else applyCategory(idx)
    }

    private fun applyCategory(idx: Int) {
        // The index is stored before `showGrid` runs, since `showGrid` reads `selectedCat` and not
        // the argument.
        selectedCat = idx
        catAdapter.selected = idx
        catAdapter.notifyDataSetChanged()
        showGrid()
        rvGrid.requestFocus()
    }

    /** Tek nokta: öğe açma — kilitli öğeyi PIN'siz açma. */
    private fun openItem(item: T) {
        val id = itemId(item)
        if (lockManager.isLocked(id) && !unlocked.contains(id)) {
            askPin { unlocked.add(id); onItemClicked(item) }
        } else onItemClicked(item)
    }

    /** Grid: filterQuery varsa gösterilen listeyi filtreler. */
    private fun showGrid() {
        if (sections.isEmpty()) return
        // Keeps the index in range; for example, with 3 sections and `selectedCat` 5 the index
        // becomes 2.
        val idx = selectedCat.coerceIn(0, sections.lastIndex)
        // A locked category not opened with its PIN here keeps the grid as it was, e.g. the first
        // one after its PIN prompt was cancelled.
        sections[idx].category.id.let { if (lockManager.isLocked(it) && !unlocked.contains(it)) return }
        var items = sections[idx].items
        if (filterQuery.isNotBlank()) {
            // The match is a case-insensitive substring test, so a query of "mat" matches the
            // title "The Matrix".
            val q = filterQuery.lowercase()
            items = items.filter { itemTitle(it).lowercase().contains(q) }
        }
        gridAdapter.submit(items)
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        if (items.isEmpty()) tvEmpty.text = "Bu kategoride içerik yok"
    }

    /** Grid/kanal öğesine uzun basınca: kilit / favori menüsü. */
    private fun showItemMenu(item: T) {
        val id = itemId(item)
        AlertDialog.Builder(requireContext())
            .setTitle(itemTitle(item))
            .setItems(
                arrayOf(if (lockManager.isLocked(id)) "Kilidi kaldır" else "Kilitle", "Favori ekle/çıkar")
            ) { _, which ->
                when (which) {
                    0 -> showLockMenu(id, itemTitle(item))
                    // Runs the repository calls in a coroutine of the fragment's lifecycle, then
                    // reads the favorite state back after the toggle so the toast reports the
                    // result.
                    1 -> lifecycleScope.launch {
                        repository.toggleFavorite(id, contentType)
                        val now = repository.isFavorite(id)
                        Toast.makeText(requireContext(), if (now) "★ Favori" else "Favoriden çıktı", Toast.LENGTH_SHORT).show()
                    }
                }
            }.show()
    }

    /** Kategori veya öğe kilidini koyar / kaldırır; PIN yoksa önce PIN belirletir. */
    private fun showLockMenu(id: String, name: String) {
        // With no PIN set, the first lock asks for a new PIN and locks right away, without a
        // separate verification step.
        if (!lockManager.hasPin()) {
            askNewPin {
                lockManager.lock(id)
                Toast.makeText(requireContext(), "🔒 $name", Toast.LENGTH_SHORT).show()
                refreshCats()
            }
            return
        }
        // Changing an existing lock needs the current PIN, and a correct PIN toggles the lock in
        // whichever direction applies.
        askPin {
            if (lockManager.isLocked(id)) { lockManager.unlock(id); unlocked.remove(id); Toast.makeText(requireContext(), "Kilit açıldı", Toast.LENGTH_SHORT).show() }
            else { lockManager.lock(id); Toast.makeText(requireContext(), "🔒 $name", Toast.LENGTH_SHORT).show() }
            refreshCats()
        }
    }

    private fun refreshCats() { catAdapter.submit(sections.map { displayName(it) }) }

    private fun askPin(onOk: () -> Unit) {
        // Numeric password input, so the digits are masked.
        val input = EditText(requireContext()).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD; hint = "PIN"; setPadding(40, 28, 40, 28); setTextColor(Color.WHITE) }
        AlertDialog.Builder(requireContext()).setTitle("PIN").setView(input)
            .setPositiveButton("OK") { _, _ -> if (lockManager.verifyPin(input.text.toString())) onOk() else Toast.makeText(requireContext(), "Yanlış PIN", Toast.LENGTH_SHORT).show() }
            .setNegativeButton("İptal", null).show()
    }

    /**
     * Input is trimmed, and anything shorter than 4 characters is rejected with a toast; for
     * example, "12" saves nothing and never runs `onOk`.
     */
    private fun askNewPin(onOk: () -> Unit) {
        val input = EditText(requireContext()).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD; hint = "Yeni PIN (4+)"; setPadding(40, 28, 40, 28); setTextColor(Color.WHITE) }
        AlertDialog.Builder(requireContext()).setTitle("PIN belirle").setView(input)
            .setPositiveButton("Kaydet") { _, _ ->
                val v = input.text.toString().trim()
                if (v.length < 4) Toast.makeText(requireContext(), "En az 4 rakam", Toast.LENGTH_SHORT).show()
                else { lockManager.setPin(v); onOk() }
            }.setNegativeButton("İptal", null).show()
    }

    /** Fragment genelinde arama (tüm kategoriler). */
    fun openSearch() {
        // The dialog is prefilled with the current query so it can be edited.
        val input = EditText(requireContext()).apply { hint = "Ara..."; setText(filterQuery); setPadding(40, 28, 40, 28); setTextColor(Color.WHITE) }
        AlertDialog.Builder(requireContext()).setTitle("Ara").setView(input)
            .setPositiveButton("Ara") { _, _ ->
                filterQuery = input.text.toString().trim()
                if (filterQuery.isNotBlank()) {
                    val q = filterQuery.lowercase()
                    // Picks the first section with a matching title, asking for a locked one's PIN
                    // as a click does; with no match the current category stays selected and the
                    // grid may come up empty.
                    val idx = sections.indexOfFirst { s -> s.items.any { itemTitle(it).lowercase().contains(q) } }
                    // The return skips the `showGrid` below, because `applyCategory` already calls
                    // it once the PIN check passes.
                    if (idx >= 0) { selectCategory(idx); return@setPositiveButton }
                }
                // Reached with a blank query or with no match, so the current category is shown
                // with whatever filter is now set; the neutral button clears the query and redraws
                // the same way.
                showGrid()
            }
            .setNeutralButton("Temizle") { _, _ -> filterQuery = ""; showGrid() }
            .setNegativeButton("İptal", null).show()
    }

    // --- KATEGORİ ADAPTÖRÜ ---
    private inner class CatAdapter : RecyclerView.Adapter<CatAdapter.VH>() {
        private var names: List<String> = emptyList()
        /**
         * Highlighted row index, set by `applyCategory`.
         */
        var selected = 0
        var onSelect: ((Int) -> Unit)? = null
        var onLongPress: ((Int) -> Unit)? = null
        fun submit(list: List<String>) { names = list; notifyDataSetChanged() }
        override fun getItemCount() = names.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_category_side, parent, false)
            return VH(v as TextView)
        }
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(names[position], position == selected)
        inner class VH(private val tv: TextView) : RecyclerView.ViewHolder(tv) {
            init {
                // Positions equal to NO_POSITION, which occur while the adapter is updating, are
                // ignored, so a tap can't resolve to a stale index.
                tv.setOnClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onSelect?.invoke(it) } }
                // Returning true consumes the long press, so it does not also count as a click.
                tv.setOnLongClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onLongPress?.invoke(it) }; true }
            }
            fun bind(name: String, sel: Boolean) {
                tv.text = name
                tv.isSelected = sel
                // The selected row gets one fixed text color and every other row gets another,
                // while `isSelected` also drives any state-based background.
                tv.setTextColor(if (sel) 0xFF00E5FF.toInt() else 0xFFA0AEC0.toInt())
            }
        }
    }

    // --- GRID ADAPTÖRÜ ---
    private inner class GridAdapter : RecyclerView.Adapter<GridAdapter.VH>() {
        private var items: List<T> = emptyList()
        var onClick: ((T) -> Unit)? = null
        var onLongPress: ((T) -> Unit)? = null
        fun submit(list: List<T>) { items = list; notifyDataSetChanged() }
        override fun getItemCount() = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val layout = if (contentType == "live") R.layout.item_channel_row else R.layout.item_poster_card
            val v = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return VH(v)
        }
        /**
         * The position is passed along so channel rows can show their number.
         */
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position], position)
        /**
         * Clears the image when a holder is recycled so its poster does not carry over to the next
         * item bound to it.
         */
        override fun onViewRecycled(holder: VH) = holder.clear()
        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // The same holder serves both layouts, taking whichever image and title id the
            // inflated layout has; a field stays null when neither id is present.
            private val iv: ImageView? = itemView.findViewById(R.id.iv_poster) ?: itemView.findViewById(R.id.iv_logo)
            private val tv: TextView? = itemView.findViewById(R.id.tv_title) ?: itemView.findViewById(R.id.tv_channel_name)
            private val tvNum: TextView? = itemView.findViewById(R.id.tv_channel_number)
            init {
                // Items are read from the current, possibly filtered list, so the click resolves
                // to the item actually shown at that position.
                itemView.setOnClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onClick?.invoke(items[it]) } }
                itemView.setOnLongClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onLongPress?.invoke(items[it]) }; true }
            }
            fun bind(item: T, position: Int) {
                tv?.text = itemTitle(item)
                // Numbering is 1-based within the shown list, so the third row reads "3", and the
                // numbers shift when a filter is applied.
                tvNum?.text = (position + 1).toString()
                val url = itemPoster(item)
                // Clears the image and any pending load when there is no URL, otherwise a reused
                // holder would keep or later get the previous poster.
                if (iv != null && !url.isNullOrBlank()) Glide.with(iv).load(url).centerCrop().into(iv) else iv?.let { Glide.with(it).clear(it) }
            }
            // Any exception thrown while clearing the image is ignored.
            fun clear() { iv?.let { try { Glide.with(it).clear(it) } catch (e: Exception) {} } }
        }
    }
}
