/*
 * Builds a series header by stacking two sections in one LinearLayoutCompat: a season-detail
 * section filled from the shared view model's selected detail, then the view returned by the
 * superclass onCreateView. The stem list shows seasons through a presenter. On bind, the presenter
 * either applies cached per-season config at once or launches a loader coroutine, tracked per
 * holder so that unbind can cancel it. Collectors started on the view lifecycle drive the move
 * state, the season config and the subscription state. Clicking a stem item hands the season to
 * the view model.
 */
package series.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import app.filter.SeasonItem
import app.paging.PagingObjectAdapter
import app.util4.IconInfo
import app.util4.crossFade
import app.util4.fadeIn
import app.util4.fadeOut
import app.util4.formatDateString
import app.util4.launchWithLifecycle
import app.util4.loadImage
import app.util4.selectLargestImage
import binding.LayoutSeriesSeasonDetailBinding
import lorledor.FlexibleLorleDorFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel

class SeriesHeaderFragment : FlexibleLorleDorFragment() {
    /**
     * The owner is the parent fragment, so this header reads the same SeriesViewModel instance and
     * selected detail as its parent. requireParentFragment throws if the fragment is not nested.
     */
    val viewModel by viewModels<SeriesViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    override fun getBackgroundColorRes(): Int {
        return -1
    }

    override fun isNotificationShown(): Boolean {
        return false
    }

    override fun getRootWidthRes(): Int {
        return R.dimen.series_header_container_width
    }

    override fun isStemVisible(): Boolean {
        return false
    }

    override fun getStemWidthRes(): Int {
        return -1
    }

    override fun getNotificationWidthRes(): Int {
        return R.dimen.series_header_container_width
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Children are added in order: first the season detail, then the superclass view. So the
        // detail section always comes first in the container.
        val seriesHeaderView = inflater.inflate(
            R.layout.fragment_sereis_header,
            container,
            false
        ) as LinearLayoutCompat

        //region ---------- [Series Header ui] ----------
        val connectView = inflater.inflate(
            R.layout.layout_series_season_detail,
            container,
            false
        )
        val binding = LayoutSeriesSeasonDetailBinding.bind(connectView)
        seriesHeaderView.addView(connectView)
        //endregion

        //region ---------- [Series Header View content] ----------
        binding.textTitle.isSelected = true
        // Collects browseHostViewModel.moveState through the view lifecycle owner, so collection
        // is tied to the view rather than to the fragment.
        viewLifecycleOwner.launchWithLifecycle(
            collector = { BindScreenStateCollector(browseHostViewModel.moveState, this@SeriesHeaderFragment).bind() }
        )

        val detail = viewModel.selectedDetail

        binding.textTitle.text = detail.title
        // The logo is loaded only when a largest image exists; otherwise only the text title
        // shows. The logo is made visible first, cross-faded with the text title on success, and
        // hidden on failure.
        detail.logoImages.selectLargestImage()?.let {
            binding.logoTitle.loadImage(
                url = it.uri,
                scaleType = ImageView.ScaleType.FIT_START,
                initially = ShowImageAction,
                onSuccess = { view -> crossFade(view, binding.textTitle) },
                onFailure = HideImageAction
            )
        }
        // The poster URL may be null; the cover_vod drawable is the failure fallback.
        binding.poster.loadImage(
            url = detail.resolvedPoster?.uri,
            onFailure = IconInfo(R.drawable.cover_vod)
        )
        // Each optional field is hidden when null or empty. The year still formats an empty string
        // in that case, so its text is always set.
        binding.year.isVisible = !detail.releaseDate.isNullOrEmpty()
        binding.year.text = requireContext().formatDateString(detail.releaseDate ?: "")
        binding.ageLimit.isVisible = !detail.ageRating.isNullOrEmpty()
        binding.ageLimit.text = detail.ageRating
        binding.genre.isVisible = !detail.genre.isNullOrEmpty()
        binding.genre.text = detail.genre

        // Receives the same binding as the detail section, so the season config collector writes
        // into the views filled above.
        viewLifecycleOwner.launchWithLifecycle(
            collector = { BindSeasonConfigCollector(
                fragment = this@SeriesHeaderFragment,
                detail = viewModel.selectedDetail,
                binding = binding
            ).bind() }
        )
        //endregion

        seriesHeaderView.addView(super.onCreateView(inflater, container, savedInstanceState))
        return seriesHeaderView
    }

    /**
     * Selection alone does nothing; only a click changes the season.
     */
    override fun onStemItemSelected(item: Any?) {

    }

    override fun onStemItemClicked(item: Any?) {
        // A null item or one that is not a SeasonItem returns early and leaves the view model
        // untouched.
        viewModel.onSeasonSelected(item as? SeasonItem ?: return)
    }

    override fun createHeaderAdapter(): ObjectAdapter? {
        return null
    }

    override fun createStemAdapter(): ObjectAdapter? {
        // The job map lets unbind cancel a pending load for a recycled holder. The cache lets a
        // season bound again skip loading, unless it was new: the user may have confirmed it since.
        val map = HashMap<SeriesHeaderPresenter.SeriesHeaderViewHolder, Job>()
        // Keys rely on SeasonItem equality. The loader receives this cache, so it can store
        // configs for later binds.
        val cache = HashMap<SeasonItem, SeriesHeaderPresenter.CachedConfig>()

        val presenter = SeriesHeaderPresenter(
            onBind = { holder, season ->
                val cachedConfig = cache[season]
                if (cachedConfig != null && !cachedConfig.isNewlyAdded) {
                    val binding = holder.binding
                    binding.episodeLoading.fadeOut(duration = 0)
                    binding.episodeCount.fadeIn()
                    binding.titleView.text = season.seasonName
                    holder.bindConfig(cachedConfig)
                } else {
                    // Runs in the fragment's lifecycleScope and is stored per holder, so onUnbind
                    // can cancel a load that has not finished.
                    map[holder] = lifecycleScope.launch {
                        StemAdapterConfigLoader(holder, season, cache, this@SeriesHeaderFragment).load()
                    }
                }
            },
            onUnbind = { holder ->
                map[holder]?.cancel()
                map.remove(holder)
                val binding = holder.binding
                binding.titleView.text = null
                binding.episodeCount.text = null
                binding.newlyAdded.fadeOut(duration = 0)
                binding.episodeLoading.fadeOut(duration = 0)
                binding.episodeCount.fadeOut(duration = 0)
            })

        // Items are diffed with SeasonDiffCallback, so a data update only rebinds seasons whose
        // contents changed.
        val adapter = PagingObjectAdapter(presenter, SeasonDiffCallback())

        // Both collectors receive the same adapter and stop with the view lifecycle.
        viewLifecycleOwner.launchWithLifecycle(
            collector = { SubscriptHeaderStateCollector(this@SeriesHeaderFragment, adapter).collect() }
        )
        viewLifecycleOwner.launchWithLifecycle(
            collector = { SubscriptHeaderCollector(adapter, this@SeriesHeaderFragment).collectSubscriptionState() }
        )
        return adapter
    }


    /**
     * The 700 ms delay is cancellable: if the calling coroutine is cancelled while it waits,
     * neither the toast nor the navigation happens. The work uses the fragment passed in, not
     * this.
     */
    suspend fun handleLoadFailure(fragment: SeriesHeaderFragment) {
        delay(700L)

        Toast.makeText(
            fragment.requireContext(),
            R.string.fail_loading_vod_data,
            Toast.LENGTH_LONG
        ).show()

        fragment.findNavController().navigateUp()
    }

    /**
     * Identity compares only identifier, and contents use full equality. For example, two items
     * with the same identifier and different season names count as the same item with changed
     * contents, so the holder is rebound in place.
     */
    class SeasonDiffCallback : DiffUtil.ItemCallback<SeasonItem>() {
        override fun areItemsTheSame(
            oldItem: SeasonItem,
            newItem: SeasonItem
        ): Boolean {
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(
            oldItem: SeasonItem,
            newItem: SeasonItem
        ): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        const val ZERO = 0
    }
}
