package favorite

/** A stream detail whose favourite state the detail screen toggles. */
interface DetailContract : FavoriteTarget
