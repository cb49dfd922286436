/*
 * A list of file extensions holding only "m3u", used as a file-picker filter.
 */
package app.login

class M3uFileFilterList : ArrayList<String>() {
    init {
        add("m3u")
    }
}
