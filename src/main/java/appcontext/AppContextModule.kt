package appcontext

import android.content.Context

/** The application context the singleton component provides. */
class AppContextModule(@JvmField val context: Context)
