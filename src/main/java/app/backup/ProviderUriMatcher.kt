/*
 * Registers the URI paths a content provider answers under one authority and gives each path an
 * integer code for dispatch. Every path comes in two forms. The bare table name matches the whole
 * table, and the name followed by "/#" matches one row by numeric id; the row form always takes
 * the next code up. The live paths use codes 1 to 31 and the VOD paths 100 to 109, and any URI not
 * registered here yields NO_MATCH.
 */
package app.backup

import android.content.UriMatcher

/**
 * Passing NO_MATCH to the super constructor sets the root node's code, so match() returns -1 for a
 * URI whose path reaches no registered node.
 */
class ProviderUriMatcher : UriMatcher(UriMatcher.NO_MATCH) {

    init {
        addURI("tv.solvinia.mytvonline.provider", "server", 1)
        addURI("tv.solvinia.mytvonline.provider", "server/#", 2)

        // Codes follow the table groups rather than line order: lock takes 14/15 below while
        // hidden takes 12/13, so a dispatcher must switch on the numbers and not on registration
        // position.
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_audio", 10)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_audio/#", 11)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_lock", 14)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_lock/#", 15)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_hidden", 12)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_hidden/#", 13)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_subtitle", 16)
        addURI("tv.solvinia.mytvonline.provider", "channel_opt_subtitle/#", 17)

        addURI("tv.solvinia.mytvonline.provider", "fav_edit_history", 18)
        addURI("tv.solvinia.mytvonline.provider", "fav_edit_history/#", 19)

        addURI("tv.solvinia.mytvonline.provider", "favorite_channel", 20)
        addURI("tv.solvinia.mytvonline.provider", "favorite_channel/#", 21)
        addURI("tv.solvinia.mytvonline.provider", "favorite_group", 22)
        addURI("tv.solvinia.mytvonline.provider", "favorite_group/#", 23)

        addURI("tv.solvinia.mytvonline.provider", "group_opt_hidden", 24)
        addURI("tv.solvinia.mytvonline.provider", "group_opt_hidden/#", 25)
        addURI("tv.solvinia.mytvonline.provider", "group_opt_lock", 26)
        addURI("tv.solvinia.mytvonline.provider", "group_opt_lock/#", 27)
        addURI("tv.solvinia.mytvonline.provider", "group_opt_pingroup", 28)
        addURI("tv.solvinia.mytvonline.provider", "group_opt_pingroup/#", 29)

        addURI("tv.solvinia.mytvonline.provider", "live_history", 30)
        addURI("tv.solvinia.mytvonline.provider", "live_history/#", 31)

        // The VOD names from here on are the ones RestoreDbMgr lists in VOD_TABLES, just as the
        // live option, favourite and edit-history names above match its LIVE_TABLES.
        addURI("tv.solvinia.mytvonline.provider", "favorite", 100)
        addURI("tv.solvinia.mytvonline.provider", "favorite/#", 101)

        addURI("tv.solvinia.mytvonline.provider", "history", 102)
        addURI("tv.solvinia.mytvonline.provider", "history/#", 103)

        addURI("tv.solvinia.mytvonline.provider", "opt_content", 104)
        addURI("tv.solvinia.mytvonline.provider", "opt_content/#", 105)

        addURI("tv.solvinia.mytvonline.provider", "opt_group", 106)
        addURI("tv.solvinia.mytvonline.provider", "opt_group/#", 107)

        addURI("tv.solvinia.mytvonline.provider", "opt_pin_group", 108)
        addURI("tv.solvinia.mytvonline.provider", "opt_pin_group/#", 109)
    }
}
