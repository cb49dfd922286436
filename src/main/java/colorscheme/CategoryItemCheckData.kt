package colorscheme

/** A colour scheme entry of the colour scheme dialog's list, with its checked state. */
typealias CategoryItemCheckData = ColorschemeItem
