package app.text

/** This text as HTML: line breaks become <br>. */
fun String.formatAsHTML(): String = replace("\n", "<br>")
