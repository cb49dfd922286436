/*
 * Lets code in package themes refer to theme.ThemeStyle as ThemeStyles.
 */
package themes

typealias ThemeStyles = theme.ThemeStyle
