package tv.solvinia.mol3.vod

import android.content.Intent
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import tv.solvinia.mol3.real3.R

/** The VOD screens as the tests reach them, with the Xtream account that XtreamAccount adds. */
object VodAccount {

    /**
     * Opens StreamActivity for [type] ("movie" or "tv") as the main menu does, and moves down the
     * header to [category]; returns the activity once the category's cards are bound.
     */
    fun openCategory(type: String, category: String): tv.solvinia.mol3.vod.ui.StreamActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, tv.solvinia.mol3.vod.ui.StreamActivity::class.java)
            .putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", type)
        val activity = Robolectric.buildActivity(tv.solvinia.mol3.vod.ui.StreamActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        idleUntil(describe = { texts(root) }) { shownWithText(root, category) != null }
        val header = dashboardHost(activity).childFragmentManager.fragments.filterIsInstance<dashboard2.DashboardHeaderFragment>().single()
        val index = (0 until header.stemAdapter.size()).single {
            (header.stemAdapter.get(it) as? tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.PayloadCategory)
                ?.payload?.category?.title == category
        }
        val wanted = header.stemAdapter.get(index) as tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.PayloadCategory
        val stem = header.stemGridPresenter.gridView
        val grid = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.dashboard_content_grid_view)
        // A header row held for half a second loads its category; until then (and until the grid rebinds)
        // the cards shown are those of the category loaded first. The screen may still move the header to
        // the category it restores: the row is selected again until it stays.
        fun loaded() = ((dashboardHost(activity).viewModel.uiState.value.loadedCategory as?
            tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory.PayloadLoadedCategory)
            ?.breadcrumb?.categoryState as? tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2.PayloadCategory)
            ?.payload?.category?.title
        idleUntil(describe = { "${loaded()} ${stem.selectedPosition}/$index ${header.stemSelectedPosition} " +
                "${dashboardHost(activity).viewModel.uiState.value.categorySelection} ${cardCategories(grid)} ${grids(root)}" }) {
            if (stem.selectedPosition != index) stem.setSelectedPosition(index)
            loaded() == category && cardTitles(grid).isNotEmpty() &&
                cardCategories(grid).all { it == wanted.payload.category.identifier.categoryId }
        }
        return activity
    }

    /** The category ids of the streams bound to the cards of [grid]. */
    fun cardCategories(grid: androidx.recyclerview.widget.RecyclerView): List<String> =
        (0 until grid.childCount).mapNotNull {
            ((grid.getChildViewHolder(grid.getChildAt(it)) as? androidx.leanback.widget.ItemBridgeAdapter.ViewHolder)
                ?.item as? tv.solvinia.stream.model.Stream)?.identifier?.categoryId
        }

    /**
     * Selects the card titled [title] in the open category (its detail loads), returns the loaded
     * detail, and with [press] presses the card, which opens the detail rows.
     */
    fun openCard(activity: androidx.fragment.app.FragmentActivity, title: String, press: Boolean): tv.solvinia.stream.model.Detail {
        val root = activity.window.decorView
        val grid = root.findViewById<androidx.leanback.widget.VerticalGridView>(R.id.dashboard_content_grid_view)
        val host = dashboardHost(activity)
        idleUntil(describe = { cardTitles(grid) }) { title in cardTitles(grid) }
        fun card() = (0 until grid.childCount).map { grid.getChildAt(it) }.single { cardTitles(it) == listOf(title) }
        grid.setSelectedPosition(grid.getChildAdapterPosition(card()))
        fun loaded() = (host.viewModel.uiState.value.loadedStream as?
            tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream.PayloadLoadedStream)?.detail
        idleUntil(describe = { host.viewModel.uiState.value.loadedStream }) { loaded()?.streamName == title }
        if (press) card().performClick()
        return loaded()!!
    }

    fun dashboardHost(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.stream_nav_host)!!
            .childFragmentManager.fragments.filterIsInstance<tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment>().single()

    /** The detail screen's rows fragment among [fm]'s fragments and theirs, or null. */
    fun detailRows(fm: androidx.fragment.app.FragmentManager): tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment? =
        fm.fragments.firstNotNullOfOrNull {
            it as? tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment ?: detailRows(it.childFragmentManager)
        }

    /** The fragment the stream activity's nav host shows. */
    fun streamScreen(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.stream_nav_host)!!.childFragmentManager.primaryNavigationFragment

    /** The URL the player screen's player has been given, or null. */
    fun uriOf(playback: tv.solvinia.mol3.vod.ui.playback.PlaybackFragment?): String? =
        (playback?.viewModel?.getController()?.value as? app.player.ExoPlayerController)
            ?.player?.currentMediaItem?.playbackProperties?.uri?.toString()

    /** Waits until [text] is shown under [root], then presses the list item that holds it. */
    fun pressShown(root: View, text: String) {
        idleUntil(describe = { allTexts(root) }) { shownWithText(root, text) != null }
        clickItem(shownWithText(root, text)!!)
    }

    /** Presses the shown action [text] (Watch, Continue) and returns the player screen it opens. */
    fun play(activity: androidx.fragment.app.FragmentActivity, text: String): tv.solvinia.mol3.vod.ui.playback.PlaybackFragment {
        val root = activity.window.decorView
        idleUntil(describe = { allTexts(root) }) { shownWithText(root, text) != null }
        clickItem(shownWithText(root, text)!!)
        idleUntil(describe = { streamScreen(activity) }) { streamScreen(activity) is tv.solvinia.mol3.vod.ui.playback.PlaybackFragment }
        return streamScreen(activity) as tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
    }

    /** Series > Drama > Harbour Town > all episodes > Season 1 > "Arrival" pressed; the activity, its player screen open. */
    fun playArrival(): tv.solvinia.mol3.vod.ui.StreamActivity {
        val activity = openCategory(app.content.ContentType2.EmptyContent2.name, "Drama")
        val root = activity.window.decorView
        openCard(activity, "Harbour Town", press = true)
        pressShown(root, activity.getString(R.string.all_episodes))
        idleUntil(describe = { streamScreen(activity) }) { streamScreen(activity) is tv.solvinia.mol3.vod.ui.series.SeriesHostFragment }
        idleUntil(describe = { allTexts(root) }) { shownWithText(root, "Season 1") != null }
        clickItem(shownWithText(root, "Season 1")!!)
        idleUntil(describe = { allTexts(root) }) { withText(root, "Arrival") != null }
        clickItem(withText(root, "Arrival")!!)
        idleUntil(describe = { streamScreen(activity) }) { streamScreen(activity) is tv.solvinia.mol3.vod.ui.playback.PlaybackFragment }
        return activity
    }

    /**
     * "Arrival" played once (playArrival) from [portal], its file damaged (XtreamAccount.startPortalDamaged), so the
     * player ends in its error state. Its position is saved as the player's history tick saves it, at [watched] ms,
     * and the screen closed; returns the episode's stream URL.
     */
    fun watchArrival(portal: stubs.portal.PortalServer, watched: Long): String {
        val url = portal.baseUrl.trimEnd('/') + "/series/alice/secret/8101.mp4"
        val first = playArrival()
        val playback = streamScreen(first) as tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
        idleUntil(describe = { uriOf(playback) }) { uriOf(playback) == url }
        idleUntil(describe = { playback.viewModel.uiPlaybackState.value }) {
            playback.viewModel.uiPlaybackState.value is tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel.UiPlaybackState.Error
        }
        idle()
        kotlinx.coroutines.runBlocking {
            playback.viewModel.getPlaybackProvider().savePlaybackPosition(
                playback.viewModel.playbackWrapperState.value.playback, watched, 45 * 60_000L, 0L)
        }
        first.finish()
        idle()
        return url
    }

    /** The text view (shown or not) holding exactly this text. */
    fun withText(v: View, text: String): View? = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { withText(v.getChildAt(it), text) }
        else -> null
    }

    /** The row at position of a list (laid out first where its window has not been). */
    fun row(grid: androidx.recyclerview.widget.RecyclerView, position: Int): View {
        idleUntil { (grid.adapter?.itemCount ?: 0) > position }
        var holder = grid.findViewHolderForAdapterPosition(position)
        if (holder == null) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)
            holder = grid.findViewHolderForAdapterPosition(position)
        }
        return holder!!.itemView
    }

    /** Presses the list item (the view whose parent is a RecyclerView) that holds [view]. */
    fun clickItem(view: View) {
        var item = view
        while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as View
        item.performClick()
    }

    /** Runs the main looper, letting 100 ms of its clock pass (posted delays, key holds). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    fun idleUntil(seconds: Int = 90, describe: () -> Any? = { null }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(describe().toString(), done())
    }

    /** The shown views holding this text. */
    fun shownWithText(root: View, text: String): View? {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull { it.isShown }
    }

    /** Each grid in the view tree: its class, item count, child count and size. */
    fun grids(v: View): List<String> = when (v) {
        is androidx.recyclerview.widget.RecyclerView -> listOf("${v.javaClass.simpleName}#${v.id} ${allTexts(v)} items=${v.adapter?.itemCount} children=${v.childCount} ${v.width}x${v.height} shown=${v.isShown} in " + generateSequence(v.parent as? View) { it.parent as? View }.take(8).joinToString("<") { "${it.javaClass.simpleName}:${it.width}" })
        is ViewGroup -> (0 until v.childCount).flatMap { grids(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun allTexts(v: View): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString() + (if (v.isShown) "" else "(hidden)"))
        is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The titles on the stream cards under this view, in order. */
    fun cardTitles(v: View): List<String> = when {
        v.id == R.id.presenter_vertical_primary_title -> listOf((v as android.widget.TextView).text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { cardTitles(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Texts of all shown TextViews, for failure messages. */
    fun texts(v: View): List<String> = when {
        v is android.widget.TextView && v.isShown -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits for the shown detail action of this type (a HorizontalGridView item) and presses it. */
    fun pressAction(root: View, type: Class<*>) {
        fun find(v: View): View? {
            if (v is HorizontalGridView && v.isShown) {
                for (i in 0 until v.childCount) {
                    val holder = v.getChildViewHolder(v.getChildAt(i)) as? ItemBridgeAdapter.ViewHolder
                    if (type.isInstance(holder?.item)) return v.getChildAt(i)
                }
            }
            if (v is ViewGroup) return (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            return null
        }
        idleUntil(describe = { allTexts(root) }) { find(root) != null }
        find(root)!!.performClick()
    }

    /** Registers an MPEG audio (Layer II) decoder, as devices have; it passes its input through. */
    fun addMp2Decoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp2.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mpeg-L2") }).build()).build())
        ShadowMediaCodec.addDecoder("test.mp2.decoder", ShadowMediaCodec.CodecConfig(65536, 65536) { input, output -> output.put(input) })
    }
}
