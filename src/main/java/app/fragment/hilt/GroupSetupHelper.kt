/*
 * Combines a group provider with the content grid's callback and source roles in one type.
 */
package app.fragment.hilt

import contentgrid.ContentGridCallback
import contentgrid.ContentGridSource

interface GroupSetupHelper : GroupProvider, ContentGridCallback, ContentGridSource
