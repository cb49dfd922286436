/*
 * An empty subclass of f_2 that adds no fields or methods.
 */
package app.zip;

import e2.f_2;

public final class ZipConstants extends f_2 {

}
