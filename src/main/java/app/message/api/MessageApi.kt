/*
 * Declares one call, routed to "main/message", whose "message" body is an Int observer.
 */
package app.message.api

import annotation.Body2 as Body
import annotation.Route
import rx.Observer

interface MessageApi {
    @Route("main/message")
    fun sendMessage(@Body("message") messageListener: Observer<Int>)
}
