// Stand-in for firebase-config (not served here): the set of config values the library stores; nothing is stored without a backend.
package com.google.firebase.remoteconfig.internal

class ConfigContainer
