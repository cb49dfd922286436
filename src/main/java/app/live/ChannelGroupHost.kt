package app.live

/** Marks a classic live list fragment that shows a channel group. It has no members. */
interface ChannelGroupHost
