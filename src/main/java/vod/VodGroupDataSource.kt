package vod

/** The VOD categories' manage-groups source. */
typealias VodGroupDataSource = vodgroup.VodGroupHelper
