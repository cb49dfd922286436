/*
 * An alias of OttServerBase, imported from app.server2, under the name Server.
 */
package server

import app.server2.OttServerBase

typealias Server = OttServerBase
