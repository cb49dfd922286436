/*
 * Base for sports match kinds. Subclasses must give their SportsType and may override holder
 * creation, bounds, title and reset, whose defaults are null, an empty Rect, an empty string and
 * no action. The companion holds a shared SingletonHolder slot and resolves the VOD database and
 * the picon folder under the provider files root.
 */
package sports.match

import android.annotation.SuppressLint
import android.graphics.Rect
import app.holder.SingletonHolder
import binding.BindingViewHolder
import binding.HolderParent
import football.Match
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.sports.SportsType

abstract class SportsMatchBase {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var sharedStore: SingletonHolder? = null

        fun getVodDatabase(): VodDatabase {
            return MolProvider.ProviderAccessor.getVodDb()
        }

        fun getPiconPath(): String {
            return MolProvider.ProviderAccessor.getFilesRootPath() + "/picon"
        }
    }

    abstract fun getSportsType(): SportsType
    /** Null when the match kind has no holder of its own. */
    open fun createHolder(parent: HolderParent): BindingViewHolder? = null
    open fun getBounds(): Rect = Rect()
    open fun getTitle(): String = ""

    open fun reset() {}

    /**
     * Returns the venue clock only while the match is in progress; otherwise, or when venue or
     * clock is null, returns an empty string.
     */
    open fun getMatchLabel(match: Match): String {
        val status = match.status
        return when {
            status.isInProgress() -> match.venue?.clock.orEmpty()
            else -> ""
        }
    }
}
