/*
 * Turns user actions into one dashboard state of servers, categories, paged category contents and
 * a stream's detail, plus a separate state of sort and filter choices. Every action passed to
 * actionHandler enters one shared flow. Category selections are split off, deduplicated and seeded
 * with the category restored from the saved state, and each new category restarts the stream and
 * option sub-flows through flatMapLatest. Those selections drive loaders for the category contents
 * and the stream detail, and all results are combined into uiState, while optionState pairs the
 * category with sort and filter lists fetched from the repository. The nested sealed types model
 * selections, loaded results and list rows, and isSelectionLoaded checks that they agree.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.ContentType2
import app.externalplayer.ExternalPlayerResolver
import app.filter.FilterOption
import app.filter.FilterOption.KeyedOption.GroupOption
import app.filter.FilterOption.KeyedOption.FilterPayload as KeyedOption
import app.filter.FilterOption.SortOption
import app.filter.OptionWrapper
import app.filter.StreamIdentifier
import app.filter.StreamServerItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import mapper.CategoryWrapper
import catchup.options.OptionSource
import app.stream.repository.StreamRepository
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

/**
 * The opt-in is needed for flatMapLatest and mapLatest, which kotlinx.coroutines marks as
 * experimental.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class DashboardHostViewModel(
    val repository: StreamRepository,
    private val serverSource: ExternalPlayerResolver,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Fixed once in init from the saved state and passed to each repository call that takes a
     * stream type.
     */
    val streamType: ContentType2

    /**
     * Started lazily, so no repository work begins until something first collects it; after that
     * the flows keep running in viewModelScope until the ViewModel is cleared.
     */
    val uiState: StateFlow<UiState>

    val optionState: StateFlow<OptionState>

    /**
     * The only way actions enter the flow graph; selections of categories, streams and options all
     * go through it.
     */
    val actionHandler: (Selection) -> Unit

    init {
        val streamTypeName = savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") ?: "movie"
        streamType = ContentType2.ContentTypeParser.fromName(streamTypeName)

        // Nothing ever emits into this shared flow; its only value is the one onStart loads, so
        // the server list is fetched once per collection. Since uiState shares the graph through
        // stateIn, that is once while uiState stays collected. The ArrayList copy matches
        // buildServerList's parameter type.
        val servers = MutableSharedFlow<List<ListItem>>().onStart {
            emit(buildServerList(ArrayList(repository.getServers(streamType))))
        }
        // Same one-shot pattern as servers: the category list is loaded once per collection and
        // never refreshed. It holds the "my groups" block and one titled section per server, the
        // rows the header list selects by.
        val categories = MutableSharedFlow<List<Category2>>().onStart {
            // The collector itself is handed over, so every value categoriesFlow emits on it
            // becomes a value of categories.
            categoriesFlow(this)
        }
        // every action handed to actionHandler passes through here
        val actions = MutableSharedFlow<Selection>()

        val recentCategory = savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY") ?: ""
        // Only the history and favorite keys are restored; "recent", an unknown key or the missing
        // extra all give DefaultCategory. For example "favorite" yields a PayloadCategorySelection
        // of FavoriteCategory, while "recent" yields EmptyCategorySelection.
        val recentCategoryState = when (recentCategory) {
            Category2.NamedCategory.HistoryCategory.key -> Category2.NamedCategory.HistoryCategory
            Category2.NamedCategory.FavoriteCategory.key -> Category2.NamedCategory.FavoriteCategory
            else -> Category2.DefaultCategory
        }
        // DefaultCategory is not wrapped, so the seed for nothing restored is the empty selection
        // rather than a payload holding DefaultCategory.
        val recentCategorySelection = if (recentCategoryState == Category2.DefaultCategory) {
            Selection.CategorySelection.EmptyCategorySelection
        } else {
            Selection.CategorySelection.PayloadCategorySelection(recentCategoryState)
        }

        // distinctUntilChanged sits before onStart, so it drops repeats among user actions but
        // never compares them with the seed: restoring Favorite and then selecting Favorite passes
        // through and reloads once. shareIn with a replay of one lets the stream, option, category
        // and option-list flows below share one subscription to actions, and each late subscriber
        // gets the current category at once.
        val categorySelection = actions
            .filterIsInstance<Selection.CategorySelection>()
            .distinctUntilChanged()
            .onStart { emit(recentCategorySelection) }
            .shareIn(viewModelScope, SharingStarted.Lazily, 1)

        // For each category the restored stream comes first, then stream actions are forwarded.
        // flatMapLatest drops the previous inner flow, so switching category resets the stream to
        // what loadRecentStreamSelection returns, which reads the saved identifier again each
        // time.
        val streamSelection = categorySelection.flatMapLatest { selection ->
            flow {
                emit(loadRecentStreamSelection(selection))
                emitAll(actions.filterIsInstance<Selection.StreamSelection>())
            }
        }
        // Same reset for options: every category change starts from the category's stored option
        // source, and later OptionSelection actions replace the whole selection rather than one
        // field.
        val optionSelection = categorySelection.flatMapLatest { selection ->
            flow {
                emit(loadOptionSelection(selection))
                emitAll(actions.filterIsInstance<Selection.OptionSelection>())
            }
        }
        // combine emits when either side changes, so a new category can briefly pair with the
        // previous options until optionSelection's fresh value arrives; flatMapLatest then cancels
        // that load. The inner catch turns a failing load, such as the IllegalArgumentException
        // loadCategory throws for a TitledCategory, into EMPTY without ending the outer flow, so
        // later selections still load; onStart gives combine a first value at once.
        val loadedCategory = combine(categorySelection, optionSelection, ::Pair)
            .flatMapLatest { (selection, options) ->
                flow { emitAll(loadCategory(streamType, selection, options)) }
                    .catch { emit(LoadedCategory.EMPTY) }
            }
            .catch { emit(LoadedCategory.EMPTY) }
            .onStart { emit(LoadedCategory.EMPTY) }
        // Each stream selection fetches its detail once; a StreamException becomes an
        // ErrorLoadedStream tied to the selection, while other exceptions are not caught here.
        val loadedStream = streamSelection.flatMapLatest { selection ->
            when (selection) {
                is Selection.StreamSelection.EmptyStreamSelection -> flowOf<LoadedStream>(LoadedStream.EMPTY)
                is Selection.StreamSelection.PayloadStreamSelection -> flow {
                    val loaded = try {
                        LoadedStream.PayloadLoadedStream(selection, repository.getDetail(selection.selection))
                    } catch (e: StreamException) {
                        LoadedStream.ErrorLoadedStream(selection, e)
                    }
                    emit(loaded)
                }
            }
        }.onStart { emit(LoadedStream.EMPTY) }

        // The vararg combine passes an untyped array, so each value is cast back by position and
        // the argument order must match the indexes below. combine waits for all seven to emit, so
        // uiState keeps the initial state until servers and categories have loaded; StateFlow also
        // skips a UiState equal to the current one.
        uiState = combine<Any, UiState>(
            servers,
            categories,
            categorySelection,
            loadedCategory,
            streamSelection,
            loadedStream,
            optionSelection,
        ) { values ->
            UiState(
                servers = values[0] as List<ListItem>,
                categories = values[1] as List<Category2>,
                streamType = streamType,
                categorySelection = values[2] as Selection.CategorySelection,
                loadedCategory = values[3] as LoadedCategory,
                streamSelection = values[4] as Selection.StreamSelection,
                loadedStream = values[5] as LoadedStream,
                optionSelection = values[6] as Selection.OptionSelection,
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            UiState(
                servers = listOf(),
                categories = listOf(),
                streamType = streamType,
                categorySelection = Selection.CategorySelection.EmptyCategorySelection,
                loadedCategory = LoadedCategory.EMPTY,
                streamSelection = Selection.StreamSelection.EmptyStreamSelection,
                loadedStream = LoadedStream.EMPTY,
                optionSelection = Selection.OptionSelection(),
            )
        )

        // The fetch takes only streamType, yet it runs again on each category selection; mapLatest
        // cancels a fetch still running when a newer category arrives, and the empty list before
        // it lets optionState emit before the repository answers.
        val sortOptions = categorySelection
            .mapLatest { repository.getSortOptions(streamType) }
            .onStart { emit(emptyList()) }
            .map { options -> options.map { OptionWrapper(it) } }
        // Filters follow the same refetch, cancel and empty-first steps as sorts.
        val filterOptions = categorySelection
            .mapLatest { repository.getFilterOptions(streamType) }
            .onStart { emit(emptyList()) }
            .map { options -> options.map { OptionWrapper(it) } }

        // Only a payload selection supplies a breadcrumb; the empty selection shows
        // DefaultCategory.
        optionState = combine(categorySelection, sortOptions, filterOptions) { selection, sort, filter ->
            OptionState(
                breadcrumb = (selection as? Selection.CategorySelection.PayloadCategorySelection)?.categoryState
                    ?: Category2.DefaultCategory,
                sortOptions = sort,
                filterOptions = filter,
            )
        }.stateIn(viewModelScope, SharingStarted.Lazily, OptionState())

        // Each call launches its own coroutine so callers need not suspend; emit then waits for
        // the subscribers of actions to take the value.
        actionHandler = { action ->
            viewModelScope.launch { actions.emit(action) }
        }
    }

    /**
     * Keeps only the servers that have at least one category of the current stream type.
     */
    private suspend fun buildServerList(servers: ArrayList<StreamServerItem>): List<ListItem> {
        // The list always starts with EmptyCategoryItem, followed by qualifying servers in the
        // order given.
        val items = ArrayList<ListItem>()
        items.add(ListItem.CategoryItem.EmptyCategoryItem)
        // All categories of the stream type are fetched once, with null as the second argument,
        // and matched against each server by serverId. Example: servers A and B where only A owns
        // categories gives EmptyCategoryItem then ServerItem(A).
        val categories = repository.getCategories(streamType, null)
        for (server in servers) {
            if (categories.firstOrNull { it.category.identifier.serverId == server.identifier.serverId } != null) {
                items.add(ListItem.ServerItem(server))
            }
        }
        return items
    }

    /** The option selection a category starts with (loadOptionSelection). */
    internal suspend fun buildOptionSelection(categorySelection: Selection.CategorySelection): Selection.OptionSelection =
        loadOptionSelection(categorySelection)

    /** The stream selection restored for a category (loadRecentStreamSelection). */
    internal suspend fun loadStream(categorySelection: Selection.CategorySelection): Selection.StreamSelection =
        loadRecentStreamSelection(categorySelection)

    /**
     * Empty selections and DefaultCategory or TitledCategory get a default OptionSource; every
     * named category shares one source looked up under an identifier built with no fields set, and
     * a payload category uses its own category identifier.
     */
    private suspend fun loadOptionSelection(categorySelection: Selection.CategorySelection): Selection.OptionSelection {
        val options = when (categorySelection) {
            is Selection.CategorySelection.EmptyCategorySelection -> OptionSource()
            is Selection.CategorySelection.PayloadCategorySelection -> when (val category = categorySelection.categoryState) {
                is Category2.NamedCategory -> repository.getOptionSource(StreamIdentifier.Builder().build())
                is Category2.PayloadCategory -> repository.getOptionSource(category.payload.category.identifier)
                is Category2.DefaultCategory, is Category2.TitledCategory -> OptionSource()
            }
        }
        // The five fields are copied in the same order loadCategory uses when it builds an
        // OptionSource back from the selection.
        return Selection.OptionSelection(options.sort, options.genre, options.year, options.letter, options.hd)
    }

    /**
     * Restores the stream that was selected last time, if it belongs to a named category.
     */
    private suspend fun loadRecentStreamSelection(
        categorySelection: Selection.CategorySelection,
    ): Selection.StreamSelection {
        // Checks run in order: no saved identifier, no selected category, then a category that is
        // not named each give the empty selection; only named categories reach findStream, by
        // their key. Example: an identifier saved and Favorite selected, but findStream returning
        // null, gives EmptyStreamSelection.
        val identifierString = savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER") ?: ""
        if (identifierString.isEmpty()) {
            return Selection.StreamSelection.EmptyStreamSelection
        }
        val category = when (categorySelection) {
            is Selection.CategorySelection.EmptyCategorySelection -> return Selection.StreamSelection.EmptyStreamSelection
            is Selection.CategorySelection.PayloadCategorySelection -> categorySelection.categoryState
        }
        val identifier = StreamIdentifier(Uri.parse(identifierString))
        if (category !is Category2.NamedCategory) {
            return Selection.StreamSelection.EmptyStreamSelection
        }
        val stream = repository.findStream(category.key, identifier)
        return if (stream != null) {
            Selection.StreamSelection.PayloadStreamSelection(category, stream)
        } else {
            Selection.StreamSelection.EmptyStreamSelection
        }
    }

    /**
     * Returns a flow rather than values so flatMapLatest in loadedCategory can cancel it on the
     * next selection. Recent contents arrive as one list; favorite, history and payload categories
     * as PagingData cached per collection; a dummy as empty PagingData; any other category state
     * throws.
     */
    private suspend fun loadCategory(
        streamType: ContentType2,
        categorySelection: Selection.CategorySelection,
        optionSelection: Selection.OptionSelection,
    ): Flow<LoadedCategory> {
        val selection = when (categorySelection) {
            is Selection.CategorySelection.EmptyCategorySelection -> return flowOf(LoadedCategory.EMPTY)
            is Selection.CategorySelection.PayloadCategorySelection -> categorySelection
        }
        // The branches mix a plain list with PagingData, hence Flow<Any>; recentStreams casts the
        // payload back to List<Stream> for the recent category.
        val streams: Flow<Any> = when (val category = selection.categoryState) {
            is Category2.NamedCategory.RecentCategory -> flow { emit(repository.getRecentStreams(streamType)) }
            is Category2.NamedCategory.FavoriteCategory ->
                repository.getNamedCategoryStreams(streamType, category.key).cachedInCollection()
            is Category2.NamedCategory.HistoryCategory ->
                repository.getNamedCategoryStreams(streamType, category.key).map { it }.cachedInCollection()
            is Category2.PayloadCategory -> repository.getCategoryStreams(
                    category.payload,
                    OptionSource(
                        optionSelection.sort,
                        optionSelection.genre,
                        optionSelection.year,
                        optionSelection.letter,
                        optionSelection.hd,
                    ),
                ).cachedInCollection()
            is Category2.NamedCategory.DummyCategory -> flowOf(PagingData.empty<Any>())
            else -> throw IllegalArgumentException("this category state can not called: $category")
        }
        // enabled is passed as false here, so showEmpty is false and a locked payload category
        // starts hidden.
        return streams.map { LoadedCategory.PayloadLoadedCategory(selection, it, false) }
    }

    /** The streams of the recent category, each time it is the loaded category. */
    @Suppress("UNCHECKED_CAST")
    val recentStreams: Flow<List<Stream>>
        get() = uiState
            .map { it.loadedCategory }
            .filterIsInstance<LoadedCategory.PayloadLoadedCategory>()
            .filter { it.breadcrumb.categoryState is Category2.NamedCategory.RecentCategory }
            .map { it.loadedCategoryPayload as List<Stream> }

    /** Caches the pages only for as long as the returned flow is collected. */
    private fun <T : Any> Flow<PagingData<T>>.cachedInCollection(): Flow<PagingData<T>> {
        val source = this
        // cachedIn needs a scope; using the coroutineScope of the collecting coroutine ties the
        // cached pages to this collection, so when flatMapLatest cancels it the paging work stops
        // too instead of living on in viewModelScope.
        return flow { coroutineScope { emitAll(source.cachedIn(this)) } }
    }

    fun getResolveInfo(): ResolveInfo? {
        // Delegates to the resolver; a null result is passed on as is.
        return serverSource.findSelectedPlayer()
    }

    /**
     * Removes only the stream-type entry; the recent category and recent identifier stay in the
     * handle.
     */
    override fun onCleared() {
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            savedStateHandle.remove<Any>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
        }
    }

    /** Whether a UiState's selected category and stream are the loaded ones (isSelectionLoaded). */
    object SelectionChecker {
        /**
         * Gives code outside the companion a plain call for the same check.
         */
        fun matchesSelection(state: UiState): Boolean = state.isSelectionLoaded()
    }

    /**
     * loadCategoryItems exposes the private loader to callers within the module.
     */
    companion object {
        /** The loaded category of [viewModel] for the selection and options (loadCategory). */
        internal suspend fun loadCategoryItems(
            viewModel: DashboardHostViewModel,
            streamType: ContentType2,
            categorySelection: Selection.CategorySelection,
            optionSelection: Selection.OptionSelection,
        ): Flow<LoadedCategory> = viewModel.loadCategory(streamType, categorySelection, optionSelection)

        /**
         * True when the loaded category matches the selected one and the selected stream
         * belongs to it and has finished loading (successfully or not).
         */
        fun UiState.isSelectionLoaded(): Boolean {
            // Traced: Favorite selected and loaded, stream S chosen in Favorite, and S's detail or
            // error loaded gives true; after the user picks T while S's detail is still loaded,
            // streamLoaded turns false. An empty stream selection always gives false.
            val loaded = loadedCategory
            val categoryLoaded = if (loaded is LoadedCategory.PayloadLoadedCategory &&
                categorySelection is Selection.CategorySelection.PayloadCategorySelection
            ) {
                // This is data-class equality on categoryState, so a payload category matches only
                // an equal wrapper.
                categorySelection == loaded.breadcrumb
            } else {
                false
            }
            val selectedStream = streamSelection
            // The stream must have been chosen in the category now loaded, and that category must
            // also be the selected one.
            val streamInCategory = (if (loaded is LoadedCategory.PayloadLoadedCategory &&
                selectedStream is Selection.StreamSelection.PayloadStreamSelection
            ) {
                loaded.breadcrumb.categoryState == selectedStream.breadcrumb
            } else {
                false
            }) and categoryLoaded
            // An error counts as loaded, so a failed detail still ends the wait.
            var streamLoaded = false
            if (selectedStream is Selection.StreamSelection.PayloadStreamSelection) {
                val stream = loadedStream
                if (stream is LoadedStream.PayloadLoadedStream) {
                    streamLoaded = selectedStream == stream.breadcrumb
                } else if (stream is LoadedStream.ErrorLoadedStream) {
                    streamLoaded = selectedStream == stream.breadcrumb
                }
            }
            return streamInCategory and streamLoaded
        }
    }

    /**
     * Category rows and breadcrumbs; subclasses override the icon, string resource or title they
     * have and keep the defaults otherwise.
     */
    sealed class Category2(
        @DrawableRes val iconResId: Int = -1,
        @StringRes open val titleResId: Int = -1,
        open val title: String = "",
    ) {
        /** False only for [DefaultCategory], the breadcrumb of no selected category. */
        fun isNotEmpty(): Boolean = this != DefaultCategory

        /**
         * As an object it compares by identity, which isNotEmpty and the category flows rely on.
         */
        object DefaultCategory : Category2() {
            /** This object, under the name callers use. */
            val DEFAULT: DefaultCategory get() = this
        }

        /**
         * A header row; loadCategory throws for it and loadOptionSelection gives it default
         * options.
         */
        data class TitledCategory(
            val server: StreamServerItem? = null,
            @StringRes override val titleResId: Int = -1,
            override val title: String = "",
        ) : Category2(titleResId = titleResId, title = title) {
            override fun toString(): String {
                return "Header(server=$server, titleResId=$titleResId, title=$title)"
            }
        }

        /**
         * The key is what the saved recent category is matched against and what the repository is
         * queried with for favorite and history contents and for findStream.
         */
        sealed class NamedCategory(val key: String, iconResId: Int, titleResId: Int) : Category2(iconResId, titleResId) {
            override fun toString(): String {
                return when (this) {
                    is RecentCategory -> "Recent"
                    is FavoriteCategory -> "Favorite"
                    is HistoryCategory -> "History"
                    is DummyCategory -> "Dummy"
                }
            }

            /**
             * Its contents load as a plain list through getRecentStreams, not as PagingData.
             */
            object RecentCategory : NamedCategory("recent", R.drawable.selectable_ic_thunder, R.string.newly_added) {
                val DEFAULT: RecentCategory get() = this
            }

            object FavoriteCategory : NamedCategory("favorite", R.drawable.selectable_ic_star_fill, R.string.favorite)

            object HistoryCategory : NamedCategory("history", R.drawable.selectable_ic_history, R.string.history) {
                val DEFAULT: HistoryCategory get() = this
            }

            /**
             * One per server; all share the key "dummy", yet two compare equal only with equal
             * servers, and each loads empty PagingData.
             */
            data class DummyCategory(val server: StreamServerItem) :
                NamedCategory("dummy", -1, tv.solvinia.settings.R.string.see_no_evil_monkey) {
                override fun toString(): String {
                    return "Dummy(server=$server)"
                }
            }
        }

        /**
         * Wraps a repository category: its identifier selects the option source and its lock flag
         * decides initial visibility. The two subclasses differ only in icon and toString.
         */
        sealed class PayloadCategory(iconResId: Int, open val payload: CategoryWrapper) : Category2(iconResId) {
            data class NormalCategory(override val payload: CategoryWrapper) : PayloadCategory(-1, payload) {
                override fun toString(): String {
                    return "Normal / " + payload.category.title
                }
            }

            data class PinnedCategory(override val payload: CategoryWrapper) :
                PayloadCategory(R.drawable.selector_ic_pin, payload) {
                override fun toString(): String {
                    return "Pinned / " + payload.category.title
                }
            }
        }
    }

    /**
     * Menu entries, each carrying an icon and a title resource.
     */
    sealed class Option(@DrawableRes val iconResId: Int, @StringRes val titleResId: Int) {
        /**
         * Not a data class, so two instances compare by identity; DEFAULT is one shared instance.
         */
        class SearchOption : Option(R.drawable.selectable_ic_search, R.string.search) {
            companion object {
                val DEFAULT = SearchOption()
            }
        }

        /**
         * Inside Option this class shadows the imported SortOption, so the field names the library
         * type by its full name.
         */
        data class SortOption(
            val sort: app.filter.FilterOption.SortOption = app.filter.FilterOption.SortOption.NoSortOption,
        ) : Option(R.drawable.selectable_ic_sort, R.string.sorting)

        /**
         * Mirrors the four keyed filters of OptionSelection; the name also shadows the library
         * FilterOption within Option.
         */
        data class FilterOption(
            val genre: KeyedOption = KeyedOption.DEFAULT,
            val year: KeyedOption = KeyedOption.DEFAULT,
            val letter: KeyedOption = KeyedOption.DEFAULT,
            val hd: KeyedOption = KeyedOption.DEFAULT,
        ) : Option(R.drawable.selectable_ic_filter, R.string.filters)
    }

    /**
     * Extends Selection, yet the actions flow is filtered by CategorySelection, StreamSelection
     * and OptionSelection, so a LoadedCategory passed to actionHandler is ignored.
     */
    sealed class LoadedCategory(val showEmpty: Boolean) : Selection() {
        /** Locked categories stay hidden until [showEmpty] is set. */
        val visibility: MutableStateFlow<Boolean> by lazy {
            // Built on first access, per instance and outside data-class equality: shown unless it
            // wraps a locked payload category while showEmpty is false. Example: a locked category
            // loaded with enabled false starts at false; EMPTY and named categories start at true.
            val locked = if (this is PayloadLoadedCategory) {
                val category = breadcrumb.categoryState
                if (category is Category2.PayloadCategory) category.payload.category.isLocked else false
            } else {
                false
            }
            MutableStateFlow(!locked || showEmpty)
        }

        /**
         * Writing through here creates the lazy flow first if nothing has read it yet.
         */
        val onVisibilityChanged: (Boolean) -> Unit = { visible ->
            visibility.value = visible
        }

        /**
         * Not a payload, so its visibility starts true.
         */
        object EMPTY : LoadedCategory(false) {
            override fun toString(): String {
                return "LoadedCategory.EMPTY"
            }
        }

        /**
         * The payload is a List<Stream> for the recent category and PagingData otherwise; enabled
         * becomes showEmpty.
         */
        data class PayloadLoadedCategory(
            val breadcrumb: Selection.CategorySelection.PayloadCategorySelection,
            val loadedCategoryPayload: Any,
            val enabled: Boolean,
        ) : LoadedCategory(enabled) {
            override fun toString(): String {
                return "LoadedCategory.Payload ($breadcrumb)"
            }
        }
    }

    sealed class LoadedStream : Selection() {
        object EMPTY : LoadedStream() {
            override fun toString(): String {
                return "LoadedStream.EMPTY"
            }
        }

        /**
         * breadcrumb is the selection that produced this detail, which isSelectionLoaded compares
         * with the current one.
         */
        data class PayloadLoadedStream(
            val breadcrumb: Selection.StreamSelection.PayloadStreamSelection,
            val loadedDetail: Detail,
        ) : LoadedStream() {
            /** The loaded detail (loadedDetail). */
            val detail: Detail get() = loadedDetail

            override fun toString(): String {
                return "LoadedStream.Payload ($breadcrumb, ${loadedDetail.title})"
            }
        }

        /**
         * Keeps the failing selection so the error can be matched like a loaded detail.
         */
        data class ErrorLoadedStream(val breadcrumb: Selection.StreamSelection, val e: StreamException) : LoadedStream() {
            override fun toString(): String {
                return "Error(breadcrumb=$breadcrumb, e=$e)"
            }
        }
    }

    /**
     * The defaults form the value optionState holds before its sources emit.
     */
    data class OptionState(
        val breadcrumb: Category2 = Category2.DefaultCategory,
        val sortOptions: List<OptionWrapper> = listOf(),
        val filterOptions: List<OptionWrapper> = listOf(),
    )

    /**
     * One snapshot of the dashboard; as a data class, equal snapshots are not re-emitted by the
     * StateFlow.
     */
    data class UiState(
        val servers: List<ListItem>,
        val categories: List<Category2>,
        val streamType: ContentType2,
        val categorySelection: Selection.CategorySelection,
        val loadedCategory: LoadedCategory,
        val streamSelection: Selection.StreamSelection,
        val loadedStream: LoadedStream,
        val optionSelection: Selection.OptionSelection,
    )

    /**
     * Rows of the server list built by buildServerList.
     */
    sealed class ListItem {
        data class ServerItem(val server: StreamServerItem) : ListItem() {
            override fun toString(): String {
                return "Payload(server=$server)"
            }
        }

        /**
         * Every instance carries the same icon, title and FavoriteCategory.
         */
        sealed class CategoryItem : ListItem() {
            @DrawableRes
            val iconResId: Int = R.drawable.selectable_ic_collections_bookmark

            @StringRes
            val titleResId: Int = R.string.my_groups

            val category: Category2.NamedCategory = Category2.NamedCategory.FavoriteCategory

            object EmptyCategoryItem : CategoryItem()
        }
    }

    /**
     * Root of every action; the subtype decides which flow in init picks an action up.
     */
    sealed class Selection {
        sealed class CategorySelection : Selection() {
            /**
             * The seed when nothing is restored; loadCategory and loadOptionSelection treat it as
             * no category.
             */
            object EmptyCategorySelection : CategorySelection() {
                /** This object, under the name callers use. */
                val DEFAULT: EmptyCategorySelection get() = this

                override fun toString(): String {
                    return "CategorySelection.EMPTY"
                }
            }

            /**
             * Equality by categoryState drives distinctUntilChanged and the checks in
             * isSelectionLoaded.
             */
            data class PayloadCategorySelection(val categoryState: Category2) : CategorySelection() {
                override fun toString(): String {
                    return "CategorySelection.Payload / $categoryState"
                }
            }
        }

        sealed class StreamSelection : Selection() {
            object EmptyStreamSelection : StreamSelection() {
                /** This object, under the name callers use. */
                val DEFAULT: EmptyStreamSelection get() = this

                override fun toString(): String {
                    return "StreamSelection.EMPTY"
                }
            }

            /**
             * breadcrumb is the category in which the stream was chosen; loadRecentStreamSelection
             * sets it to the named category it searched.
             */
            data class PayloadStreamSelection(val breadcrumb: Category2, val selection: Stream) : StreamSelection() {
                override fun toString(): String {
                    return "StreamSelection.Payload ($breadcrumb, ${selection.title})"
                }
            }
        }

        /**
         * Held whole per category and copied field by field into an OptionSource for the
         * repository.
         */
        data class OptionSelection(
            val sort: SortOption = SortOption.NoSortOption,
            val genre: KeyedOption = KeyedOption.DEFAULT,
            val year: KeyedOption = KeyedOption.DEFAULT,
            val letter: KeyedOption = KeyedOption.DEFAULT,
            val hd: KeyedOption = KeyedOption.DEFAULT,
        ) : Selection() {
            object Reducer {
                /**
                 * Replaces exactly one field chosen by the option's type and group and keeps the
                 * rest. Example: a previous genre G and a keyed option in YearGroup give a copy
                 * with that year and genre still G. A NoneGroup option or any other FilterOption
                 * subtype throws.
                 */
                fun reduce(prevSelection: OptionSelection, newOption: FilterOption): OptionSelection {
                    return when (newOption) {
                        is SortOption -> prevSelection.copy(
                            sort = newOption,
                        )

                        is KeyedOption -> when (newOption.group) {
                            is GroupOption.GenreGroup -> prevSelection.copy(
                                genre = newOption,
                            )

                            is GroupOption.YearGroup -> prevSelection.copy(
                                year = newOption,
                            )

                            is GroupOption.FirstLetterGroup -> prevSelection.copy(
                                letter = newOption,
                            )

                            is GroupOption.HdGroup -> prevSelection.copy(
                                hd = newOption,
                            )

                            is GroupOption.NoneGroup -> throw IllegalArgumentException("Unset Filter must not be called")
                        }

                        else -> throw IllegalArgumentException("$newOption not supported")
                    }
                }
            }
        }
    }
}
