// Stand-in for firebase-config (not served here): the library's fetcher; with no backend reachable nothing is fetched.
package com.google.firebase.remoteconfig.internal

class ConfigFetchHandler {
    /** What a fetch answered. */
    class FetchResponse
}
