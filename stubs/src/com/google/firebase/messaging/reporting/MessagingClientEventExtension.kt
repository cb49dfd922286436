// Stand-in for firebase-messaging (not served here): the event report the library logs about delivered messages; no message is ever delivered here.
package com.google.firebase.messaging.reporting

class MessagingClientEventExtension {
    /** The encoded report; this one carries no event, so it encodes to no bytes. */
    fun toByteArray(): ByteArray = ByteArray(0)
}
