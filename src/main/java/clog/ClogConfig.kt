/*
 * ClogConfig is only another name for util.log.Logger, adding no type.
 */
package clog

typealias ClogConfig = util.log.Logger
