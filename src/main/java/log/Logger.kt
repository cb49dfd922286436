/*
 * Lets code in package log use logging.Logger without its package.
 */
package log

typealias Logger = logging.Logger
