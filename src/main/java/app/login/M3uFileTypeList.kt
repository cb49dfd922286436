/*
 * A list of file extensions holding only "m3u", passed to the file picker for the playlist URL.
 */
package app.login

class M3uFileTypeList : ArrayList<String>() {
    init {
        add("m3u")
    }
}
